/*
 * Shows recommended anchors as a list of cover images. convert casts each item to IOTSearchItem
 * and bindItem loads only its small picture into iv_cover, with a placeholder and the size_36px
 * radius dimension; no text is bound.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

class AnchorRecommendAdapter extends XmCarBaseAdapter {
    public AnchorRecommendAdapter(List list) {
        super(R.layout.item_recommend_anchor, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // The list is raw, so nothing stops a non-IOTSearchItem entry until this cast throws at
        // bind time.
        bindItem(holder, (IOTSearchItem) item);
    }

    protected void bindItem(BaseViewHolder holder, IOTSearchItem item) {

        ImageDisplay.displayImageUrlWithBackground(
                mContext,
                (ImageView) holder.getView(R.id.iv_cover),
                item.getSmallPic(),
                R.drawable.pic_place_holder_default,
                ResourceUtil.getDimenPixelSize(R.dimen.size_36px),
                0
        );
    }
}
