/*
 * Renders each coupon as one labelled tile, outlining the tile whose coupon id matches the coupon
 * passed to setSelectedCoupon and giving every other tile the plain background. setSelectedCoupon
 * only stores the coupon and notifies nothing, so the caller must refresh the list afterwards.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class ChooseAlbumCouponAdapter extends XmCarBaseAdapter<IOTCouponInfo, BaseViewHolder> {

    private IOTCouponInfo selectedCoupon;

    public ChooseAlbumCouponAdapter(List<IOTCouponInfo> data) {
        super(R.layout.item_choose_album_coupon_h, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTCouponInfo item) {
        renderCoupon(helper, item);
    }

    protected void renderCoupon(BaseViewHolder helper, IOTCouponInfo item) {
        // With no selection (null), every tile is drawn unselected.
        if (selectedCoupon != null && selectedCoupon.getCouponId() == item.getCouponId()) {
            helper.setBackgroundRes(R.id.txt, R.drawable.shape_radius_4px_stroke_2px_ea5c4a_solid_color_white_ten);
        } else {
            helper.setBackgroundRes(R.id.txt, R.drawable.shape_radius_4px_white_ten);
        }
        // The value string and the unit are joined with no separator between them.
        helper.setText(R.id.txt, item.getShowValueStr() + "" + item.getShowUnit());
    }

    public void setSelectedCoupon(IOTCouponInfo coupon) {
        selectedCoupon = coupon;
    }
}
