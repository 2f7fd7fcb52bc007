/*
 * Shows keyword suggestions, one per row. Each IOTKeywordsBean's keyword goes into
 * tv_suggest_name.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTKeywordsBean;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

public class SuggestAdapter extends XmCarBaseAdapter {

    /**
     * Only the row layout is passed; no starting list is given to the base adapter.
     */
    public SuggestAdapter() {
        super(R.layout.item_keyword_suggest);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (IOTKeywordsBean) item);
    }

    protected void bindItem(BaseViewHolder holder, IOTKeywordsBean item) {
        holder.setText(R.id.tv_suggest_name, item.getKeyword());
    }
}
