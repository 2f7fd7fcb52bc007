/*
 * Generates a fresh EC key pair on the P-256 curve per call and returns the public half as Base64
 * text for sending, keeping the private key as an object.
 */
package com.ximalaya.ting.android.opensdk.util;

import com.ximalaya.ting.android.opensdk.util.crypto.EncryptKeyPair;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;

/**
 * Makes the client's key pair for the key exchange with the server (EC, P-256).
 */
public class CryptoManager {

    public static EncryptKeyPair generateKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair pair = generator.generateKeyPair();
            return new EncryptKeyPair(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()), pair.getPrivate());
        } catch (GeneralSecurityException e) {
            // Turns the checked failure, such as a provider without EC support, into an unchecked
            // one.
            throw new IllegalStateException(e);
        }
    }
}
