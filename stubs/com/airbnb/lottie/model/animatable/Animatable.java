// Stand-in for Lottie's animatable value models: a model that makes its animation.
package com.airbnb.lottie.model.animatable;

public interface Animatable<A> {
    A createAnimation();
}
