package com.ximalaya.ting.android.opensdk.model;

/**
 * The server's answer to the key exchange, parsed by AccessTokenManager and kept by
 * EncryptKeyManager.
 */
public class SercretPubKey {
}
