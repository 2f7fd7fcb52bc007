package com.ximalaya.ting.android.opensdk.constants;

/**
 * The SDK version under the short name some callers use; see SdkVersion.
 */
public class b_2 {
    public static final String b = SdkVersion.sdkVersion;
}
