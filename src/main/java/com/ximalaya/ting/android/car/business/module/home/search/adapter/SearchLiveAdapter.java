/*
 * Binds live-room search results to list rows. The constructor chooses an orientation-specific row
 * layout. Each bind casts the item to IOTLive, fills the title, category, formatted play count and
 * host nickname, and then loads the cover URL derived by IotDataConverter.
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
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class SearchLiveAdapter extends XmCarBaseAdapter {

    public SearchLiveAdapter(List data) {
        super(ScreenUtil.isLandscape() ? R.layout.item_search_live : R.layout.item_search_live_v, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        bindLive(baseViewHolder,(IOTLive) item);
    }

        protected void bindLive(final BaseViewHolder holder, IOTLive live) {
        // Each setText returns the holder, so the four text views are set in one chained
        // statement. The play count goes through StringUtil.formatCount before display.
        holder.setText(R.id.tv_title, live.getName())
                .setText(R.id.tv_tag, live.getCategoryName())
                .setText(R.id.tv_play_count, StringUtil.formatCount(live.getPlayCount()))
                .setText(R.id.tv_announcer, live.getNickName());

        // The row layout is fixed at construction, but the image mode is chosen on every bind:
        // LANDSCAPE_LIVE in landscape and DEFAULT in portrait. The default placeholder shows while
        // the image loads.
        ImageDisplay.displayImageUrlWithBackground(
                mContext,
                (ImageView) holder.getView(R.id.iv_cover),
                IotDataConverter.getLiveCoverUrl(live),
                R.drawable.pic_place_holder_default,
                ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                ScreenUtil.isLandscape() ?
                        ImageDisplay.ImageModes.LANDSCAPE_LIVE : ImageDisplay.ImageModes.DEFAULT);
    }
}
