/*
 * Binds album-type search results into one of two row designs chosen by screen orientation. The
 * constructor inflates item_small_album in landscape and item_common_album_horizontal otherwise.
 * bindItem branches on the same check to fill the view ids each layout has, then sets a shared
 * status tag from the item's type. Both places read the orientation independently, so they must
 * agree for the ids looked up to exist.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;
import java.util.Locale;

class SearchItemAdapter extends XmCarBaseAdapter {
    public SearchItemAdapter(List list) {
        super(ScreenUtil.isLandscape() ? R.layout.item_small_album : R.layout.item_common_album_horizontal, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (IOTSearchItem) item);
    }

    protected void bindItem(BaseViewHolder holder, IOTSearchItem item) {
        // Landscape rows bind iv_cover, tv_name and tv_announcer and round all cover corners.
        // Portrait rows bind iv_album with roundLeft, plus the title, the episode count and the
        // play count.
        if (ScreenUtil.isLandscape()) {
            ((CarImageView) holder.getView(R.id.iv_cover))
                    .loadNetRes(IotDataConverter.getCoverUrl(item.getCover()))
                    .radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px)).build();
            // A missing announcer yields an empty name rather than a NullPointerException.
            IOTAnnouncer announcer = item.getAnnouncer();
            holder.setText(R.id.tv_name, item.getTitle())
                    .setText(R.id.tv_announcer, announcer == null ? "" : announcer.getNickname());
        } else {
            // Only some portrait layouts contain tv_author_name; getView returns null otherwise,
            // so the text is set only when the view exists.
            if (holder.getView(R.id.tv_author_name) != null) {
                holder.setText(R.id.tv_author_name, item.getAnnouncer() != null ? item.getAnnouncer().getNickname() : "");
            }

            ((CarImageView) holder.getView(R.id.iv_album))
                    .loadNetRes(IotDataConverter.getCoverUrl(item.getCover()))
                    .radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px))
                    .roundLeft()
                    .build();

            //播放量和集数展示
            holder.setText(R.id.album_title, item.getTitle() == null ? "" : item.getTitle());
            // The track count gets the 集 suffix, for example 12 becomes "12集"; the default locale
            // decides how the digits are written.
            holder.setText(R.id.tv_episode_count,
                    String.format(Locale.getDefault(), "%d集", item.getTrackCount()));
            holder.setText(R.id.tv_play_count, StringUtil.formatCount(item.getPlayCount()));
        }

        // The mapping matches the album grid: types 1 to 3 show a tag and any other type hides
        // tv_status, so a recycled row never keeps an old tag.
        switch (item.getType()) {
            case 1:
                holder.setVisible(R.id.tv_status, true);
                holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_vip)
                        .setText(R.id.tv_status, R.string.str_tag_vip);
                break;
            case 2:
                holder.setVisible(R.id.tv_status, true);
                holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_paid)
                        .setText(R.id.tv_status, R.string.str_tag_paid);
                break;
            case 3:
                holder.setVisible(R.id.tv_status, true);
                holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_pay)
                        .setText(R.id.tv_status, R.string.str_tag_pay);
                break;
            default:
                holder.setVisible(R.id.tv_status, false);
                break;
        }
    }
}
