/*
 * Unchecked upload error that carries a numeric code; code 5 in a debuggable build makes the
 * upload thread crash instead of logging the error.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

public class UploadException extends UnsupportedOperationException {
    private int errorCode;

    public UploadException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
