/*
 * Forwards the framework countdown callbacks to one optional TickListener under the names onTick2
 * and onFinish2. While no listener is set, ticks and the finish are dropped. It can also overwrite
 * the total duration of any CountDownTimer by reflection.
 */
package com.ximalaya.ting.android.car.tools;

import android.os.CountDownTimer;
import android.util.Log;

import java.lang.reflect.Field;

public class MillisCountDownTimer extends CountDownTimer {
    private TickListener listener;

    public MillisCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick2(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish2();
        }
    }

    /**
     * 反射动态修改mMillisInFuture属性
     */
    public void setMillisInFuture(long millisInFuture, CountDownTimer countDownTimer) {
        try {
            Class<?> countDownTimerClass = Class.forName("android.os.CountDownTimer");
            Field mMillisInFuture = countDownTimerClass.getDeclaredField("mMillisInFuture");
            mMillisInFuture.setAccessible(true);
            mMillisInFuture.set(countDownTimer, millisInFuture);
        } catch (Exception e) {
            Log.e("Timer", "反射类android.os.CountDownTimer.mMillisInFuture失败： " + e);
        }
    }

    /**
     * Replaces any earlier listener; passing null silences the callbacks.
     */
    public void setListener(TickListener TickListener) {
        this.listener = TickListener;
    }

    public interface TickListener {

        void onFinish2();

        void onTick2(long millisUntilFinished);
    }


}
