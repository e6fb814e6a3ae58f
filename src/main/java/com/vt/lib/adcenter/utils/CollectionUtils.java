/*
 * Checks emptiness without failing on null, so a null collection counts as empty.
 */
package com.vt.lib.adcenter.utils;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

}
