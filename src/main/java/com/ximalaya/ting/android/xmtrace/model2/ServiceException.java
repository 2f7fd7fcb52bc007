/*
 * A checked exception that carries only a message for a service error.
 */
package com.ximalaya.ting.android.xmtrace.model2;

/**
 * A trace service answered with an error.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
