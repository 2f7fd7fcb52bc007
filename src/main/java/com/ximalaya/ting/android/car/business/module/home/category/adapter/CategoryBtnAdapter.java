/*
 * Binds one title per button for lists holding Category, RadioCategory or IotCategoryAllSubItem
 * entries.
 */
package com.ximalaya.ting.android.car.business.module.home.category.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryAllSubItem;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;

import java.util.List;

public class CategoryBtnAdapter<T> extends XmCarBaseAdapter<T, BaseViewHolder> {
    public CategoryBtnAdapter(List<T> list) {
        // Orientation is read once at construction, so a rotation needs a new adapter to switch
        // between the landscape and portrait layouts.
        super(ScreenUtil.isLandscape() ? R.layout.item_category_btn : R.layout.item_category_btn_v, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, T item) {
        // Each supported type supplies its title through a different getter. Any other item type
        // leaves tv_title with whatever text the recycled view already had.
        if (item instanceof Category) {
            baseViewHolder.setText(R.id.tv_title, ((Category) item).getCategoryName());
        } else if (item instanceof RadioCategory) {
            baseViewHolder.setText(R.id.tv_title, ((RadioCategory) item).getRadioCategoryName());
        } else if (item instanceof IotCategoryAllSubItem) {
            baseViewHolder.setText(R.id.tv_title, ((IotCategoryAllSubItem) item).getTitle());
        }
    }
}
