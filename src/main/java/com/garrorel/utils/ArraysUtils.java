/*
 * Joins two byte arrays or copies a slice of one, each time into a new array.
 */
package com.garrorel.utils;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public class ArraysUtils {

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] res = new byte[first.length + second.length];
        System.arraycopy(first, 0, res, 0, first.length);
        System.arraycopy(second, 0, res, first.length, second.length);
        return res;
    }

    /**
     * A slice running past the array's end comes back padded with zeros; a negative length throws.
     */
    public static byte[] getSubArray(byte[] array, int start, int length) {
        return Arrays.copyOfRange(array, start, start + length);
    }
}
