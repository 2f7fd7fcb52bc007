/*
 * Holds shared upload timing: the last attempt time, the failure count and a server-set state. It
 * also picks the collector URL from env. Uploads are allowed unless state is "off" and once the
 * failure backoff since the last attempt has passed.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import java.util.Random;

/**
 * 发送调度器
 */
public class UploadScheduler {
    public static String uploadTag = "";
    protected static int env = 1;
    protected long nextUploadTime;
    protected int failCount;
    protected String state = "";
    private long retryTime = 0L;

    protected boolean isUploadAllowed() {
        //如果是关闭了
        if ("off".equals(this.state)) {
            return false;
        } else {
            // A retryTime of 0 means it must be recomputed, which is how resetRetryTime takes
            // effect.
            if (this.retryTime <= 0L) {
                computeRetryTime();
            }
            return System.currentTimeMillis() >= this.nextUploadTime + this.retryTime;
        }
    }

    protected String getServerUrl() {
        // env values 1, 4 and 100 select a URL, and any other value falls back to the env 1 URL.
        if (env == 1) {
            return "https://logs.example/collector/xl/v2";
        } else if (env == 4) {
            return "https://logs-test.example/collector/xl/v2";
        } else {
            return env == 100 ? "https://staging.example/collector/xy-xld/v1" : "https://logs.example/collector/xl/v2";
        }
    }

    /**
     * 计算重新发送的时间
     */
    protected void computeRetryTime() {
        // Example: after two failures the wait is 600000 ms plus the random part.
        if (this.failCount == 0) {
            this.retryTime = 0L;
        } else if (this.failCount == 1) {
            //五分钟之后重新发送
            this.retryTime = 5 * 60 * 1000 + randomDelay();
        } else if (this.failCount == 2) {
            this.retryTime = 10 * 60 * 1000 + randomDelay();
        } else if (this.failCount >= 3) {
            this.retryTime = 20 * 60 * 1000 + randomDelay();
        }
    }

    private long randomDelay() {
        Random random = new Random(System.currentTimeMillis());
        // Yields 0 to 1798 seconds in milliseconds, because the modulo turns 1799 into 0.
        return random.nextInt(30 * 60) % (30 * 60 - 1) * 1000;
    }

    protected void resetRetryTime() {
        this.retryTime = 0L;
    }
}
