/*
 * Binds live-category rows: each list element is cast to IOTCategoryVo and its name is written
 * into the row's name text view.
 */
package com.ximalaya.ting.android.car.business.module.home.live.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class LiveCategoryAdapter
        extends
        XmCarBaseAdapter {

    public LiveCategoryAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        // The cast assumes every element of the constructor's list is an IOTCategoryVo, since any
        // other type fails here with ClassCastException; a null element is passed on and skipped
        // in bindCategory.
        bindCategory(helper, (IOTCategoryVo) o);
    }

    protected void bindCategory(BaseViewHolder helper, IOTCategoryVo item) {
        if (item == null) {
            return;
        }

        helper.setText(R.id.tv_item_live_category_name, item.getName());
    }
}
