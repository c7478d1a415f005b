// Stand-in for Lottie's LottieProperty: the animatable properties value callbacks can override,
// keys by identity, typed as their values.
package com.airbnb.lottie;

import android.graphics.PointF;

public interface LottieProperty {
    Float REPEATER_COPIES = 1f;
    Float REPEATER_OFFSET = 2f;
    Float TRANSFORM_ROTATION = 3f;
    Float TRANSFORM_START_OPACITY = 4f;
    Float TRANSFORM_END_OPACITY = 5f;
    PointF TRANSFORM_ANCHOR_POINT = new PointF();
    PointF TRANSFORM_POSITION = new PointF();
    PointF TRANSFORM_SCALE = new PointF();
}
