/*
 * Reacts to two vehicle broadcasts: an MCU state of 0 stops playback through XmPlayerManager, and
 * an ACC key-on sends a keyReport event with the device model and UUID through TrackingHelper.
 * Both values are system properties read by getSystemProperty, with an empty-string fallback.
 */
package com.ximalaya.ting.android.car.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.lang.reflect.Method;

public class AccStateReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(AccStateReceiver.class.getSimpleName(),"onReceive "+ intent);
        String action = intent.getAction();
        if ("com.nwd.action.ACTION_MCU_STATE_CHANGE".equalsIgnoreCase(action)) {
            // A missing extra reads as 2 and falls to the default branch, so only an explicit 0
            // acts.
            byte mcuState = intent.getByteExtra("extra_mcu_state", (byte) 2);
            switch (mcuState) {
                // 状态0时暂停播放
                case 0:
                    XmPlayerManager.getInstance(context).stop();
                    break;
                default:
                    break;
            }
        }
        // A separate if, not an else-if; an action can match at most one of the two strings.
        if ("com.yunos.action.accstat".equalsIgnoreCase(action)) {
            // A missing accOn extra counts as true, so an ACC intent without it is still reported.
            boolean accOn = intent.getBooleanExtra("accOn", true);
            // 检测到KEY_ON
            if (accOn) {
                TrackingHelper.createReportOnlyEvent().withEventName("keyReport")
                            .singleParam("model", getModel())
                            .singleParam("uuid", getUuid())
                            .createModeEvent();
            }
        }
    }

    /**
     * 获取手机型号
     * @return 手机型号
     */
    public static String getModel(){
        return getSystemProperty("ro.yunos.model", "");
    }

    /**
     * 获取UUID
     */
    public static String getUuid(){
         return getSystemProperty("ro.aliyun.clouduuid", "");
    }

    /**
     * 获取手机属性
     * @param key 属性名
     * @param defaultValue 默认值
     * @return  属性值
     */
    public static String getSystemProperty(String key, String defaultValue) {
        // Calls android.os.SystemProperties.get(key, default) by reflection. Any exception is
        // printed and leaves the default in place, and a null result is also replaced by the
        // default.
        String value = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(null, key, defaultValue));
            if(value == null){
                value = defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
