/*
 * LinkedList that keeps at most max elements by removing the head before add(T) would exceed the
 * limit. With max 3, adding a fourth item drops the first one.
 */
package com.ximalaya.ting.android.xmtrace.util;

import java.util.LinkedList;

/**
 * 通过重写LinkedList，来实现一个固定最大长度的链表
 */
public class BoundedList<T> extends LinkedList<T> {

    public BoundedList(int max) {
        maxSize = max;
    }

    @Override
    public boolean add(T object) {
        if (size() + 1 > maxSize) {
            super.removeFirst();
        }

        return super.add(object);
    }

    private int maxSize;
}
