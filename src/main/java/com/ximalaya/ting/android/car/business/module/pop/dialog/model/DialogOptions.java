/*
 * Plain holder for a dialog's title, message and cancelable flag; setCancelable returns the same
 * object so calls can be chained.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog.model;

/**
 * 弹窗参数
 *
 */
public class DialogOptions {
    private String title;
    private String message;
    private boolean cancelable;


    public boolean isCancelable() {
        return cancelable;
    }

    public DialogOptions setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
