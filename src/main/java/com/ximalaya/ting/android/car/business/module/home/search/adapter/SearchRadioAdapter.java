/*
 * Binds radio-station search results. The constructor picks item_small_radio in landscape and
 * item_common_radio_h otherwise. bindItem sets the name and play count, shows the currently
 * playing program with a fallback text, and loads a cover that prefers the large URL.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

class SearchRadioAdapter extends XmCarBaseAdapter {
    public SearchRadioAdapter(List list) {
        super(ScreenUtil.isLandscape() ? R.layout.item_small_radio : R.layout.item_common_radio_h, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (IOTSearchItem) item);
    }

    protected void bindItem(BaseViewHolder holder, IOTSearchItem item) {
        String programName = item.getPlayingProgramName();
        String largeCoverUrl = item.getLargeCoverUrl();
        // When the playing program name is null or empty, the fixed text 暂无节目单 is shown. In
        // landscape it lands in tv_announcer, because that layout has no tv_live_program.
        holder.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_play_count, StringUtil.formatCount(item.getPlayCount()))
                .setText(ScreenUtil.isLandscape() ? R.id.tv_announcer : R.id.tv_live_program,
                        TextUtils.isEmpty(programName) ? "暂无节目单" : programName);
        // TextUtils.isEmpty covers both null and "", so either one falls back to the small cover
        // URL.
        ImageDisplay.displayImageUrlWithBackground(
                mContext,
                (ImageView) holder.getView(R.id.iv_cover),
                TextUtils.isEmpty(largeCoverUrl) ? item.getSmallCoverUrl() : largeCoverUrl,
                R.drawable.pic_place_holder_default, ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                ImageDisplay.ImageModes.mode7
        );
    }
}
