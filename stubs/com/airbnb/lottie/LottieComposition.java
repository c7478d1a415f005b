// Stand-in for Lottie's LottieComposition: an animation read from Lottie json (size, frames, rate,
// shape layers bottom first).
package com.airbnb.lottie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LottieComposition {
    final float width;
    final float height;
    final float startFrame;
    final float endFrame;
    final long durationMs;
    final List<JSONArray> layers = new ArrayList<>();

    LottieComposition(JSONObject json) throws JSONException {
        width = (float) json.getDouble("w");
        height = (float) json.getDouble("h");
        startFrame = (float) json.getDouble("ip");
        endFrame = (float) json.getDouble("op");
        durationMs = (long) ((endFrame - startFrame) * 1000 / json.getDouble("fr"));
        JSONArray all = json.getJSONArray("layers");
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).optInt("ty") == 4) {
                layers.add(all.getJSONObject(i).getJSONArray("shapes"));
            }
        }
    }
}
