/*
 * A callback reporting whether a logout completed or failed, with the error code and message.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface ILoginOutCallBack {
	void onSuccess();
	void onFail(int errorCode, String  error);
}
