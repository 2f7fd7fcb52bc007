package com.ximalaya.ting.android.car.carbusiness.nlu.model;

/**
 * The stream part of an audio item; the client plays through the player and reads none of it.
 */
public class NLUStreamBean {
}
