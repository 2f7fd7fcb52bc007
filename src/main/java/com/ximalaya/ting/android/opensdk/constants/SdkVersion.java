/*
 * Version string and its v-prefixed tag; the tag is fixed when the class loads.
 */
package com.ximalaya.ting.android.opensdk.constants;

public class SdkVersion {

	public static String sdkVersion = "7.0.7";
	public static final String sdkVersionTag = "v" + sdkVersion;
}
