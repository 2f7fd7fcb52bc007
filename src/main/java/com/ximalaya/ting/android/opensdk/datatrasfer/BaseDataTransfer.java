package com.ximalaya.ting.android.opensdk.datatrasfer;

/**
 * Base of the objects that requests hand to their callbacks.
 */
public class BaseDataTransfer {
}
