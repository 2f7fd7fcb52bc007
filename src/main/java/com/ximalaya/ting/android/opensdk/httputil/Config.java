package com.ximalaya.ting.android.opensdk.httputil;

/**
 * Settings of the carrier free-flow proxy that FreeFlowHttp may be given. None are set in this app,
 * so connections go direct.
 */
public class Config {
}
