/*
 * Binds track search results into the album row layouts: horizontal in landscape, vertical in
 * portrait. Each row shows the track's title, image and play count. Where the layout has
 * tv_author_name, it shows the title of the album the track belongs to. The album row's
 * episode-count views are hidden, and a status tag is chosen from the track's type.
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
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

import java.util.List;

/**
 * 首页搜索页 搜索结果单曲adapter
 * 专辑布局
 */
public class SearchTrackResultAdapterH extends XmCarBaseAdapter {
    public SearchTrackResultAdapterH(List list) {
        super(ScreenUtil.isLandscape() ? R.layout.item_common_album_horizontal
                : R.layout.item_common_album_vertical, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every entry must be an IOTTrackFull; any other object fails this cast when its row
        // binds.
        bindItem(holder, (IOTTrackFull) item);
    }

    protected void bindItem(BaseViewHolder holder, IOTTrackFull item) {
        // 此处展示专辑而不是展示单曲
        if (holder.getView(R.id.tv_author_name) != null) {
            IOTAlbum album = item.getAlbum();
            // A track without an album shows 暂无 instead of an empty field.
            holder.setText(R.id.tv_author_name, album != null ? album.getTitle() : "暂无");
        }
        //专辑封面
        ImageDisplay.displayImageUrlInRecyclerView(
                getRecyclerView(),
                (ImageView) holder.getView(R.id.iv_album),
                IotDataConverter.getImageUrl(item.getImage()),
                R.drawable.pic_place_holder_default,
                ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                ScreenUtil.isLandscape() ? ImageDisplay.ImageModes.mode7 : ImageDisplay.ImageModes.mode0);
        // iv_album is also driven as a CarImageView with the same image URL and radius. Its left
        // corners are rounded only in landscape, and build() must come last because it applies the
        // chained settings.
        CarImageView ivAlbum = holder.getView(R.id.iv_album);
        ivAlbum.loadNetRes(IotDataConverter.getImageUrl(item.getImage())).radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px));
        if (ScreenUtil.isLandscape()) {
            ivAlbum.roundLeft();
        }
        ivAlbum.build();

        //播放量和集数展示
        holder.setVisible(R.id.iv_episode_count, false)
                .setVisible(R.id.tv_episode_count, false)
                .setText(R.id.icon_author_name, R.string.car_icon_album)
                .setText(R.id.album_title, item.getTitle())
                .setText(R.id.tv_play_count, StringUtil.formatCount(item.getPlayCount()));

        // This mapping differs from the album adapters: type 2 uses the try background and text
        // instead of paid, and type 5 reuses the VIP background with the str_tag_vip_first text.
        // Types 4 and any unlisted value hide tv_status, which also clears tags left on recycled
        // rows.
        switch (item.getType()) {
            case 1:
                //vip
                holder.setVisible(R.id.tv_status, true);
                holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_vip)
                        .setText(R.id.tv_status, R.string.str_tag_vip);
                break;
            case 2:
                //试听
                holder.setVisible(R.id.tv_status, true);
                holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_try)
                        .setText(R.id.tv_status, R.string.str_tag_try);
                break;
            case 3:
                //付费
                holder.setVisible(R.id.tv_status, true);
                holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_pay)
                        .setText(R.id.tv_status, R.string.str_tag_pay);
                break;
            case 5:
                holder.setVisible(R.id.tv_status, true);
                holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_vip)
                        .setText(R.id.tv_status, R.string.str_tag_vip_first);
                break;
            default:
                holder.setVisible(R.id.tv_status, false);
                break;

        }

    }
}
