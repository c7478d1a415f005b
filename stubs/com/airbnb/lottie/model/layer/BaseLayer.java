// Stand-in for Lottie's BaseLayer: a Lottie JSON shape layer drawn from its contents, its animations
// following the frame. Its shapes in order: rectangles "rc", fills "fl" of the outlines before them,
// repeaters "rp" of the items before them.
package com.airbnb.lottie.model.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.Repeater;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.Content;
import unnamed.DrawingContent;
import unnamed.KeyframeAnimation;
import unnamed.PathContent;
import unnamed.RepeaterContent;
import unnamed.ShapeGroup;

public class BaseLayer {
    private final List<KeyframeAnimation<?, ?>> animations = new ArrayList<>();
    private final ShapeGroup group;

    public BaseLayer(LottieDrawable drawable, JSONArray shapes) {
        List<Content> contents = new ArrayList<>();
        for (int i = 0; i < shapes.length(); i++) {
            JSONObject shape = shapes.optJSONObject(i);
            String type = shape.optString("ty");
            if (type.equals("rc")) {
                contents.add(new Rect(shape));
            } else if (type.equals("fl")) {
                contents.add(new Fill(shape));
            } else if (type.equals("rp")) {
                contents.add(new RepeaterContent(drawable, this, new Repeater(shape)));
            }
        }
        group = new ShapeGroup(drawable, this, "layer", false, contents, null);
        group.setContents(List.of(), List.of());
    }

    public void addAnimation(KeyframeAnimation<?, ?> animation) {
        animations.add(animation);
    }

    public void setFrame(float frame) {
        animations.forEach(animation -> animation.setFrame(frame));
    }

    public void draw(Canvas canvas, Matrix matrix) {
        group.draw(canvas, matrix, 255);
    }

    private <V> KeyframeAnimation<V, V> add(KeyframeAnimation<V, V> animation) {
        animations.add(animation);
        return animation;
    }

    private final class Rect implements PathContent {
        private final KeyframeAnimation<PointF, PointF> position;
        private final KeyframeAnimation<PointF, PointF> size;
        private final Path path = new Path();

        Rect(JSONObject json) {
            position = add(KeyframeAnimation.points(json, "p", 0f));
            size = add(KeyframeAnimation.points(json, "s", 0f));
        }

        @Override
        public String getName() {
            return "rc";
        }

        @Override
        public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        }

        @Override
        public Path getPath() {
            PointF p = position.getValue();
            PointF s = size.getValue();
            path.reset();
            path.addRect(p.x - s.x / 2, p.y - s.y / 2, p.x + s.x / 2, p.y + s.y / 2, Path.Direction.CW);
            return path;
        }
    }

    private final class Fill implements DrawingContent {
        private final List<PathContent> outlines = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final KeyframeAnimation<Float, Float> opacity;
        private final Path path = new Path();

        Fill(JSONObject json) {
            JSONArray rgb = json.optJSONObject("c").optJSONArray("k");
            paint.setColor(Color.rgb((float) rgb.optDouble(0), (float) rgb.optDouble(1), (float) rgb.optDouble(2)));
            opacity = add(KeyframeAnimation.floats(json, "o", 100f));
        }

        @Override
        public String getName() {
            return "fl";
        }

        @Override
        public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
            outlines.clear();
            contentsBefore.stream().filter(c -> c instanceof PathContent).forEach(c -> outlines.add((PathContent) c));
        }

        @Override
        public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
            paint.setAlpha((int) (parentAlpha * opacity.getValue() / 100f));
            canvas.drawPath(outline(parentMatrix), paint);
        }

        @Override
        public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
            outline(applyParents ? parentMatrix : new Matrix()).computeBounds(outBounds, true);
        }

        private Path outline(Matrix matrix) {
            path.reset();
            outlines.forEach(outline -> path.addPath(outline.getPath(), matrix));
            return path;
        }
    }
}
