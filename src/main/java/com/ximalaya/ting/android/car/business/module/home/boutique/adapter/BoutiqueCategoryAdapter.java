/*
 * Binds boutique categories to a list, one button row per category. The row layout is chosen once
 * at construction by screen orientation, and each row shows only the category's name.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueCategory;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class BoutiqueCategoryAdapter extends XmCarBaseAdapter<IOTBoutiqueCategory, BaseViewHolder> {

    public BoutiqueCategoryAdapter(List<IOTBoutiqueCategory> categories) {
        // Orientation is read only here. A rotation after construction keeps the layout chosen at
        // that time.
        super(ScreenUtil.isLandscape() ? R.layout.item_category_btn : R.layout.item_category_btn_v, categories);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTBoutiqueCategory item) {
        helper.setText(R.id.tv_title, item.getName());
    }
}
