/*
 * Read-only view of CDN settings: a network type plus a connect timeout and an alert rate each for
 * Wi-Fi and non-Wi-Fi links. There are no setters, so the fields default to 0 unless they are
 * filled from outside this class.
 */
package com.ximalaya.ting.android.opensdk.model.xdcs;

/**
 * CDN quality thresholds (seconds and rates) that HlsDownloadThread checks downloads against; netType -1 turns the checks off.
 */
public class CdnConfigModel {
    private int netType;
    private long cdnNotWifiConnectTimeout;
    private long cdnNotWifiAlertRate;
    private long cdnWifiConnectTimeout;
    private long cdnWifiAlertRate;

    public int getNetType() {
        return netType;
    }

    public long getCdnNotWifiConnectTimeout() {
        return cdnNotWifiConnectTimeout;
    }

    public long getCdnNotWifiAlertRate() {
        return cdnNotWifiAlertRate;
    }

    public long getCdnWifiConnectTimeout() {
        return cdnWifiConnectTimeout;
    }

    public long getCdnWifiAlertRate() {
        return cdnWifiAlertRate;
    }
}
