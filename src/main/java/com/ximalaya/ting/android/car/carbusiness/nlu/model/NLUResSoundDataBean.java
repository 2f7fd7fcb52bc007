package com.ximalaya.ting.android.car.carbusiness.nlu.model;

/**
 * The sound data part of a search result; the client reads only the sound state beside it.
 */
public class NLUResSoundDataBean {
}
