package com.ximalaya.ting.android.loginservice.base;

/**
 * The transport a login request went through, as handed to LoginListener.
 */
public interface RequestClient extends LoginHttpClient {
}
