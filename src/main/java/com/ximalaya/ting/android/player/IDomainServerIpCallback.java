/*
 * Hooks for moving between hosts when a download fails: back-up hosts for a URL, a replacement for
 * an expired URL, and a way to mark a back-up address as failing.
 */
package com.ximalaya.ting.android.player;

/**
 * Gives the player back-up hosts for a media URL when its own host fails.
 */
public interface IDomainServerIpCallback {
    /**
     * Rows of {url, host}: row 0 is the URL as given, the others the same URL on a back-up host;
     * null when there are none.
     */
    String[][] getStaticDomainServerIp(String url);

    String getNewDownloadUrlIfExpire(String url);

    void setBadIp(String backupIp, String domain, String whichIp);
}
