/*
 * Static helpers for the download statistics: rounding times, resolving a URL's host, turning a
 * throwable into text, and logging one record. The statistics settings live in a private static
 * field that only getCdnConfigModel reads.
 */
package com.ximalaya.ting.android.player.cdn;

import android.net.Uri;

import com.ximalaya.ting.android.opensdk.model.xdcs.CdnConfigModel;
import com.ximalaya.ting.android.player.Logger;
import com.ximalaya.ting.android.player.XMediaplayerJNI;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;

/**
 * Helpers of the CDN download statistics.
 */
public class CdnUtil {
    private static CdnConfigModel cdnConfigModel;

    /**
     * The statistics settings; null while none are set, which turns the statistics off.
     */
    public static CdnConfigModel getCdnConfigModel() {
        return cdnConfigModel;
    }

    /**
     * Rounds to one decimal. A time (isRate false) is given in milliseconds and comes back in
     * seconds; a rate (isRate true) keeps its unit. Example: 1234 ms gives 1.2.
     */
    public static float oneDecimal(float value, boolean isRate) {
        float v = isRate ? value : value / 1000f;
        // Math.round rounds a half upward. Example: 1250 ms gives 1.25, then 12.5, which rounds to
        // 13, giving 1.3; 1240 ms gives 1.2.
        return Math.round(v * 10f) / 10f;
    }

    /**
     * The address the URL's host resolves to, or "" when it cannot be resolved.
     */
    public static String getUrlIp(String url) {
        try {
            String host = Uri.parse(url).getHost();
            // The DNS lookup blocks, so call this off the main thread. An unknown host, a URL with
            // no host, or any exception gives "".
            return host == null ? "" : InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String exception2String(Throwable throwable) {
        // Gives the whole stack trace, causes included, as one multi-line string.
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Reports one failed or slow attempt. There is no statistics collector here, so the record
     * goes to the player log.
     */
    public static void statDownLoadCDN(CdnCollectDataForPlay data, CdnConfigModel config) {
        // Only the record's toString reaches the log, and only while isDebug is on; config is not
        // read.
        Logger.log(XMediaplayerJNI.Tag, "cdn stat: " + data);
    }
}
