/*
 * Models an error reply as five fields that Gson maps from the JSON keys timestamp, status, error,
 * message and path. The setters return the same instance so calls can be chained. describe, which
 * toString also uses, renders every field on its own line.
 */
package com.ximalaya.ting.android.car.base;

import com.google.gson.annotations.SerializedName;

/**
 * 请求错误信息结构体
 */
public class ErrorResponse {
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
     * No-argument constructor, which Gson can use when it builds instances from JSON; every field
     * keeps its default.
     */
    public ErrorResponse() {

    }

    /**
     * Sets timestamp to the current wall-clock time in milliseconds; error and path stay null
     * until their setters are called.
     */
    public ErrorResponse(int status, String message) {
        this.status = status;
        this.message = message;
        this.timestamp = System.currentTimeMillis();
    }

    public ErrorResponse setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public ErrorResponse setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getError() {
        return error;
    }

    public ErrorResponse setError(String error) {
        this.error = error;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ErrorResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    public ErrorResponse setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Null fields print as the word null, and the path line has no trailing newline, so the result
     * ends without one.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();

        sb.append("timeStamp = ").append(timestamp).append("\n");
        sb.append("status = ").append(status).append("\n");
        sb.append("error = ").append(error).append("\n");
        sb.append("message = ").append(message).append("\n");
        sb.append("path = ").append(path);
        return sb.toString();
    }

    @Override
    public String toString() {
        return describe();
    }
}
