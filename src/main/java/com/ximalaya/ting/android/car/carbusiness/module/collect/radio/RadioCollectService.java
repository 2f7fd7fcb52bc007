/*
 * Contract for the locally stored radio collection, including change listeners.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

import java.util.List;

/**
 * 对有声电台的收藏操作。该收藏使用本地存储，虽然有账号token概念，但是在账号体系内，该收藏和账号无关。
 */
public interface RadioCollectService {

    /**
     * 添加新的收藏
     */
    void addRadio(IOTRadio radio);

    /**
     * 移除收藏
     */
    void removeRadio(IOTRadio radio);

    /**
     * 电台是否已经收藏
     */
    boolean isCollected(IOTRadio radio);

    /**
     * 获取当前已收藏的电台列表
     */
    List<RadioCollectWrapper> getRadioList();

    /**
     * Re-saves the current list and sends a whole-list refresh event to listeners.
     */
    void notifyRadioChanged();

    /**
     * Replaces the whole list and saves it; in the implementation no listener is notified.
     */
    void setRadioList(List<RadioCollectWrapper> radioList);

    void addListener(RadioCollectListener listener);

    void removeListener(RadioCollectListener listener);

}
