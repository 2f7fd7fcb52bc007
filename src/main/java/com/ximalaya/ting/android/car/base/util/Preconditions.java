/*
 * Null check that throws an unchecked RuntimeException with a fixed message.
 */
package com.ximalaya.ting.android.car.base.util;

public class Preconditions {

    public static void requireNonNull(Object obj) {
        if (obj == null) {
            throw new RuntimeException("the value cannot be null");
        }
    }
}
