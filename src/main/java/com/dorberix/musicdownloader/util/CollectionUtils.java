/*
 * Null-safe emptiness check: null and empty collections both count as empty.
 */
package com.dorberix.musicdownloader.util;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

}
