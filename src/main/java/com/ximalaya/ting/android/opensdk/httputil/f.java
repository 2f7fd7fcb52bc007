package com.ximalaya.ting.android.opensdk.httputil;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of a failed request (timestamp, status, error, message, path), as the IoT API sends it.
 * Callers name it f, ApiErrorResponse and HttpError; this class holds the data and the short accessors.
 */
public class f {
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

    public f() {
    }

    public f(int status, String message) {
        this.status = status;
        this.message = message;
        this.timestamp = System.currentTimeMillis();
    }

    protected f(f other) {
        this(other.status, other.message);
        this.timestamp = other.timestamp;
        this.error = other.error;
        this.path = other.path;
    }

    public long a() {
        return timestamp;
    }

    public int b() {
        return status;
    }

    public String c() {
        return error;
    }

    public String d() {
        return message;
    }

    public String e() {
        return path;
    }

    @Override
    public String toString() {
        return "status=" + status + ", error=" + error + ", message=" + message + ", path=" + path;
    }
}
