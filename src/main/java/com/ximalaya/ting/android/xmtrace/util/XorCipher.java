/*
 * XORs bytes with a password's UTF-8 bytes, repeating the key cyclically. Applying the same
 * password again restores the input, so one method both encodes and decodes.
 */
package com.ximalaya.ting.android.xmtrace.util;

import java.io.UnsupportedEncodingException;

public class XorCipher {

    /**
     * 通过xor加密字符串
     * @param content 明文
     * @param password 密码
     * @return 密文
     */
    public static byte[] xor(String content, String password) {

        byte[] bs = new byte[0];
        try {
            bs = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        byte[] psd = new byte[0];
        try {
            psd = password.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int i = 0, n = bs.length; i < n; i++) {
            // Byte i uses key byte i mod key length. For example, with a 3-byte key, byte 4 uses
            // key byte 1.
            bs[i] ^= psd[i % psd.length];
        }
        return bs;
    }

    /**
     * 通过xor加密字符数组
     * @param bytes 字符数组
     * @param password 密码
     * @return 密文
     */
    public static byte[] xor(byte[] bytes, String password) throws UnsupportedEncodingException {
        // Unlike the String overload, this changes the caller's array in place and returns that
        // same array.
        byte[] psd = password.getBytes("UTF-8");
        for (int i = 0, n = bytes.length; i < n; i++) {
            bytes[i] ^= psd[i % psd.length];
        }
        return bytes;
    }
}
