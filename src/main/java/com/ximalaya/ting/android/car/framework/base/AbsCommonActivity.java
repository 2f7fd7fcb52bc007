package com.ximalaya.ting.android.car.framework.base;

/**
 * Common base of the app's activities.
 */
public abstract class AbsCommonActivity extends BaseActivity {
}
