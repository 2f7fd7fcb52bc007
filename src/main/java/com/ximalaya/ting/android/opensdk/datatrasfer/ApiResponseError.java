/*
 * Gson maps the two JSON names onto errorCode and errorMessage. A field absent from the body stays
 * 0 or null.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the open-platform and OAuth endpoints: {"error_no": code, "error_desc": text}.
 */
public class ApiResponseError {
    @SerializedName("error_no")
    private int errorCode;
    @SerializedName("error_desc")
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // A body parsed with neither field prints error_no=0, error_desc=null.
        return "error_no=" + errorCode + ", error_desc=" + errorMessage;
    }
}
