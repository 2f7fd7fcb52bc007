/*
 * Estimates server wall-clock time from one asynchronous OkHttp GET and gives callers a corrected
 * current time. sync stores the server's millisecond value plus half the round trip, paired with
 * the monotonic elapsedRealtime instant it describes. getCurrentTime extends that pair by the
 * elapsed time since and prefers the local clock unless the gap reaches two minutes.
 */
package com.ximalaya.ting.android.timesync;

import android.os.SystemClock;

import com.ximalaya.ting.android.opensdk.httputil.HostSetting;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 与服务器同步时间，用于校正本地时间
 */
public class ServerTimeSync {
    /**
     * Estimated server time in ms at the elapsedRealtime instant held in serverTime; both stay 0
     * until a response is parsed.
     */
    private static long serverTimeMillis;
    private static long serverTime;
    private static AtomicBoolean syncing = new AtomicBoolean(false);

    public static void sync() {
        if (syncing.get()) {
            return;
        }
        syncing.set(true);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        OkHttpClient okHttpClient = builder.build();

        Call call = okHttpClient.newCall(new Request.Builder().get()
                .url(HostSetting.apply("http://timesync.example/config/ts/v1/currTime"))
                .build());
        final long requestStart = SystemClock.elapsedRealtime();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                syncing.set(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                serverTime = SystemClock.elapsedRealtime();
                // Half the round trip is taken as the one-way delay: a request sent at 1000 ms
                // elapsed and answered at 1400 gives 200.
                long time = (serverTime - requestStart) / 2;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    long serverMillis = jsonObject.getLong("data");
                    long now = SystemClock.elapsedRealtime();
                    // Time spent reading and parsing the body is added, and serverTime moves to
                    // now, so the pair describes one instant.
                    serverTimeMillis = serverMillis + time + (now - serverTime);
                    serverTime = now;
                } catch (Exception e) {
                    syncing.set(false);
                }
            }
        });
    }

    /**
     * 与服务器时间相差不足两分钟时直接使用本地时间
     */
    public static long getCurrentTime() {
        if (serverTimeMillis > 0 && serverTime > 0) {
            long nearTime = serverTimeMillis + (SystemClock.elapsedRealtime() - serverTime);
            // Within 120000 ms of the server estimate the local clock is returned; only a larger
            // gap returns the estimate.
            if (Math.abs(nearTime - System.currentTimeMillis()) < 2 * 60 * 1000) {
                return System.currentTimeMillis();
            } else {
                return nearTime;
            }
        } else {
            return System.currentTimeMillis();
        }
    }
}
