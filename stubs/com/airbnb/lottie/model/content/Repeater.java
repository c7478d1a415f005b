// Stand-in for Lottie's Repeater model: a Lottie JSON repeater ("ty": "rp"): copies "c", offset "o",
// the repeater's transform "tr".
package com.airbnb.lottie.model.content;

import com.airbnb.lottie.model.animatable.Animatable;

import org.json.JSONObject;

import unnamed.AnimatableTransform;
import unnamed.KeyframeAnimation;

public class Repeater {
    private final JSONObject json;

    public Repeater(JSONObject json) {
        this.json = json;
    }

    public String getName() {
        return json.optString("nm");
    }

    public boolean isHidden() {
        return json.optBoolean("hd");
    }

    public Animatable<KeyframeAnimation<Float, Float>> getCopies() {
        return () -> KeyframeAnimation.floats(json, "c", 1f);
    }

    public Animatable<KeyframeAnimation<Float, Float>> getOffset() {
        return () -> KeyframeAnimation.floats(json, "o", 0f);
    }

    public Animatable<AnimatableTransform> getTransform() {
        return () -> new AnimatableTransform(json.has("tr") ? json.optJSONObject("tr") : new JSONObject());
    }
}
