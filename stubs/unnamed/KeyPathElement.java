// Stand-in for Lottie's KeyPathElementContent, under the name and package RepeaterContent uses.
package unnamed;

import com.airbnb.lottie.model.KeyPath;

import java.util.List;

public interface KeyPathElement extends Content {
    void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath);

    /** property: a LottieProperty key; a null callback restores the animated value. */
    <T> void setValueCallback(T property, LottieValueCallback<T> callback);
}
