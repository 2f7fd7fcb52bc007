package com.ximalaya.ting.android.opensdk.player.service;

/**
 * 音频焦点
 */
public interface IXmAudioFocusStatusListener {
    /**
     * 音频焦点变化时触发
     * @param focusChange
     */
     void onAudioFocusChange(int focusChange);
}
