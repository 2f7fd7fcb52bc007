/*
 * Binds coupons into cards showing the validity range, value and unit, with a top background that
 * differs for VIP coupons. Two adapter-wide flags apply to every card: showShader toggles an
 * overlay view, and showMore swaps the title and description for a "show more" control whose
 * clicks go to the adapter's child-click listener. Both setters change only the flag, so the
 * caller must refresh the list afterwards.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.carbusiness.util.DateUtils;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.ArrayList;

public class PayCouponChooseAdapter extends XmCarBaseAdapter<IOTCouponInfo, BaseViewHolder> {

    boolean showShader = false;
    boolean showMore = true;

    @Override
    protected void convert(BaseViewHolder helper, IOTCouponInfo item) {
        renderCoupon(helper, item);
    }

    public PayCouponChooseAdapter(ArrayList<IOTCouponInfo> newData) {
        super(R.layout.item_pay_coupon_choose, newData);
    }

    public void setShowShader(boolean showShader) {
        this.showShader = showShader;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    protected void renderCoupon(BaseViewHolder helper, IOTCouponInfo item) {
        helper.setText(R.id.tv_coupon_vaild_time, DateUtils.formatDate(item.getStartTime()) + " - " +
                DateUtils.formatDate(item.getEndTime()));
        helper.setText(R.id.tv_coupon_price, item.getShowValueStr());
        helper.setText(R.id.tv_coupon_unit, item.getShowUnit());
        helper.setBackgroundRes(R.id.bg_top,
                item.isVipCoupon() ? R.drawable.car_img_coupon_vip_top_round : R.drawable.car_img_coupon_common_top_round);
        // The selected highlight comes from each coupon's own isSelected flag, not from adapter
        // state, so a selection change is made on the items themselves.
        helper.getView(R.id.bg_select).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.bg_shader).setVisibility(showShader ? View.VISIBLE : View.GONE);
        // Each branch sets the visibility of all three views, so a recycled card never keeps the
        // other mode's views.
        if (showMore) {
            helper.setVisible(R.id.tv_show_more, true);
            helper.addOnClickListener(R.id.tv_show_more);
            helper.setVisible(R.id.tv_coupon_title, false);
            helper.setVisible(R.id.tv_coupon_description, false);
        } else {
            helper.setText(R.id.tv_coupon_title, item.getName());
            helper.setText(R.id.tv_coupon_description, item.getShowTitle());
            helper.setVisible(R.id.tv_coupon_title, true);
            helper.setVisible(R.id.tv_coupon_description, true);
            helper.setVisible(R.id.tv_show_more, false);
        }
    }
}
