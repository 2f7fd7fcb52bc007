package com.ximalaya.ting.android.player.model;

/**
 * Proxy settings handed to the player (XMediaplayerImpl.setProxy). The system MediaPlayer used
 * here takes no proxy, so the player only keeps it.
 */
public class HttpConfig {
}
