/*
 * Computes an HMAC-SHA1 of data under a key and hands the raw MAC bytes to Md5Util.md5HexOfBytes
 * to get a string. The String entry point turns both inputs into bytes and then runs the byte
 * path.
 */
package com.ximalaya.ting.android.opensdk.httputil.util;

import com.ximalaya.ting.android.opensdk.util.Md5Util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Util {

    public static byte[] hmacSha1(byte[] data, byte[] key) throws NoSuchAlgorithmException,
            InvalidKeyException {
        // Null data or a null key returns null instead of throwing.
        if (data == null || key == null)
            return null;
        SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        return mac.doFinal(data);
    }

    public static String hmacSha1Hex(byte[] data, byte[] key) throws NoSuchAlgorithmException,
            InvalidKeyException {
        return Md5Util.md5HexOfBytes(hmacSha1(data, key));
    }

    public static String hmacSha1String(String data, String key) throws InvalidKeyException,
            NoSuchAlgorithmException {
        if (data == null || key == null)
            return null;
        // getBytes uses the platform default charset, so non-ASCII text can give different bytes,
        // and a different result, on different platforms.
        return hmacSha1Hex(data.getBytes(), key.getBytes());
    }
}
