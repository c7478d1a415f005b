// Stand-in for Lottie's ContentGroup, under the name and package RepeaterContent uses.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents drawn and outlined in order; each PathProvider takes those before it. Its callers give no
 * transform, so the transform argument (like the drawable and layer) goes unused.
 */
public class ShapeGroup implements DrawingContent, PathContent {
    private final String name;
    private final boolean hidden;
    private final List<Content> contents;
    private final Path path = new Path();

    public ShapeGroup(LottieDrawable drawable, BaseLayer layer, String name, boolean hidden, List<Content> contents,
            Matrix transform) {
        this.name = name;
        this.hidden = hidden;
        this.contents = new ArrayList<>(contents);
        for (int i = 0; i < this.contents.size(); i++) {
            Content content = this.contents.get(i);
            if (content instanceof PathProvider) {
                ((PathProvider) content).processContents(this.contents.listIterator(this.contents.size()));
                i = this.contents.indexOf(content);
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        List<Content> all = new ArrayList<>(contentsBefore);
        all.addAll(contents);
        all.addAll(contentsAfter);
        for (int i = contentsBefore.size(); i < contentsBefore.size() + contents.size(); i++) {
            all.get(i).setContents(all.subList(0, i), all.subList(i + 1, all.size()));
        }
    }

    @Override
    public Path getPath() {
        path.reset();
        for (Content content : contents) {
            if (content instanceof PathContent) {
                path.addPath(((PathContent) content).getPath());
            }
        }
        return path;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        for (Content content : contents) {
            if (content instanceof DrawingContent && !hidden) {
                ((DrawingContent) content).draw(canvas, parentMatrix, parentAlpha);
            }
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        getPath().computeBounds(outBounds, true);
        if (applyParents) {
            parentMatrix.mapRect(outBounds);
        }
    }
}
