/*
 * Pairs a data object with a module object; both fields are untyped, public and stored exactly as
 * given.
 */
package com.ximalaya.ting.android.xmtrace.model;

/**
 * Trace data bound to a view together with the module it belongs to.
 */
public class WrapModuleData {

    public Object data;
    public Object module;

    public WrapModuleData(Object data, Object module) {
        this.data = data;
        this.module = module;
    }
}
