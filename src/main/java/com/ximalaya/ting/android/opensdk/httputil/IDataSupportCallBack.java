/*
 * Defines a callback that receives a parsed result, or a numeric error code with a message.
 */
package com.ximalaya.ting.android.opensdk.httputil;

public interface IDataSupportCallBack<T> {
	public void onSuccess(T object);
	public void onError(int errorCode, String msg);
}
