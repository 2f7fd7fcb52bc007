/*
 * Binds a coupon-received list with two row kinds. Type 1 rows show one coupon's title, value and
 * unit on a VIP or common background. Type 2 is a header stating how many coupons were received.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.model.CouponReceiveMulityItem;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;

import java.util.List;

public class CouponReceiveAdapter extends XmCarBaseMultiItemAdapter {

    public CouponReceiveAdapter(List data) {
        super(data);
        this.addItemType(1, R.layout.item_coupon_receive_normal);
        this.addItemType(2, R.layout.item_coupon_receive_title);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every item must be a CouponReceiveMulityItem; otherwise this cast throws
        // ClassCastException.
        bindCoupon(holder, (CouponReceiveMulityItem) item);
    }

    protected void bindCoupon(BaseViewHolder holder, CouponReceiveMulityItem item) {
        switch (item.getItemType()) {
            case 1:
                holder.setText(R.id.tv_coupon_description, item.getIotCouponInfo().getShowTitle());
                holder.setText(R.id.tv_coupon_price, item.getIotCouponInfo().getShowValueStr());
                holder.setText(R.id.tv_coupon_unit, item.getIotCouponInfo().getShowUnit());
                holder.setBackgroundRes(R.id.background, item.getIotCouponInfo().isVipCoupon() ? R.drawable.car_img_coupon_vip_round : R.drawable.car_img_coupon_common_round);
                break;
            case 2:
                // With getSize 3, the header reads 恭喜你获得3张优惠券. Item types other than 1 and 2 match
                // no case and get nothing bound.
                holder.setText(R.id.title, String.format("恭喜你获得%d张优惠券", item.getSize()));
                break;
        }
    }
}
