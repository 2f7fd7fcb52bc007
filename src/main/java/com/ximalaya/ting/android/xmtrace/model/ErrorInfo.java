/*
 * Records attribute errors in insertion order; a repeated name keeps its first position but takes
 * the newest error type.
 */
package com.ximalaya.ting.android.xmtrace.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter errors met while an event's attributes were read from its data: attribute name to
 * error type.
 */
public class ErrorInfo {

    private final Map<String, Integer> errors = new LinkedHashMap<>();

    public void putError(String name, int errorType) {
        errors.put(name, errorType);
    }
}
