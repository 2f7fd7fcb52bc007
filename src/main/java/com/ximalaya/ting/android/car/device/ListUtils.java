/*
 * Copies a range of a raw List into a new ArrayList after bounds checks like List.subList's, so
 * later changes to the source do not show in the copy. A null source returns null without any
 * check.
 */
package com.ximalaya.ting.android.car.device;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    public static List subList(List source, int fromIndex, int toIndex) {
        if (source == null)
            return null;
        checkRange(fromIndex, toIndex, source.size());
        List result = new ArrayList();
        for (int i = fromIndex; i < toIndex; i++) {
            result.add(source.get(i));
        }
        return result;
    }

    /**
     * Checks if the sub range is within the bounds
     */
    static void checkRange(int fromIndex, int toIndex, int size) {
        // Checks run in order, so fromIndex -1 with toIndex past size reports fromIndex first;
        // fromIndex equal to toIndex passes and yields an empty list.
        if (fromIndex < 0) {
            throw new IndexOutOfBoundsException("fromIndex = " + fromIndex);
        }
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex = " + toIndex);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex(" + fromIndex +
                    ") > toIndex(" + toIndex + ")");
        }
    }
}
