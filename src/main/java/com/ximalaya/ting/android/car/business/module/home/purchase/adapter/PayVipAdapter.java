/*
 * Renders VIP products as price cards with a plan name taken from the duration and auto-renew
 * flag, a main price, an optional struck-through old price, and selected-style colours. A card is
 * styled as selected when its layout position equals selectedPosition. It shows the signed label
 * when its product item id matches selectedItemId. The constructor is protected and passes layout
 * 0, so a subclass supplies the layout.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

public class PayVipAdapter extends XmCarBaseAdapter<IOTProduct, BaseViewHolder> {

    private int selectedPosition;
    private long selectedItemId;

    protected PayVipAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTProduct item) {
        renderProduct(helper, item);
    }

    protected void renderProduct(BaseViewHolder helper, IOTProduct item) {
        String introductoryPrice = item.getIntroductoryPrice();
        String productName;
        String orgPriceStr;
        String productDuration = item.getDurationDays();
        // Auto-renew holds only when the flag is exactly "y"; any other value, including null,
        // counts as a one-off purchase.
        boolean isAutoRenew = TextUtils.equals(item.getIsAutoRenew(), "y");
        // Durations "31", "93" and "365" map to the month, quarter and year labels; for example,
        // "93" with auto-renew gives "连续包季". Any other duration falls back to the product name. A
        // null duration throws, because a Java string switch dereferences its argument.
        switch (productDuration) {
            case "31":
                productName = isAutoRenew ? "连续包月" : "按月购买";
                break;
            case "93":
                productName = isAutoRenew ? "连续包季" : "按季购买";
                break;
            case "365":
                productName = isAutoRenew ? "连续包年" : "按年购买";
                break;
            default:
                productName = item.getProductName();
        }

        // With an introductory price, the discounted price is struck through as the old price and
        // the introductory price becomes the main price. Without one, the discount group is hidden
        // and the discounted price becomes the main price.
        if (!TextUtils.isEmpty(introductoryPrice)) {
            orgPriceStr = item.getProductDiscountedPrice();
            SpannableString span = new SpannableString(orgPriceStr);
            StrikethroughSpan delSpan = new StrikethroughSpan();
            span.setSpan(delSpan, 0, orgPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setVisible(R.id.group_first_discount, true)
                    .setText(R.id.tv_original_price, span);
        } else {
            helper.setVisible(R.id.group_first_discount, false);
            introductoryPrice = item.getProductDiscountedPrice();
        }

        boolean isSelectedStyle = helper.getLayoutPosition() == selectedPosition;
        // The long id is converted to its decimal string for the comparison, so 1001 matches only
        // a product item id of "1001".
        boolean isSelectedItem = TextUtils.equals(item.getProductItemId(), String.valueOf(selectedItemId));

        helper.setText(R.id.tv_name, productName)
                .setText(R.id.tv_price, "¥ " + introductoryPrice)
                .setTextColor(R.id.tv_name, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_1e2124) : ResourceUtil.getColorById(R.color.white))
                .setTextColor(R.id.tv_price, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_1e2124) : ResourceUtil.getColorById(R.color.white))
                .setTextColor(R.id.tv_original_price, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_1e2124) : ResourceUtil.getColorById(R.color.white))
                .setTextColor(R.id.tv_signed, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_60_1E2124) : ResourceUtil.getColorById(R.color.white))
                .setVisible(R.id.tv_signed, isSelectedItem)
                .setBackgroundRes(R.id.rl_container, CarModeModule.getInstance().isModeEnabled() ? R.drawable.bg_selector_ffd55f_1affffff_radius_4 : R.drawable.bg_selector_pay_vip)
                .getView(R.id.rl_container).setSelected(isSelectedStyle);
    }
}
