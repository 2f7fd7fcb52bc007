/*
 * Shows one image in a small square dialog: either a QR code built from a URL off the UI thread,
 * or a bitmap or drawable the caller already has. All show, close and isShowing calls go through
 * mDialog. After release() sets it to null, those calls do nothing or return false. A QR render
 * still in flight then never shows the dialog. A click anywhere on the content view closes it.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncCallback;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncTasks;
import com.ximalaya.ting.android.car.carbusiness.util.QrCodeUtil;

public class QrCodeDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private ImageView mImageView;

    public QrCodeDialog(final Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.image_dialog, null);
        mImageView = (ImageView)view.findViewById(R.id.image);
        mDialog = new Dialog(context, R.style.warming_dialog);
        mDialog.setCancelable(false);
        mDialog.setContentView(view);

        // Android turns cancelable back on when outside-touch cancel is enabled, so this call
        // undoes the setCancelable(false) above and back press can close the dialog too.
        mDialog.setCanceledOnTouchOutside(true);
        Window win = mDialog.getWindow();
        WindowManager.LayoutParams params = win
                .getAttributes();
        params.width = context.getResources().getDimensionPixelOffset(R.dimen.size_200px);
        // Height copies width, so the window is a size_200px square.
        params.height = params.width;
        win.setAttributes(params);
        // Only the inflated root gets the listener, so a tap on the image closes the dialog only
        // if the image view passes its clicks to the root.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * The QR bitmap is built on an IO thread at size_320px on each side, then applied and shown on
     * the UI thread. If createQrCode returns null, the dialog stays hidden and nothing is
     * reported.
     */
    public void show(String url) {
        if (mDialog != null) {
            AsyncTasks.executeAsync(new AsyncCallback<Bitmap>() {
                @Override
                public Bitmap doInIOThread() {
                    Bitmap bitmap = QrCodeUtil.createQrCode(url
                            , mContext.getResources().getDimensionPixelOffset(R.dimen.size_320px)
                            , mContext.getResources().getDimensionPixelOffset(R.dimen.size_320px));
                    return bitmap;
                }

                @Override
                public void doInUIThread(Bitmap bitmap) {
                    // mDialog is checked again here, since release() may run before the callback
                    // arrives.
                    if (bitmap != null && mImageView != null && mDialog != null) {
                        mImageView.setImageBitmap(bitmap);
                        mDialog.show();
                    }
                }
            });
        }
    }

    public void show(Bitmap bitmap) {
        if (mDialog != null) {
            mImageView.setImageBitmap(bitmap);
            mDialog.show();
        }
    }

    public void show(Drawable drawable) {
        if (mDialog != null) {
            mImageView.setImageDrawable(drawable);
            mDialog.show();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Drops the reference without dismissing, so a dialog already on screen stays up; this object
     * can't reach it again.
     */
    public void release() {
        if (mDialog != null) {
            mDialog = null;
        }
    }

    /**
     * Unlike close(), dismisses only while showing; it is reached through onClick.
     */
    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
