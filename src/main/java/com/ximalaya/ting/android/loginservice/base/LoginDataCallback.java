package com.ximalaya.ting.android.loginservice.base;

/**
 * Result of a login service request.
 */
public interface LoginDataCallback<T> extends ResultCallback<T> {
}
