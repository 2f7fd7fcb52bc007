package com.ximalaya.ting.android.car.carbusiness.nlu;

public class JniUtils {

	static {
		// The native library has to be loaded before the first call to GetPublicKey, so it is
		// loaded once when the class initialises.
		System.loadLibrary("native-xn");
	}

	/**
	 * <pre>
	 * jni层获取X-N参数的公钥
	 * * #{param} userKey。
	 * * #{return} 公钥。
	 * </pre>
	 */
	public static native String GetPublicKey(String userKey);
}
