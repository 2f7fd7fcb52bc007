/*
 * Bounded LinkedList whose add override does the trimming; add always returns true.
 */
package com.ximalaya.ting.android.xmtrace.collection;

import java.util.LinkedList;

/**
 * A list that keeps only the last maxSize entries added: adding to a full list drops the oldest.
 */
public class SizedList extends LinkedList<Object> {
    private final int maxSize;

    public SizedList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(Object o) {
        super.add(o);
        // With maxSize 3, adding a fourth entry removes the first; maxSize 0 leaves the list empty
        // after each add.
        while (size() > maxSize) {
            removeFirst();
        }
        return true;
    }
}
