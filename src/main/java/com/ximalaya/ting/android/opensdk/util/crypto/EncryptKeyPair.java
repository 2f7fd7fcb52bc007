/*
 * Holds the keys of one exchange in final fields set by the constructor. The public key is kept as
 * the encoded string it was given and is not re-encoded here.
 */
package com.ximalaya.ting.android.opensdk.util.crypto;

import java.security.PrivateKey;

/**
 * The client's key pair of one key exchange: the public key as sent (Base64 of its X.509 form) and the
 * private key that stays on the device.
 */
public class EncryptKeyPair {
    private final String publicKey;
    private final PrivateKey privateKey;

    public EncryptKeyPair(String publicKey, PrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
