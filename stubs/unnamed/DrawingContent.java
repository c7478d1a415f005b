// Stand-in for Lottie's DrawingContent, under the name and package RepeaterContent uses.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface DrawingContent extends Content {
    void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha);

    /** The area draw paints; applyParents false leaves parentMatrix out. */
    void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents);
}
