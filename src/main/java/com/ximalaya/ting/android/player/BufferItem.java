/*
 * Wraps one byte array. The array is stored as passed, not copied, so later changes by the caller
 * show in this item.
 */
package com.ximalaya.ting.android.player;

/**
 * One downloaded media segment held in memory.
 */
public class BufferItem {
    private byte[] buffer;

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    /**
     * Number of bytes held, 0 when nothing has been set.
     */
    public int getDataSize() {
        return buffer == null ? 0 : buffer.length;
    }
}
