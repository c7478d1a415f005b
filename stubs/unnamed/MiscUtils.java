// Stand-in for Lottie's MiscUtils: the key-path resolution RepeaterContent calls.
package unnamed;

import com.airbnb.lottie.model.KeyPath;

import java.util.List;

public final class MiscUtils {
    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

    /** Adds the path to element if keyPath ends with its name at depth. */
    public static void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath,
            KeyPathElement element) {
        if (keyPath.matchesLast(element.getName(), depth)) {
            accumulator.add(currentPartialKeyPath.addKey(element.getName()));
        }
    }
}
