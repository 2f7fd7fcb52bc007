/*
 * Read-only status pair of an account-service answer; both getters return null until the fields
 * are filled in.
 */
package com.ximalaya.ting.android.windlink.bean;

/**
 * Answer of the car maker's account service to a bind or gift-VIP call: status code "0" is
 * success, otherwise the message says why.
 */
public class PeteoResponse {
    private String statusCode;
    private String statusMessage;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
