package com.ximalaya.ting.android.car.carbusiness.trace;

import java.util.LinkedHashMap;

/**
 * Parameters of one tracking event, kept in the order they were added.
 */
public class ParamMap<K, V> extends LinkedHashMap<K, V> {
}
