/*
 * Holds a category name that only reflection sets; otherwise getCategoryName returns null.
 */
package com.ximalaya.ting.android.opensdk.model.category;

/**
 * An album category shown as a button in the category lists.
 */
public class Category {
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }
}
