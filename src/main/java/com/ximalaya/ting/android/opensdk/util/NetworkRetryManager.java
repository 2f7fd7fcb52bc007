/*
 * Decides whether a playback error should be retried automatically, and retries again once the
 * network comes back. shouldRetry counts repeated errors for the same data id and retries up to
 * three times while a network is connected. When it gives up, it sets retryFailed and
 * lastErrorTime. The receiver, set up by registerNetworkReceiver, reads those two fields and
 * retries when the network changes to connected within thirty seconds of that failure. reset
 * clears this shared static state.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.service.PlayerServiceHelper;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

public class NetworkRetryManager {
    /**
     * retryCounts[0]:上一次错误的id，retryCounts[1]:自动重试的次数
     */
    private static long[] retryCounts = {0, 0};
    /**
     * 重试失败
     */
    public static boolean retryFailed = false;
    /**
     * Millisecond time of the last give-up; the receiver retries only within 30 seconds of it.
     */
    public static long lastErrorTime = 0L;

    /**
     * Last network state the receiver saw, so broadcasts that repeat the same state can be
     * ignored.
     */
    private static NetworkUtils.NetworkState lastNetworkState;
    private static NetworkChangeReceiver receiver;

    public static void registerNetworkReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            if (receiver == null) {
                receiver = new NetworkChangeReceiver();
            }
            // The same receiver object is reused each time it is registered, and a failure to
            // register is only logged.
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterNetworkReceiver(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放出错时判断是否自动重试播放
     */
    public static boolean shouldRetry(XmPlayerException exception) {
        XmPlayerService service = XmPlayerService.getInstance();
        if (service == null) {
            return false;
        }
        PlayableModel model = service.getCurrentPlayableModel();
        if (model == null) {
            return false;
        }
        if ("live_flv".equals(model.getKind())) {
            return false;
        }

        // Errors with what 612, or what 711 with extra -1009, are never retried and leave the
        // counters unchanged.
        if (exception.getmWhat() == 612) {
            return false;
        }

        if (exception.getmWhat() == 711 && exception.getmExtra() == -1009) {
            return false;
        }

        // Example: the first error on id 5 sets the count to 0 and retries, and the second and
        // third raise it to 1 and 2 and retry. The fourth raises it to 3, fails the check and sets
        // retryFailed. An error on a different id starts again at 0.
        if (retryCounts[0] != model.getDataId()) {
            retryCounts[0] = model.getDataId();
            retryCounts[1] = 0;
        } else {
            retryCounts[1]++;
        }
        if (NetworkUtils.isNetworkConnected(service) && retryCounts[1] < 3) {
            LogUtil.debug("TingLocalMediaService retryCount " + retryCounts[1]);
            service.retryPlay(false);
            return true;
        } else {
            retryFailed = true;
            lastErrorTime = System.currentTimeMillis();
            return false;
        }
    }

    public static void reset() {
        retryFailed = false;
        lastErrorTime = 0;
        retryCounts[0] = 0;
        retryCounts[1] = 0;
    }

    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            NetworkUtils.NetworkState lastStatus = NetworkUtils.getNetworkState(context);
            // Returning on an unchanged state means a run of identical connectivity broadcasts
            // leads to at most one retry.
            if (lastNetworkState == lastStatus) {
                return;
            }
            lastNetworkState = lastStatus;
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)
                    && NetworkUtils.isNetworkConnected(context)
                    && retryFailed && System.currentTimeMillis() - lastErrorTime < 30 * 1000
                    && PlayerServiceHelper.isStarted && XmPlayerService.getInstance() != null) {
                XmPlayerService.getInstance().retryPlay(false);
            }
        }
    }
}
