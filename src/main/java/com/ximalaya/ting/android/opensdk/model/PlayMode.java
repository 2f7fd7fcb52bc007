/*
 * Four play orders; renaming a constant breaks lookups that use its old name.
 */
package com.ximalaya.ting.android.opensdk.model;

/**
 * Player play order; the names are looked up with valueOf from intents and the car control service.
 */
public enum PlayMode {
    PLAY_MODEL_LIST,
    PLAY_MODEL_LIST_LOOP,
    PLAY_MODEL_SINGLE_LOOP,
    PLAY_MODEL_RANDOM
}
