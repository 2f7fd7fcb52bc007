/*
 * Base64-encodes text with the standard alphabet and padding; for example "a=1" becomes "YT0x".
 */
package com.ximalaya.ting.android.opensdk.httputil.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes the joined parameter string before it is signed.
 */
public class EncodeUtil {

    /** Base64 of the UTF-8 bytes, without line breaks. */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
