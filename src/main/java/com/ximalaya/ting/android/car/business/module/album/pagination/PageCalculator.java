/*
 * Converts a track total into the number of 20-item pages.
 */
package com.ximalaya.ting.android.car.business.module.album.pagination;

public class PageCalculator {
    // Number of 20-item pages needed, rounded up
    public static int calculatePageCount(long totalCount) {
        long pageCount;
        long pageSize = 20;
        // E.g. 40 gives 2, 45 gives 3 and 0 gives 0.
        if (totalCount % pageSize == 0) {
            pageCount = totalCount / pageSize;
        } else {
            pageCount = (totalCount / pageSize) + 1;
        }
        return (int) pageCount;
    }
}
