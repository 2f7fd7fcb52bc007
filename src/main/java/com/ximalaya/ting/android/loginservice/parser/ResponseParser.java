package com.ximalaya.ting.android.loginservice.parser;

/**
 * The parser a login request used, as handed to LoginListener.
 */
public interface ResponseParser<T> extends Parser<T> {
}
