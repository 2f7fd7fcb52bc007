/*
 * Callbacks that BaseFragmentPresenter forwards to each child presenter: view attach and detach,
 * plus create, destroy, pause and resume.
 */
package com.ximalaya.ting.android.car.framework.presenter;

import com.ximalaya.ting.android.car.framework.view.PageView;

public interface ChildPresenter {
    void attachView(PageView pageView);

    void detachView(boolean retainInstance);

    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();
}
