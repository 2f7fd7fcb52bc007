package com.ximalaya.ting.android.opensdk.player.config;

import com.ximalaya.ting.android.opensdk.constants.OpenSdkMarker;

/**
 * 播放器配置信息
 */
public class PlayerConfig extends OpenSdkMarker {
    // 重试次数.
    public static int retryLimit = 5;
}
