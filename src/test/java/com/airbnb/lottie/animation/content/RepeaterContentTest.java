/*
 * Renders a tiny repeater animation into a bitmap and reads the pixel alpha at each copy's place.
 * It checks that whole copies are drawn, shifted and faded, and that a fractional count draws only
 * its whole copies. It also checks that value callbacks can replace copies, opacity and colour,
 * that a null callback restores the animation's own value, and that absorbing a second time
 * changes nothing.
 */
package com.airbnb.lottie.animation.content;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * With native graphics mode Robolectric really rasterises, so getPixel returns the alpha that was
 * drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RepeaterContentTest {
    /**
     * The "**" segment matches any depth of layers and groups, so the path reaches the repeater
     * named "rep" wherever it sits.
     */
    private static final KeyPath REPEATER = new KeyPath("**", "rep");

    /**
     * A 100 x 20 animation: a 10 x 10 red square at the origin under a repeater "rep" of the given
     * copies, offset 0, 20 px to the right per copy, opacity 50% to 25%.
     */
    private LottieDrawable drawable(String copies) {
        String json = "{'v':'5.7.4','fr':30,'ip':0,'op':30,'w':100,'h':20,'layers':[{'ty':4,'ip':0,'op':30,'st':0,'ks':{},'shapes':["
                + "{'ty':'rc','p':{'a':0,'k':[5,5]},'s':{'a':0,'k':[10,10]},'r':{'a':0,'k':0}},"
                + "{'ty':'fl','c':{'a':0,'k':[1,0,0,1]},'o':{'a':0,'k':100}},"
                + "{'ty':'rp','nm':'rep','c':{'a':0,'k':" + copies + "},'o':{'a':0,'k':0},"
                + "'tr':{'p':{'a':0,'k':[20,0]},'so':{'a':0,'k':50},'eo':{'a':0,'k':25}}}]}]}";
        LottieDrawable drawable = new LottieDrawable();
        drawable.setComposition(LottieCompositionFactory.fromJsonStringSync(json.replace('\'', '"'), null).getValue());
        // Bounds equal to the composition size keep one unit per bitmap pixel, so copy i's square
        // covers x = 20i to 20i + 10.
        drawable.setBounds(0, 0, 100, 20);
        return drawable;
    }

    /** Checks the alpha drawn in the middle of copies 0 to 4 (x = 5, 25, ... 85), to within 1. */
    private void assertAlphas(LottieDrawable drawable, int... expected) {
        Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        for (int i = 0; i < expected.length; i++) {
            // y = 5 lies inside every square; the delta of 1 absorbs rounding, as when 0.45 × 255
            // = 114.75.
            assertEquals("copy " + i, expected[i], Color.alpha(bitmap.getPixel(5 + 20 * i, 5)), 1);
        }
    }

    private RepeaterContent repeater(LottieDrawable drawable) {
        return (RepeaterContent) drawable.resolveKeyPath(REPEATER).get(0).getResolvedElement();
    }

    @Test
    public void wholeCopiesAreDrawnShiftedAndFadingTowardEndOpacity() {
        // Copy i is blended i/copies of the way: 50%, 41.7%, 33.3%; the last never reaches 25%.
        // The square itself is drawn only through the copies, or copy 0 would show at 100%.
        assertAlphas(drawable("3"), 127, 106, 85, 0, 0);
        // 3.7 copies draw three, blended i/3.7 of the way.
        assertAlphas(drawable("3.7"), 127, 110, 93, 0, 0);
        // Zero copies draw nothing, not even the bare square.
        assertAlphas(drawable("0"), 0, 0, 0, 0, 0);
    }

    @Test
    public void pathHoldsEveryWholeCopy() {
        RectF bounds = new RectF();
        repeater(drawable("3.7")).getPath().computeBounds(bounds, true);
        // Three whole copies span x = 0 to 50: the last square starts at 40 and is 10 wide.
        assertEquals(new RectF(0, 0, 50, 10), bounds);
    }

    @Test
    public void valueCallbacksOverrideTransformThenCopiesAndNullRestores() {
        LottieDrawable drawable = drawable("3");

        drawable.addValueCallback(REPEATER, LottieProperty.REPEATER_COPIES, new LottieValueCallback<>(5f));
        // Five copies blend from 50% toward 25% in steps of 25% / 5: 50, 45, 40, 35 and 30% of
        // 255.
        assertAlphas(drawable, 127, 114, 102, 89, 76);

        drawable.addValueCallback(REPEATER, LottieProperty.TRANSFORM_START_OPACITY, new LottieValueCallback<>(100f));
        // A start opacity of 100% over five copies steps by 75% / 5 = 15%: 100, 85, 70, 55 and
        // 40%.
        assertAlphas(drawable, 255, 216, 178, 140, 102);

        drawable.addValueCallback(REPEATER, LottieProperty.REPEATER_COPIES, (LottieValueCallback<Float>) null);
        drawable.addValueCallback(REPEATER, LottieProperty.COLOR, new LottieValueCallback<>(Color.BLUE));
        // The null callback restores three copies while the start opacity stays 100%: 100, 75 and
        // 50%. The colour changes only the hue, not the alpha.
        assertAlphas(drawable, 255, 191, 127, 0, 0);
    }

    @Test
    public void contentsAreAbsorbedOnlyOnce() {
        LottieDrawable drawable = drawable("3");
        RepeaterContent repeater = repeater(drawable);
        List<Content> contents = new ArrayList<>(List.of(repeater(drawable("2")), repeater));

        // The repeater already belongs to a rendered drawable; a second absorbContent must leave
        // both the list and the drawing as they were.
        repeater.absorbContent(contents.listIterator(contents.size()));

        assertEquals(2, contents.size());
        assertAlphas(drawable, 127, 106, 85, 0, 0);
    }
}
