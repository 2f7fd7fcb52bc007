/*
 * Binds a ProductSummary into the VIP header row, writing the product name to tv_content and the
 * product type to ic_icon.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.purchase.model.ProductSummary;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

public class VipHeadAdapter extends XmCarBaseAdapter {

    public VipHeadAdapter() {
        super(R.layout.item_vip_head, null);
    }

    @Override protected void convert(BaseViewHolder helper, Object item) {
        bindHead(helper, (ProductSummary) item);
    }

    /**
     * Both values go through BaseViewHolder.setText, so ic_icon must be a TextView.
     */
    protected void bindHead(BaseViewHolder helper, ProductSummary item) {
        helper.setText(R.id.tv_content, item.getProductName())
                .setText(R.id.ic_icon, item.getProductType());
    }
}
