/*
 * Binds live-room search results. The constructor picks item_live_room_small in landscape and
 * item_search_live otherwise. bindItem loads the cover through IotDataConverter.getSearchCoverUrl
 * and fills in the name, category, audience count and host nickname.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

class SearchLiveRoomAdapter extends XmCarBaseAdapter {
    public SearchLiveRoomAdapter(List list) {
        super(ScreenUtil.isLandscape() ? R.layout.item_live_room_small : R.layout.item_search_live, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (IOTSearchItem) item);
    }

    protected void bindItem(BaseViewHolder holder, IOTSearchItem item) {
        // The display mode is 0 in landscape and mode7 in portrait, so it tracks the layout chosen
        // in the constructor.
        ImageDisplay.displayImageUrlWithBackground(
                mContext,
                (ImageView) holder.getView(R.id.iv_cover),
                IotDataConverter.getSearchCoverUrl(item),
                R.drawable.pic_place_holder_default, ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                ScreenUtil.isLandscape() ? 0 : ImageDisplay.ImageModes.mode7
        );

        // The name goes to tv_name in landscape and tv_title in portrait, because the two layouts
        // use different ids. The formatted play count gets 人 appended.
        holder.setText(ScreenUtil.isLandscape() ? R.id.tv_name : R.id.tv_title, item.getName())
                .setText(R.id.tv_tag, item.getCategoryName())
                .setText(R.id.tv_play_count, StringUtil.formatCount(item.getPlayCount()) + "人")
                .setText(R.id.tv_announcer, item.getNickName());
    }
}
