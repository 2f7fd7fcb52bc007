/*
 * Generic wrapper for a list of channels or their subclasses; it extends the SDK transfer base and
 * is Serializable.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

import com.ximalaya.ting.android.opensdk.datatrasfer.BaseDataTransfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OneKeyListenChannelList<T extends OneKeyListenChannel> extends BaseDataTransfer implements Serializable {

    private static final long serialVersionUID = -144449281398947829L;

    private List<T> channels = new ArrayList<>();

    /**
     * Replaces the default empty list with the argument as given. Passing null leaves channels
     * null, and the caller's list is shared rather than copied.
     */
    public OneKeyListenChannelList(List<T> channels) {
        this.channels = channels;
    }

    public List<T> getChannels() {
        return channels;
    }

    public void setChannels(List<T> channels) {
        this.channels = channels;
    }
}
