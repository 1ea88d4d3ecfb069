package com.brasanix.vcore.util;

import java.util.Arrays;

/**
 * Growable list of primitive ints.
 */
public class IntArrayList {

    private int[] caiValues;

    private int ciSize;

    public IntArrayList(int piCapacity) {
        caiValues = new int[piCapacity];
    }

    public void add(int piValue) {
        if (ciSize == caiValues.length) {
            caiValues = Arrays.copyOf(caiValues, ciSize * 3 / 2 + 1);
        }
        caiValues[ciSize++] = piValue;
    }

    /**
     * @return A new array holding the values in the order they were added.
     */
    public int[] toArray() {
        return Arrays.copyOf(caiValues, ciSize);
    }

    public void clear() {
        ciSize = 0;
    }

    public boolean isEmpty() {
        return ciSize == 0;
    }
}
