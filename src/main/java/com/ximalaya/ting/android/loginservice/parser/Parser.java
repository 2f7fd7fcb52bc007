/*
 * Turns a raw response string into a typed value and may throw any exception.
 */
package com.ximalaya.ting.android.loginservice.parser;

public interface Parser<T> {
    T parse(String response)
            throws Exception;
}
