// Stand-in for Lottie's LottieCompositionFactory: loads a composition from an asset json.
package com.airbnb.lottie;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class LottieCompositionFactory {
    /** fromAsset: a task with the composition in asset fileName, or none if unreadable. */
    public static LottieTask<LottieComposition> ଉ(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new LottieTask<>(new LottieComposition(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
        } catch (Exception e) {
            Log.e("Lottie", fileName, e);
            return new LottieTask<>(null);
        }
    }
}
