// Stand-in for Lottie's KeyPath: the names from a layer down to the contents a value callback
// applies to.
package com.airbnb.lottie.model;

import java.util.Arrays;

public class KeyPath {
    private final String[] keys;

    public KeyPath(String... keys) {
        this.keys = keys;
    }

    public boolean matchesLast(String name, int depth) {
        return depth == keys.length - 1 && keys[depth].equals(name);
    }

    public KeyPath addKey(String key) {
        String[] longer = Arrays.copyOf(keys, keys.length + 1);
        longer[keys.length] = key;
        return new KeyPath(longer);
    }
}
