/*
 * Keeps the server key from the last exchange in one instance made when the class loads. The field
 * is volatile, so a key set or cleared on one thread is seen by all.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import com.ximalaya.ting.android.opensdk.model.SercretPubKey;

/**
 * Holds the server's public key from the last key exchange (/encrypt/exchange).
 */
public class EncryptKeyManager {
    private static final EncryptKeyManager instance = new EncryptKeyManager();
    private volatile SercretPubKey secretPubKey;

    public static EncryptKeyManager getInstance() {
        return instance;
    }

    public void reset() {
        secretPubKey = null;
    }

    public void setSecretPubKey(SercretPubKey secretPubKey) {
        this.secretPubKey = secretPubKey;
    }
}
