/*
 * A callback for an upload: progress reports of bytes written against total length, followed by
 * success or an error code.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IUploadCallBack {
	void onProgress(long bytesWritten, long contentLength);
	void onSuccess();
	void onError(int errorCode, String errorMsg);
}
