package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * 业务控制
 *
 */
public interface IXmCommonBusinessHandle {

    //获取可用的播播放地址
    public String getDownloadPlayPath(Track track);

    //下载
    public void isOldTrackDownload(Track track);

    //其他
    public void closeApp();


}
