package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.content.Repeater;
import com.airbnb.lottie.model.layer.BaseLayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RepeaterContentTest {
    private final List<String> log = new ArrayList<>();
    private final LottieDrawable drawable = new LottieDrawable();
    private final BaseLayer layer = new BaseLayer(drawable, new JSONArray());

    /** A 10 x 10 square that logs "name@left:alpha" for each draw. */
    private class Square implements DrawingContent, PathContent {
        private final String name;

        Square(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        }

        @Override
        public Path getPath() {
            Path path = new Path();
            path.addRect(0, 0, 10, 10, Path.Direction.CW);
            return path;
        }

        @Override
        public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
            RectF rect = new RectF();
            getBounds(rect, parentMatrix, true);
            canvas.drawRect(rect, new Paint());
            log.add(name + "@" + (int) rect.left + "," + (int) rect.top + ":" + parentAlpha);
        }

        @Override
        public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
            outBounds.set(0, 0, 10, 10);
            parentMatrix.mapRect(outBounds);
        }
    }

    /** A repeater of copies, offset 0, 20 px to the right per copy, opacity 100% to 25%, over the contents before it. */
    private RepeaterContent repeater(float copies, List<Content> contents) throws Exception {
        RepeaterContent repeater = new RepeaterContent(drawable, layer, new Repeater(new JSONObject(
                "{'nm':'rep','c':{'k':" + copies + "},'o':{'k':0},'tr':{'p':{'k':[20,0]},'so':{'k':100},'eo':{'k':25}}}")));
        contents.add(repeater);
        repeater.processContents(contents.listIterator(contents.size()));
        return repeater;
    }

    private RepeaterContent repeaterOfSquare(float copies) throws Exception {
        return repeater(copies, new ArrayList<>(List.of(new Square("sq"))));
    }

    private RectF pathBounds(RepeaterContent repeater) {
        RectF bounds = new RectF();
        repeater.getPath().computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void drawsShiftedCopiesFadingTowardEndOpacityFirstCopyOnTop() throws Exception {
        repeaterOfSquare(3).draw(new Canvas(), new Matrix(), 200);

        // Copy i is blended i/3 of the way: 100%, 75%, 50%; the last never reaches 25%.
        assertEquals(List.of("sq@40,0:100", "sq@20,0:150", "sq@0,0:200"), log);
    }

    @Test
    public void zeroCopiesDrawNothing() throws Exception {
        repeaterOfSquare(0).draw(new Canvas(), new Matrix(), 255);

        assertEquals(List.of(), log);
    }

    @Test
    public void pathHoldsEveryWholeCopy() throws Exception {
        assertEquals(new RectF(0, 0, 50, 10), pathBounds(repeaterOfSquare(3)));
        assertEquals(new RectF(0, 0, 50, 10), pathBounds(repeaterOfSquare(3.7f)));
    }

    @Test
    public void valueCallbacksOverrideCopiesAndTransformAndNullRestores() throws Exception {
        RepeaterContent repeater = repeaterOfSquare(3);

        repeater.setValueCallback(LottieProperty.REPEATER_COPIES, new LottieValueCallback<>(5f));
        assertEquals(new RectF(0, 0, 90, 10), pathBounds(repeater));

        repeater.setValueCallback(LottieProperty.TRANSFORM_POSITION, new LottieValueCallback<>(new PointF(0, 15)));
        assertEquals(new RectF(0, 0, 10, 70), pathBounds(repeater));

        repeater.setValueCallback(LottieProperty.REPEATER_COPIES, null);
        repeater.setValueCallback(new Object(), new LottieValueCallback<>(1));
        assertEquals(new RectF(0, 0, 10, 40), pathBounds(repeater));
    }

    @Test
    public void processContentsMovesTheContentsBeforeItIntoItsGroupOnce() throws Exception {
        Square after = new Square("after");
        List<Content> contents = new ArrayList<>(List.of(new Square("a"), new Square("b")));
        RepeaterContent repeater = repeater(2, contents);
        contents.add(after);

        repeater.processContents(contents.listIterator(contents.size()));
        repeater.draw(new Canvas(), new Matrix(), 200);

        assertEquals(List.of(repeater, after), contents);
        assertEquals(List.of("a@20,0:125", "b@20,0:125", "a@0,0:200", "b@0,0:200"), log);
    }
}
