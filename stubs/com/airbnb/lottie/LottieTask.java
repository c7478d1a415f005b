package com.airbnb.lottie;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** Stand-in for Lottie's LottieTask: a loaded result, null when loading failed. */
public class LottieTask<T> {
    private final T result;

    LottieTask(T result) {
        this.result = result;
    }

    /** addListener: the listener gets the result on the main thread after the current work; never on failure. */
    public LottieTask<T> ድ(Consumer<T> listener) {
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.accept(result));
        }
        return this;
    }
}
