/*
 * Holds the string keys and labels for reporting CDN download results and failure causes, plus
 * integer codes for the network type.
 */
package com.ximalaya.ting.android.player.cdn;

public class CdnConstants {
    public static final String CDN_ERROR_KEY = "cdnerror";
    public static final String DOWNLOAD_FAILED = "failed";

    public static final String DOWNLOAD_SUCCESS = "success";

    /**
     * Each failure cause has its own distinct label, so a report can tell the causes apart.
     */
    public static final String CDN_SOCKET_TIMEOUT = "cdn_socket_timeout";//连接超时
    public static final String CDN_IO_EXCEPTION = "cdn_io_exception"; //IO异常
    public static final String CDN_UNKNOWN_EXCEPTION = "cdn_unknown_exception";//未知异常
    public static final String CDN_CONNECT_TIMEOUT = "cdn_connect_timeout";//网络超时

    public static final String CDN_CONNECTED_TOO_SLOW = "cdn_connected_too_slow";//连接速度太慢

    public static final String CDN_DOWNLOAD_TOO_SLOW = "cdn_download_too_slow";//下载速度太慢

    public static final String CDN_CONNECT_FAIL = "cdn_connect_fail ";//连接失败

    public static final String DNS_FAIL = "dns_fail";//dns失败

    public static final String SYSTEM_EXCEPTION = "system_exception";//system exception

    public static final String CDN_HEAD_INFO_KEY = "cdn_head_info";

    public static final String PLAY_INFO = "play_info";

    /**
     * Network type codes: -1 means no network, so any non-negative code means a connection exists,
     * with 0 for mobile and 1 for Wi-Fi.
     */
    public static final int NETWORK_TYPE_NONE = -1;

    public static final int NETWORK_TYPE_MOBILE = 0;

    public static final int NETWORK_TYPE_WIFI = 1;
}
