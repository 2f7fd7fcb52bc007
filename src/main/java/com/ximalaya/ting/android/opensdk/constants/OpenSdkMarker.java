/*
 * Empty class with no fields or methods of its own.
 */
package com.ximalaya.ting.android.opensdk.constants;

public class OpenSdkMarker {
}
