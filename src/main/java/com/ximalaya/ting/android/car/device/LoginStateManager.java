/*
 * Builds the quit dialog on the current activity and sends the finish broadcast; the other public
 * methods are entry points that forward to one of these two. showExitDialog picks its buttons from
 * the measured width of the activity's content view: wider than 550 px gives three buttons, and
 * anything narrower gives a single confirm button.
 */
package com.ximalaya.ting.android.car.device;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.framework.manager.ActivityManager2;
import com.ximalaya.ting.android.car.tools.CarAlertDialogFactory;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.dialog.DialogBuilder;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class LoginStateManager {
    public static void showExitDialog() {
        Activity mActivity = ActivityManager2.getInstance().getCurrentActivity();

        // With no current activity, or no content view below, the method returns without showing a
        // dialog.
        if (mActivity == null) {
            return;
        }

        ViewGroup viewGroup = mActivity.findViewById(android.R.id.content);

        if (viewGroup == null) return;

        String message = ResourceUtil.getStringById(R.string.exit_message);
        DialogBuilder dialog = CarAlertDialogFactory.createAlertDialog(mActivity).setMessage(message);

        // getMeasuredWidth is 0 before the first layout pass, so a call that early gets the narrow
        // single-button dialog.
        if (viewGroup.getMeasuredWidth() > 550) {
            // The neutral button goes to the home page without quitting, OK sends the finish
            // broadcast, and Cancel only logs its click; each button logs its own item on the
            // mainQuitDialog page.
            dialog.setNeutralBtn("后台播放", new DialogBuilder.DialogCallback() {
                @Override
                public void onExecute() {
                    FragmentUtils.goHome();
                    TrackingHelper.createClickEvent().setPage("mainQuitDialog").setItem("dialogGohome").send();
                }
            }).setNeutralTextColor(ResourceUtil.getColorById(R.color.white)).setOkBtn("退出", new DialogBuilder.DialogCallback() {
                @Override
                public void onExecute() {
                    sendFinishBroadcast();
                    TrackingHelper.createClickEvent().setPage("mainQuitDialog").setItem("dialogOk").send();
                }
            }).setOkTextColor(ResourceUtil.getColorById(R.color.color_a6acb1)).setCancelBtn("取消", new DialogBuilder.DialogCallback() {
                @Override
                public void onExecute() {
                    TrackingHelper.createClickEvent().setPage("mainQuitDialog").setItem("dialogCancel").send();
                }
            }).setCancelTextColor(ResourceUtil.getColorById(R.color.color_a6acb1));
        } else {
            dialog.setOkBtn("确定", new DialogBuilder.DialogCallback() {
                @Override
                public void onExecute() {
                    // The narrow dialog's confirm also sets the player to list play mode before
                    // the finish broadcast, which the wide dialog's quit button does not do.
                    XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(PlayMode.PLAY_MODEL_LIST);
                    sendFinishBroadcast();
                }
            });
        }

        dialog.setSingleLine();
        // Same width test as above, so the show call matches the buttons that were set.
        if (viewGroup.getMeasuredWidth() > 550) {
            dialog.showMultiButton();
        } else {
            dialog.showConfirm();
        }
    }

    public static void sendFinishBroadcast() {
        // The action is sent through the application context; this class only sends it and closes
        // nothing itself.
        Intent intent = new Intent("com.ximalaya.ting.android.car.finish");
        AppContext.getContext().sendBroadcast(intent);
    }

    // The names below are the ones pages and dialogs call.

    /**
     * Back pressed on the last page: asks whether to quit.
     */
    public static void handleBackExit() {
        showExitDialog();
    }

    /**
     * Quits the app.
     */
    public static void logout() {
        // Quits without any dialog, unlike handleBackExit.
        sendFinishBroadcast();
    }

    /**
     * The user agreement was declined: the app quits.
     */
    public static void onAgreementDeclined() {
        sendFinishBroadcast();
    }
}
