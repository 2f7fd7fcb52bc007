/*
 * Creates the car-screen alert dialog builder: a DialogBuilder on the alert_dialog layout at 0.9
 * scale, with a gray background, white text and 16sp title, message and button text. The button
 * backgrounds follow the current car mode, and the builder is returned unbuilt so callers can
 * still add text and buttons.
 */
package com.ximalaya.ting.android.car.tools;

import android.app.Activity;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.view.dialog.DialogBuilder;

public class CarAlertDialogFactory {

    /**
     * 车机的弹框样式
     * 背景是灰色的
     * 百分比是0.9
     */
    public static DialogBuilder createAlertDialog(Activity activity) {
        DialogBuilder builder = new DialogBuilder(activity,
                R.layout.alert_dialog, 0.9f);
        builder.setBackgroundResource(R.drawable.bg_alert_gray_dialog)
                .setAllTextColor(ResourceUtil.getColorById(R.color.white))
                .setTitleTextSizeId(R.dimen.size_16sp)
                .setMsgTextSizeId(R.dimen.size_16sp)
                .setBtnTextSizeId(R.dimen.size_16sp);
        // Kid mode gets the yellow left, middle and right button selectors and normal mode the
        // orange ones. If neither mode is active, the builder keeps whatever button backgrounds it
        // had by default.
        if (CarModeModule.getInstance().isKidMode()) {
            //儿童模式
            builder.setBtnBackground(R.drawable.bg_left_bottom_item_seletor_yellow,
                    R.drawable.bg_middle_bottom_item_selector_yellow,
                    R.drawable.bg_right_bottom_item_seletor_yellow);
        } else if (CarModeModule.getInstance().isNormalMode()) {
            builder.setBtnBackground(R.drawable.bg_left_bottom_item_seletor_orange,
                    R.drawable.bg_middle_bottom_item_selector_orange,
                    R.drawable.bg_right_bottom_item_seletor_orange);
        }
        return builder;
    }

}
