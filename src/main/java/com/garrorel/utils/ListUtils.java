package com.garrorel.utils;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /**
     * The last element, or null for an empty list.
     */
    public static <T> T getLast(List<T> list) {
        // A null last element also gives null, the same as an empty list.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
