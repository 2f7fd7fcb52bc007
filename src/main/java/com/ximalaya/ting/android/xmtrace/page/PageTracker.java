/*
 * Holds the current and previous page names in static fields, read and written under the class
 * lock, next to two public screen-size fields that other code sets.
 */
package com.ximalaya.ting.android.xmtrace.page;

/**
 * The page on screen and the one before it, as page names, plus the screen size that page
 * lookups measure against.
 */
public class PageTracker {

    public static int screenWidth;
    public static int screenHeight;

    private static String currentPage;
    private static String previousPage;

    public static synchronized void updatePage(String pageName, String pageTitle) {
        // A null name, or the page already current, changes nothing, so refreshing the same page
        // keeps the older previous page; pageTitle is never stored.
        if (pageName == null || pageName.equals(currentPage)) {
            return;
        }
        previousPage = currentPage;
        currentPage = pageName;
    }

    public static synchronized String getCurrentPage() {
        return currentPage;
    }

    public static synchronized String getPreviousPage() {
        return previousPage;
    }
}
