/*
 * Public static switches with defaults for debug mode, verbose logging, offline mode and sandbox
 * mode, plus a URI scheme; none is final, so any code can change them at run time.
 */
package com.ximalaya.ting.android.opensdk.constants;

public class SdkFlags {
	public static boolean debugMode = false;
	public static String uriScheme = "iting://open";
	public static boolean verboseLogging = false;
	public static boolean offlineEnabled = false;

	public static boolean sandboxEnabled = false;
}
