/*
 * Declares an empty public class with no members or behaviour.
 */
package com.ximalaya.ting.android.opensdk.util;

public class UtilsStub {
}
