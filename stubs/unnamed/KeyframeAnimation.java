// Stand-in for Lottie's BaseKeyframeAnimation, under the name and package RepeaterContent uses.
package unnamed;

import android.graphics.PointF;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A Lottie JSON property, {"k": v} or {"k": [{"t": frame, "s": v}, ...]} with v a number or [x, y]
 * (missing: a given number), as a value blended between keyframes and held outside them.
 */
public class KeyframeAnimation<K, A> {
    public interface AnimationListener {
        /** The value changed. */
        void invalidate();
    }

    public interface Blend<K, A> {
        A blend(K from, K to, float t);
    }

    private final List<AnimationListener> listeners = new ArrayList<>();
    private final List<K> values = new ArrayList<>();
    private final float[] frames;
    private final Blend<K, A> blend;
    private float frame;
    private LottieValueCallback<A> callback;

    private KeyframeAnimation(JSONObject parent, String key, float missing, Function<float[], K> make, Blend<K, A> blend) {
        this.blend = blend;
        JSONObject property = parent.optJSONObject(key);
        Object k = property == null ? missing : property.opt("k");
        JSONArray keyframes = k instanceof JSONArray && ((JSONArray) k).opt(0) instanceof JSONObject
                ? (JSONArray) k : new JSONArray().put(new JSONObject(Map.of("s", k)));
        frames = new float[keyframes.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = (float) keyframes.optJSONObject(i).optDouble("t", 0);
            Object v = keyframes.optJSONObject(i).opt("s");
            JSONArray array = v instanceof JSONArray ? (JSONArray) v : new JSONArray().put(v);
            float[] numbers = new float[array.length()];
            for (int j = 0; j < numbers.length; j++) {
                numbers[j] = (float) array.optDouble(j);
            }
            values.add(make.apply(numbers));
        }
    }

    public static KeyframeAnimation<Float, Float> floats(JSONObject parent, String key, float missing) {
        return new KeyframeAnimation<>(parent, key, missing, v -> v[0], MiscUtils::lerp);
    }

    public static KeyframeAnimation<PointF, PointF> points(JSONObject parent, String key, float missing) {
        return new KeyframeAnimation<>(parent, key, missing, v -> new PointF(v[0], v[v.length - 1]),
                (a, b, t) -> new PointF(MiscUtils.lerp(a.x, b.x, t), MiscUtils.lerp(a.y, b.y, t)));
    }

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void setFrame(float frame) {
        if (frame != this.frame) {
            this.frame = frame;
            listeners.forEach(AnimationListener::invalidate);
        }
    }

    public void setValueCallback(LottieValueCallback<A> callback) {
        this.callback = callback;
        listeners.forEach(AnimationListener::invalidate);
    }

    public A getValue() {
        int i = 1;
        while (i < frames.length && frame >= frames[i]) {
            i++;
        }
        A value = i == frames.length
                ? blend.blend(values.get(i - 1), values.get(i - 1), 0f)
                : blend.blend(values.get(i - 1), values.get(i), Math.max(0f, (frame - frames[i - 1]) / (frames[i] - frames[i - 1])));
        return callback == null ? value : callback.getValue(value, frame);
    }
}
