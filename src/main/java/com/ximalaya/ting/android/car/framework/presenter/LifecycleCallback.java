package com.ximalaya.ting.android.car.framework.presenter;

/**
 * Componet回调接口
 */
public interface LifecycleCallback {
    /**
     * 创建回调
     */
    void onCreate();

    /**
     * 销毁回调
     */
    void onDestroy();
}
