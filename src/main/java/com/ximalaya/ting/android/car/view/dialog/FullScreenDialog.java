/*
 * Shows a borderless, full-screen, transparent dialog with an empty view, and closes it by itself
 * after a delay each time it is shown. onCreate sets the full-screen flag, MATCH_PARENT size, no
 * dimming and a transparent background. show posts mDismissRunnable on MainThread, and dismiss and
 * hide remove it, so a dismissed or hidden dialog keeps no pending auto-dismiss. Every touch on
 * the dialog is consumed.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.MainThread;

public class FullScreenDialog extends Dialog {
    /**
     * Delay passed to MainThread.postDelayed in show; setDismissTime changes it only for later
     * show calls.
     */
    private int mDismissDelayTime = 3;
    /**
     * One shared Runnable instance, so removeCallbacks in show, dismiss and hide finds the same
     * object that was posted.
     */
    private Runnable mDismissRunnable = this::dismiss;

    public FullScreenDialog(Context context) {
        super(context, R.style.warming_dialog_normal_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty View is the content, so only the window itself is shown.
        setContentView(new View(getContext()));
        if(getWindow() != null){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();

            lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
        }

        Window window = getWindow();
        if(window != null){
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Zero dim amount together with the transparent background leaves the screen behind
            // the dialog fully visible.
            windowParams.dimAmount = 0.0F;
            window.setAttributes(windowParams);
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setDismissTime(int time){
        mDismissDelayTime = time;
    }

    @Override
    public void show() {
        super.show();
        // Removing before posting keeps repeated show calls from stacking timers; the delay
        // restarts from the latest show.
        MainThread.removeCallbacks(mDismissRunnable);
        MainThread.postDelayed(mDismissRunnable,mDismissDelayTime);
    }

    @Override
    public void dismiss() {
        MainThread.removeCallbacks(mDismissRunnable);
        super.dismiss();
    }

    @Override
    public void hide() {
        MainThread.removeCallbacks(mDismissRunnable);
        super.hide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super consumes every touch and bypasses Dialog's default
        // touch handling, including cancel on touching outside.
        return true;
    }
}
