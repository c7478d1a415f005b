// Stand-in for Lottie's LottieValueCallback, in the package RepeaterContent uses.
package unnamed;

/** Overrides an animated value, by default with a fixed one. */
public class LottieValueCallback<T> {
    private final T value;

    public LottieValueCallback(T value) {
        this.value = value;
    }

    public T getValue(T animatedValue, float frame) {
        return value;
    }
}
