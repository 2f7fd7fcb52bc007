/*
 * Turns a plain text, such as a password, into RSA ciphertext in Base64. The public key is read
 * again from the app's manifest meta-data on every call. The context comes from the CommonRequest
 * singleton, so CommonRequest must already have a context.
 */
package com.ximalaya.ting.android.loginservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Encrypts a password for the passport with its RSA public key (RSA/ECB/PKCS1Padding, result in Base64).
 * The key (Base64 of its X.509 form) comes from the manifest meta-data "passport_rsa_public_key".
 */
public class RsaEncryptor {

    public static String encrypt(String text) {
        try {
            Context context = CommonRequest.getInstance().getContext();
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle and a missing key both end in the same
            // IllegalStateException.
            String key = metaData == null ? null : metaData.getString("passport_rsa_public_key");
            if (key == null) {
                throw new IllegalStateException("no passport public key in the manifest meta-data");
            }
            // The meta-data string is Base64-decoded into the X.509 key bytes that
            // X509EncodedKeySpec expects. A malformed string fails here with the decoder's
            // IllegalArgumentException, which passes through unchanged.
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The text is encoded as UTF-8 first. With PKCS#1 v1.5 padding the input may be at
            // most the key size in bytes minus 11, so a 1024-bit key takes at most 117 bytes.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
