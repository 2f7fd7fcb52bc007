/*
 * Shows saved search history strings, one per row, using a landscape or portrait row layout chosen
 * when the adapter is built.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class SearchHistoryAdapter extends XmCarBaseAdapter {

    public SearchHistoryAdapter(List data) {
        super(ScreenUtil.isLandscape() ? R.layout.item_search_history_h : R.layout.item_search_history_v, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // Every item is cast to String, so a list holding anything else fails here with a
        // ClassCastException.
        bindHistory(baseViewHolder,(String)item);
    }
    protected void bindHistory(final BaseViewHolder holder, String history) {
        holder.setText(R.id.tv_name, history);
    }
}
