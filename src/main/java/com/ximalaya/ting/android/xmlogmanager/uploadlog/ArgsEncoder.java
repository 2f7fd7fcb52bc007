/*
 * XOR-scrambles UTF-8 text with a repeating key and returns the result as single-line Base64.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the client header that goes with a log upload: the UTF-8 text XOR-ed with the key bytes
 * (none for an empty key), in Base64.
 */
public class ArgsEncoder {

    public static String encode(String text, String key) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length > 0) {
            for (int i = 0; i < data.length; i++) {
                // The key repeats: with a 3-byte key, data byte 3 uses key byte 0 again.
                data[i] ^= keyBytes[i % keyBytes.length];
            }
        }
        // NO_WRAP keeps the result on one line, as a header value needs.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
