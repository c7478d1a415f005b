// Stand-in for Lottie's LottieTask: hands a loaded composition to its listener on the main thread;
// a failed load (result null) never calls it.
package com.airbnb.lottie;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LottieTask<T> {
    private final T result;

    LottieTask(T result) {
        this.result = result;
    }

    /** addListener: gets the result later on the main thread; never on failure. */
    public LottieTask<T> ድ(Consumer<T> listener) {
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.accept(result));
        }
        return this;
    }
}
