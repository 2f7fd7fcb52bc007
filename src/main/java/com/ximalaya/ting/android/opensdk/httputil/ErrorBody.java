/*
 * Holds the error data, filled either by Gson from an error body or by code through the
 * constructors. ApiErrorResponse reuses it unchanged.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of a failed request (timestamp, status, error, message, path), as the IoT API sends it.
 * Callers name it ErrorBody, ApiErrorResponse and HttpError; this class holds the data and the accessors.
 */
public class ErrorBody {
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("status")
    private int status;
    @SerializedName("error")
    private String error;
    @SerializedName("message")
    private String message;
    @SerializedName("path")
    private String path;

    /**
     * Gson uses this constructor, so fields missing from the JSON stay 0 or null.
     */
    public ErrorBody() {
    }

    /**
     * Made for local errors: only status and message are set, the timestamp is the current time,
     * and error and path stay null.
     */
    public ErrorBody(int status, String message) {
        this.status = status;
        this.message = message;
        this.timestamp = System.currentTimeMillis();
    }

    protected ErrorBody(ErrorBody other) {
        // The chained constructor stamps the current time, and the next line replaces it with the
        // source's timestamp, so the copy keeps all five original fields.
        this(other.status, other.message);
        this.timestamp = other.timestamp;
        this.error = other.error;
        this.path = other.path;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "status=" + status + ", error=" + error + ", message=" + message + ", path=" + path;
    }
}
