/*
 * Builds and shows a centered AlertDialog whose window content is a custom inflated layout with a
 * title, a message and up to three buttons (ok, neutral, cancel). Text and callback setters only
 * store values in fields, which initMain and the apply methods write into the layout when a show
 * method runs. Style setters instead change the found views at once, so they can be called any
 * time after construction. Each show method runs initMain first and then makes its chosen buttons
 * visible and wires them to listeners that dismiss the dialog and run the stored callback.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;

public class DialogBuilder  {

    /**
     * Created in the constructor and reused for every show; all resource-id setters resolve
     * strings through its context.
     */
    AlertDialog dialog;
    private View layout;
    /**
     * Set only when the constructor's requested layout id is alert_dialog, so the setters that use
     * it do nothing for other layouts.
     */
    private TextView mTvContent;
    private TextView titleTv, msgTv, okBtn, neutralBtn, cancelBtn;
    private String title = "温馨提示";
    private String okBtnText = "确定",
            neutralBtnText = "忽略",
            cancelBtnText = "取消";
    private CharSequence message = "是否确认？";

    /**
     * Outside-touch flags only ever turn off together with cancelable (see setCancelable); they
     * decide whether cancelCallback runs when the dialog is cancelled rather than clicked.
     */
    private boolean cancelable = true,
            outsideTouchCancel = true,
            outsideTouchExecCallback = true;

    /**
     * Fraction of the shorter screen side used as the dialog width in initMain.
     */
    private float mWidthPercent = 0.75f;

    DialogCallback cancelCallback;
    DialogCallback neutralCallback;
    DialogCallback okCallback;

    private Context context;

    /**
     * Empty listener, installed in initMain so that a dismiss listener is always present.
     */
    private OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    };

    /**
     * Shows titleTv right away and has no null check, so it needs a layout containing title_tv;
     * the text itself is applied only in initMain.
     */
    public DialogBuilder setTitle(String title) {
        this.title = title;
        titleTv.setVisibility(View.VISIBLE);
        return this;
    }


    public DialogBuilder setTitle(int resId) {
        this.title = dialog.getContext().getString(resId);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * @param message
     *            资源ID
     */
    public DialogBuilder setMessage(int message) {
        this.message = dialog.getContext().getString(message);
        return this;
    }

    public DialogBuilder setOkBtn(String okBtnText) {
        this.okBtnText = okBtnText;
        return this;
    }

    public DialogBuilder setOkBtn(int okBtnText) {
        this.okBtnText = dialog.getContext().getString(okBtnText);
        return this;
    }

    public DialogBuilder setOkBtn(String okBtnText, DialogCallback callback) {
        this.okBtnText = okBtnText;
        this.okCallback = callback;
        return this;
    }

    public DialogBuilder setOkBtn(DialogCallback callback) {
        this.okCallback = callback;
        return this;
    }


    public DialogBuilder setOkBtn(int resId, DialogCallback callback) {
        this.okBtnText = dialog.getContext().getString(resId);
        this.okCallback = callback;
        return this;
    }

    public DialogBuilder setNeutralBtn(String neutralBtnText, DialogCallback callback) {
        this.neutralBtnText = neutralBtnText;
        this.neutralCallback = callback;
        return this;
    }

    public DialogBuilder setNeutralBtn(int resId, DialogCallback callback) {
        this.neutralBtnText = dialog.getContext().getString(resId);
        this.neutralCallback = callback;
        return this;
    }

    public DialogBuilder setCancelBtn(String cancelBtnText, DialogCallback callback) {
        this.cancelBtnText = cancelBtnText;
        this.cancelCallback = callback;
        return this;
    }

    public DialogBuilder setCancelBtn(int resId, DialogCallback callback) {
        this.cancelBtnText = dialog.getContext().getString(resId);
        this.cancelCallback = callback;
        return this;
    }

    public DialogBuilder setCancelBtn(DialogCallback callback) {
        this.cancelCallback = callback;
        return this;
    }

    public DialogBuilder setCancelBtn(String cancelBtnText) {
        this.cancelBtnText = cancelBtnText;
        return this;
    }

    public DialogBuilder setCancelBtn(int resId) {
        this.cancelBtnText = dialog.getContext().getString(resId);
        return this;
    }

    /**
     * Uses TextView.setTextSize(float), so the value is in sp; zero or negative sizes are ignored.
     */
    public DialogBuilder setTitleTextSize(float size) {
        if (size > 0) {
            if (titleTv != null)
                titleTv.setTextSize(size);
        }
        return this;
    }

    public DialogBuilder setMsgTextSize(float size) {
        if (size > 0) {
            if (msgTv != null)
                msgTv.setTextSize(size);
        }
        return this;
    }

    public DialogBuilder setBtnTextSize(float size) {
        if (size > 0) {
            if (cancelBtn != null)
                cancelBtn.setTextSize(size);
            if (okBtn != null)
                okBtn.setTextSize(size);
            if (neutralBtn != null)
                neutralBtn.setTextSize(size);
        }
        return this;
    }

    /**
     * Applied at once to whichever buttons exist; a zero id clears that button's background.
     */
    public DialogBuilder setBtnBackground(int cancelBackground, int neutralBackground, int okBackground) {
        if (cancelBtn != null)
            cancelBtn.setBackgroundResource(cancelBackground);
        if (okBtn != null)
            okBtn.setBackgroundResource(okBackground);
        if (neutralBtn != null)
            neutralBtn.setBackgroundResource(neutralBackground);
        return this;
    }
    public DialogBuilder setBackgroundResource(int res) {
        if (layout != null)
            layout.setBackgroundResource(res);
        return this;
    }

    /**
     * Reads a dimension resource as whole pixels and applies it in px units, so the size does not
     * scale again with the font setting.
     */
    public DialogBuilder setTitleTextSizeId(int resId) {
        if (resId > 0) {
            if (titleTv != null)
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dialog.getContext().getResources().getDimensionPixelSize(resId));
        }
        return this;
    }

    public DialogBuilder setMsgTextSizeId(int resId) {
        if (resId > 0) {
            if (msgTv != null)
                msgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dialog.getContext().getResources().getDimensionPixelSize(resId));
        }
        return this;
    }

    public DialogBuilder setTitleTextColor(int  color) {
            if (titleTv != null)
                titleTv.setTextColor(color);
        return this;
    }

    public DialogBuilder setMsgTextColor(int  color) {
            if (msgTv != null)
                msgTv.setTextColor(color);
        return this;
    }

    public DialogBuilder setContentTextColor(int  color) {
        if (mTvContent != null)
            mTvContent.setTextColor(color);
        return this;
    }

    public DialogBuilder setCancelTextColor(int  color) {
        if (cancelBtn != null)
            cancelBtn.setTextColor(color);
        return this;
    }

    public DialogBuilder setOkTextColor(int  color) {
        if (okBtn != null)
            okBtn.setTextColor(color);
        return this;
    }

    public DialogBuilder setNeutralTextColor(int  color) {
        if (neutralBtn != null)
            neutralBtn.setTextColor(color);
        return this;
    }
    /**
     * Fans out to each color setter, each of which skips views that were not found.
     */
    public DialogBuilder setAllTextColor(int color) {
        setTitleTextColor(color);
        setMsgTextColor(color);
        setContentTextColor(color);
        setCancelTextColor(color);
        setOkTextColor(color);
        setNeutralTextColor(color);
        return this;
    }

    /**
     * The dimension is resolved once and shared by all three buttons.
     */
    public DialogBuilder setBtnTextSizeId(int resId) {
        if (resId > 0){
            float btnTextSize=dialog.getContext().getResources().getDimensionPixelSize(resId);
            if (cancelBtn != null)
                cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            if (okBtn != null)
                okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            if (neutralBtn != null)
                neutralBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,btnTextSize);
        }
        return this;
    }
    /**
     * Despite the name, this caps the message at the given number of lines through setMaxLines.
     */
    public DialogBuilder setMsgMinLines(int maxLines) {
        if (msgTv != null)
            msgTv.setMaxLines(maxLines);
        return this;
    }
    /**
     * Passing false also turns off outside-touch cancel and its callback; passing true leaves both
     * flags as they were.
     */
    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (!cancelable) {
            setOutsideTouchCancel(false);
            setOutsideTouchExecCallback(false);
        }
        return this;
    }

    /**
     * Turning outside cancel off also clears outsideTouchExecCallback, since a callback for a
     * touch that cannot cancel would never run.
     */
    private DialogBuilder setOutsideTouchCancel(boolean outsideTouchCancel) {
        if (!outsideTouchCancel)
            outsideTouchExecCallback = false;
        this.outsideTouchCancel = outsideTouchCancel;
        return this;
    }

    private DialogBuilder setOutsideTouchExecCallback(boolean outsideTouchExecCallback) {
        this.outsideTouchExecCallback = outsideTouchExecCallback;
        return this;
    }

    /**
     * Shows only the ok button.
     */
    public void showWarning() {
        initMain();
        applyNeutral(false);
        applyCancel(false);
        applyOk(true);

        TextView okBtn = (TextView) layout.findViewById(R.id.ok_btn);
        // Both calls replace the background, so the drawable set on the next line is the one
        // shown.
        okBtn.setBackgroundResource(R.drawable.btn_bg_selector_blue_left_right);
        okBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_dialog_okbtn));
    }

    /**
     * Shows ok and cancel, hides neutral.
     */
    public void showConfirm() {
        initMain();
        applyOk(true);
        applyCancel(true);
        applyNeutral(false);
    }

    public void showMultiButton() {
        initMain();
        applyOk(true);
        applyCancel(true);
        applyNeutral(true);
    }


    /**
     * 主体
     */
    @SuppressLint("NewApi")
    private void initMain() {
        // only shown for an Activity that is still alive
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // The window content and attributes are set after show(), once the AlertDialog's window
        // has been set up.
        dialog.show();
        dialog.setOnDismissListener(onDismissListener);

        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int with = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();
        // Both branches base the width on the shorter screen side and set height to width times
        // 0.5625 (9:16). For 1920x1080 and 0.75: width 1080*0.75 = 810, height 810*0.5625 =
        // 455.625, cast down to 455.
        if (with > height) {
            params.width = (int) ((float) height * mWidthPercent);
            params.height = (int) ((float) params.width * 0.5625f);
        } else {
            params.width = (int) ((float) with * mWidthPercent);
            params.height = (int) ((float) params.width * 0.5625f);
        }
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchCancel);
        ((TextView) layout.findViewById(R.id.title_tv)).setText(title);
        ((TextView) layout.findViewById(R.id.msg_tv)).setText(message);
        ((TextView) layout.findViewById(R.id.msg_tv))
                .setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Binds the ok text and listener when shown, otherwise removes the button from the layout with
     * GONE.
     */
    private void applyOk(boolean show) {
        if (show) {
            TextView tv = (TextView) layout.findViewById(R.id.ok_btn);
            tv.setText(okBtnText);
            tv.setOnClickListener(new OkClickListener());
            tv.setVisibility(View.VISIBLE);
        } else
            layout.findViewById(R.id.ok_btn).setVisibility(View.GONE);
    }

    /**
     * Dismisses before running the callback, so the callback runs with the dialog already closed;
     * dismiss does not fire the cancel listener.
     */
    private class OkClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (dialog != null)
                dialog.dismiss();
            if (okCallback != null)
                okCallback.onExecute();
        }
    }

    /**
     * Unlike the other two, showing does not set VISIBLE, so the neutral button relies on its
     * visibility in the layout.
     */
    private void applyNeutral(boolean show) {
        if (show) {
            TextView tv = (TextView) layout.findViewById(R.id.neutral_btn);
            tv.setText(neutralBtnText);
            tv.setOnClickListener(new NeutralClickListener());
        } else
            layout.findViewById(R.id.neutral_btn).setVisibility(View.GONE);
    }

    private class NeutralClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (dialog != null)
                dialog.dismiss();
            if (neutralCallback != null)
                neutralCallback.onExecute();
        }
    }

    /**
     * Besides the button, this registers the dialog's cancel listener when both outside-touch
     * flags are true, so back press, outside touch or cancle() also run cancelCallback.
     */
    private void applyCancel(boolean show) {
        if (show) {
            TextView cancelBtn = (TextView) layout.findViewById(R.id.cancel_btn);
            cancelBtn.setText(cancelBtnText);
            cancelBtn.setOnClickListener(new CancelClickListener());
            cancelBtn.setVisibility(View.VISIBLE);
        } else
            layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);

        // The button path uses dismiss(), which does not trigger onCancel, so a click runs
        // cancelCallback exactly once.
        if (outsideTouchCancel && outsideTouchExecCallback) {
            dialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (cancelCallback != null)
                        cancelCallback.onExecute();
                }
            });
        }
    }

    private class CancelClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (dialog != null)
                dialog.dismiss();
            if (cancelCallback != null)
                cancelCallback.onExecute();
        }
    }
    /**
     * Affects only mTvContent, so it does nothing unless the alert_dialog layout was requested.
     */
    public void setSingleLine() {
        if (mTvContent != null) {
            mTvContent.setMaxLines(1);
        }
    }
    /**
     * False before construction finishes or when the dialog is not on screen.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
    /**
     * cancel() fires the cancel listener set in applyCancel, if one was registered.
     */
    public void cancle() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Keeps callers from building an instance without a context and layout.
     */
    private DialogBuilder() {
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("ResourceType")
    public DialogBuilder(Context context,int layoutId,float widthPercent) {
        this.mWidthPercent=widthPercent;
        this.context=context;
        // From Honeycomb on, the menuDialog theme is passed to the builder; older versions get the
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new AlertDialog.Builder(context, R.style.menuDialog).create();
        } else {
            dialog = new AlertDialog.Builder(context).create();
        }
        try {
            // Inflated with the application context and no parent; if inflating the given id
            // throws, the alert_dialog layout is used instead.
            layout = LayoutInflater.from(context.getApplicationContext()).inflate(layoutId, null);
        } catch (Exception e) {
            layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.alert_dialog, null);
        }
        if (layout != null) {
            // Compares the requested id, not the inflated layout, so the fallback path leaves
            // mTvContent null; the height cast assumes msg_tv sits in a LinearLayout and caps it
            // at a third of the screen height.
            if(layoutId==R.layout.alert_dialog){
                mTvContent=(TextView)layout.findViewById(R.id.msg_tv);
                LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)mTvContent.getLayoutParams();
                params.height=ScreenUtil.getScreenHeight()/3;
                mTvContent.setLayoutParams(params);
            }
            // Any id missing from the layout leaves its field null, which the setters' null checks
            // tolerate.
            msgTv = (TextView) layout.findViewById(R.id.msg_tv);
            titleTv = (TextView) layout.findViewById(R.id.title_tv);
            cancelBtn = (TextView) layout.findViewById(R.id.cancel_btn);
            okBtn = (TextView) layout.findViewById(R.id.ok_btn);
            neutralBtn = (TextView) layout.findViewById(R.id.neutral_btn);
        }
    }


    /**
     * Single no-argument action run after the dialog is dismissed or cancelled.
     */
    public interface DialogCallback {
        void onExecute();
    }

}
