/*
 * Decides whether tracing is enabled from a string state and two throttles checked against
 * server-synced time. One throttle uses a seconds interval anchored at a last time; the other uses
 * a millisecond value plus a random delay. setLastTime and setIntervalMillis each clear the other
 * throttle's fields. getInstance returns one shared instance.
 */
package com.ximalaya.ting.android.xmtrace;

import com.ximalaya.ting.android.timesync.ServerTimeSync;

import java.util.Random;

/**
 * 记录开关
 *
 */
public class TraceSwitch {
    public static String SWITCH_KEY = "x-a1-ubt-switch";

    private long lastTime; // 上次触发任务的时刻
    private int intervalSeconds; // 触发任务的时间间隔
    private int sampleSize = 500;
    private String switchState = "on";

    private static TraceSwitch instance = new TraceSwitch();

    private long intervalMillis;
    private long randomDelayMillis = 0; // 分钟间隔打开时，触发延迟

    public static TraceSwitch getInstance() {
        return instance;
    }

    /**
     * Returns false when the state is "off". It also returns false while the seconds window is
     * open: with intervalSeconds 30 and lastTime set, that lasts until lastTime + 30000. It also
     * returns false while intervalMillis plus the random delay is still ahead of server time.
     */
    public boolean isEnabled() {
        if ("off".equals(switchState)) {
            return false;
        }

        if (intervalSeconds != 0 && lastTime > 0 && lastTime + intervalSeconds * 1000 > ServerTimeSync.getCurrentTime()) {
            return false;
        }

        return !(intervalMillis > 0 && randomDelayMillis > 0 && (intervalMillis + randomDelayMillis) > ServerTimeSync.getCurrentTime());
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    /**
     * Non-positive sizes fall back to the default, so 0 or -3 both become 500.
     */
    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
        if (this.sampleSize <= 0) {
            this.sampleSize = 500;
        }
    }

    public void setSwitchState(String switchState) {
        this.switchState = switchState;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
        intervalMillis = 0L;
        randomDelayMillis = 0;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        lastTime = 0L;
        intervalSeconds = 0;
        // Seeding Random with server time gives a delay in [0, 240000) ms; lastTime and
        // intervalSeconds are cleared, which disables the seconds check.
        randomDelayMillis = new Random(ServerTimeSync.getCurrentTime()).nextInt(4 * 60 * 1000); // [0, 4min)
    }
}
