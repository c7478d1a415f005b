package com.airbnb.lottie.model.animatable;

/** Stand-in for Lottie's animatable value models: a model that makes its animation. */
public interface Animatable<A> {
    A createAnimation();
}
