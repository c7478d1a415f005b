// Stand-in for Lottie's AnimatableTransform, in the package RepeaterContent uses.
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.airbnb.lottie.model.layer.BaseLayer;

import org.json.JSONObject;

import java.util.IdentityHashMap;
import java.util.Map;

import static com.airbnb.lottie.LottieProperty.*;

/**
 * A repeater's transform from Lottie JSON: anchor "a", position "p", scale "s" and opacities "so",
 * "eo" (percent), rotation "r" (degrees); scale and rotation are about the anchor.
 */
@SuppressWarnings("unchecked")
public class AnimatableTransform {
    private final Map<Object, KeyframeAnimation<?, ?>> animations = new IdentityHashMap<>();
    private final Matrix matrix = new Matrix();

    public AnimatableTransform(JSONObject json) {
        animations.put(TRANSFORM_ANCHOR_POINT, KeyframeAnimation.points(json, "a", 0f));
        animations.put(TRANSFORM_POSITION, KeyframeAnimation.points(json, "p", 0f));
        animations.put(TRANSFORM_SCALE, KeyframeAnimation.points(json, "s", 100f));
        animations.put(TRANSFORM_ROTATION, KeyframeAnimation.floats(json, "r", 0f));
        animations.put(TRANSFORM_START_OPACITY, KeyframeAnimation.floats(json, "so", 100f));
        animations.put(TRANSFORM_END_OPACITY, KeyframeAnimation.floats(json, "eo", 100f));
    }

    private <V> KeyframeAnimation<V, V> get(V property) {
        return (KeyframeAnimation<V, V>) animations.get(property);
    }

    public void addAnimationsToLayer(BaseLayer layer) {
        animations.values().forEach(layer::addAnimation);
    }

    public void addListener(KeyframeAnimation.AnimationListener listener) {
        animations.values().forEach(animation -> animation.addUpdateListener(listener));
    }

    /** The transform amount times: position and rotation times amount, scale to the power amount. */
    public Matrix getMatrixForRepeater(float amount) {
        PointF p = get(TRANSFORM_POSITION).getValue();
        PointF a = get(TRANSFORM_ANCHOR_POINT).getValue();
        PointF s = get(TRANSFORM_SCALE).getValue();
        matrix.setTranslate(p.x * amount, p.y * amount);
        matrix.preRotate(get(TRANSFORM_ROTATION).getValue() * amount, a.x, a.y);
        matrix.preScale((float) Math.pow(s.x / 100f, amount), (float) Math.pow(s.y / 100f, amount), a.x, a.y);
        return matrix;
    }

    public KeyframeAnimation<Float, Float> getStartOpacity() {
        return get(TRANSFORM_START_OPACITY);
    }

    public KeyframeAnimation<Float, Float> getEndOpacity() {
        return get(TRANSFORM_END_OPACITY);
    }

    /** Sets the callback if property is a transform property, and says whether it was. */
    public <T> boolean applyValueCallback(T property, LottieValueCallback<T> callback) {
        KeyframeAnimation<?, T> animation = (KeyframeAnimation<?, T>) animations.get(property);
        if (animation != null) {
            animation.setValueCallback(callback);
        }
        return animation != null;
    }
}
