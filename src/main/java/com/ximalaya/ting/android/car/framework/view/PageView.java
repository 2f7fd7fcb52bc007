/*
 * Page operations a presenter calls: switching loading, error, empty and normal states, progress
 * dialogs, and canUpdateUi checks.
 */
package com.ximalaya.ting.android.car.framework.view;

import android.content.Context;

/**
 * View 基类
 */
public interface PageView {
    boolean canUpdateUi();

    Context getContext();

    void hideProgressDialog();

    void showLoading();

    void showNetError();

    void showNoContent();

    void showNormalContent();

    void showProgressDialog(String message);
}
