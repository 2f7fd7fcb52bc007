/*
 * Progress dialog with one text line that closes itself 8 seconds after each show if it is still
 * showing. show cancels any pending timeout and posts a new one on the main thread, so calling
 * show again restarts the countdown, while dismiss cancels it. onTouchEvent consumes every touch
 * event that reaches the dialog.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.business.module.pop.IPDialog;

public class ProgressDialog extends IPDialog {
    private TextView titleView;
    private ProgressTimeoutListener listener;
    public ProgressDialog(Activity activity) {
        super(activity, R.style.top_dialog_style);
    }

    @Override
    protected boolean isFullScreen() {
        // AppConfig.DISABLE_FULL_SCREEN overrides the base decision and forces non-full-screen.
        if (AppConfig.DISABLE_FULL_SCREEN) {
            return false;
        }
        return super.isFullScreen();
    }

    @Override
    protected void inflateContent(Activity activity) {
        super.inflateContent(activity);
        titleView = findViewById(R.id.text);
    }

    public ProgressDialog setText(String text) {
        // titleView exists only after inflateContent; calling this earlier dereferences null.
        titleView.setText(text);
        return this;
    }

    @Override
    public void dismiss() {
        MainThread.removeCallbacks(dismissTask);
        super.dismiss();
    }

    public interface ProgressTimeoutListener{
        void onTimeout();
    }

    @Override
    public void show() {
        super.show();
        MainThread.removeCallbacks(dismissTask);
        // 8 * 1000 ms is 8000 ms, so the countdown lasts 8 seconds.
        MainThread.postDelayed(dismissTask, 8 * 1000);
    }

    // 超时后自动关闭
    private Runnable dismissTask =new Runnable() {
        @Override
        public void run() {
            // A timeout that fires after the dialog is already hidden does nothing.
            if (!isShowing()){return;}
            if (listener !=null){
                listener.onTimeout();
            }
            dismiss();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_progress_dialog;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
