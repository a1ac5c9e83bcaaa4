/*
 * Null-safe emptiness check: null and empty collections both count as empty.
 */
package com.moor.cc.utils;

import java.util.Collection;

/**
 * Collection checks.
 */
public class ArrayUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
