/*
 * Shows a fixed-size prompt about receiving VIP, with a cancel action and two confirm targets.
 * Cancel tells VipManager to cancel receiving and hides the dialog. The login text or the VIP
 * image opens the mine page and hides it. Both paths send a click event for page
 * "mainReceiveVipDialog". close() also drops the dialog, so this instance can't be shown again.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.device.VipManager;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;

public class SendVipDialog implements View.OnClickListener {


    private Dialog mDialog;

    public SendVipDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.send_vip_dialog, null);
        initListener(view);
        mDialog = new Dialog(context, R.style.warming_dialog);
        // With no outside-touch cancel set, back presses and outside taps leave the dialog up;
        // only the three click targets close it.
        mDialog.setCancelable(false);
        mDialog.setContentView(view);

        Window win = mDialog.getWindow();
        WindowManager.LayoutParams params = win
                .getAttributes();
        params.width = context.getResources().getDimensionPixelOffset(R.dimen.size_270px);
        params.height = context.getResources().getDimensionPixelOffset(R.dimen.size_258px);
        win.setAttributes(params);
    }


    private void initListener(View view) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        view.findViewById(R.id.iv_vip).setOnClickListener(this);
        // The view is built before the dialog, so listeners and text styling are set while it is
        // still detached.
        TextView mTextView = (TextView) view.findViewById(R.id.tv_des);
        SpannableStringBuilder tv_builder = new SpannableStringBuilder(mTextView.getText().toString());
        // The span covers indices 1 through 4 (end 5 is exclusive) of the tv_des text; text under
        // 5 characters makes setSpan throw IndexOutOfBoundsException.
        tv_builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.color_ea5c4a)), 1, 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(tv_builder);

    }


    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Once this is null, show() and close() do nothing, so a new SendVipDialog is needed
            // to show the prompt again.
            mDialog = null;
        }
    }


    @Override
    public void onClick(View v) {

        handleClick(v);
    }

    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                VipManager.getInstance().cancelReceiveVip();
                // Cancel only hides the dialog and keeps mDialog, so show() can bring it back.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                TrackingHelper.createClickEvent().setPage("mainReceiveVipDialog")
                        .setItem("dialogCancel")
                        .send();
                break;
            // Both confirm targets share one path: open the mine page, track "dialogOk", then
            // dismiss.
            case R.id.tv_login:
            case R.id.iv_vip:
                FragmentUtils.showMine();
                TrackingHelper.createClickEvent().setPage("mainReceiveVipDialog")
                        .setItem("dialogOk")
                        .send();
                mDialog.dismiss();
                break;
        }
    }


}
