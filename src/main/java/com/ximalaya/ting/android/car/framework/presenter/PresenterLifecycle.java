package com.ximalaya.ting.android.car.framework.presenter;

import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.framework.view.PageView;

/**
 * presenter生命周期
 */
public interface PresenterLifecycle<V extends PageView, M extends Model> {
    //恢复
    void onResume();

    //懒创建
    void onLazyCreate();

    //销毁
    void onDestroy();

    //暂停
    void onPause();
}
