package com.ximalaya.ting.android.car.carbusiness.nlu.model;

/**
 * The speech recognition part of an NLU result; a text query has nothing the client reads in it.
 */
public class NLUAsr {
}
