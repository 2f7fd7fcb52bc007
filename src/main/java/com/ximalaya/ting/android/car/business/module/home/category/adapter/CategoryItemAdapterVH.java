/*
 * Binds category main-page rows of two view types, albums (type 1) and a "more" entry (type 2),
 * choosing layouts by screen orientation at construction. convert casts every item to
 * CategoryMainPageMulityItem and passes it to bindItem. bindItem fills the album row's cover,
 * title, play count, pay tag and playing highlight, and leaves the "more" row as inflated.
 */
package com.ximalaya.ting.android.car.business.module.home.category.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.business.model.CategoryMainPageMulityItem;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;

import java.util.List;

public class CategoryItemAdapterVH extends XmCarBaseMultiItemAdapter {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // Every item must be a CategoryMainPageMulityItem; any other type throws
        // ClassCastException here.
        bindItem(baseViewHolder, (CategoryMainPageMulityItem) item);
    }

    public CategoryItemAdapterVH(List list) {
        super(list);
        // Orientation is sampled once, so the layouts registered below stay fixed for this
        // adapter's life.
        boolean isLandscape = ScreenUtil.isLandscape();
        addItemType(1, isLandscape ? R.layout.item_boutique_album : R.layout.item_main_page_radio_and_category_v);
        addItemType(2, isLandscape ? R.layout.item_main_page_more_h : R.layout.item_main_page_more_v);
    }

    /**
     * Only type 1 gets data bound. Type 2 and any other type return without touching the view.
     */
    protected void bindItem(BaseViewHolder baseViewHolder, CategoryMainPageMulityItem categoryMainPageMulityItem) {
        switch (categoryMainPageMulityItem.getItemType()) {
            case 1:
                IOTAlbumPay albumPay = categoryMainPageMulityItem.getAlbumPay();
                String coverUrl = IotDataConverter.getCoverUrl(albumPay.getCover());
                baseViewHolder.setText(R.id.tv_title, albumPay.getTitle());
                CarImageView carImageView = baseViewHolder.getView(R.id.iv_cover);
                // The corner radius is read from the size_4px dimension and truncated to an int
                // pixel value.
                carImageView.loadNetRes(coverUrl).radius((int) mContext.getResources().getDimension(R.dimen.size_4px)).build();
                baseViewHolder.setText(R.id.tv_play_count, StringUtil.formatCount(albumPay.getPlayCount()));
                // The announcer nickname is set only in portrait mode.
                if (ScreenUtil.isPortrait()) {
                    baseViewHolder.setText(R.id.tv_live_program, albumPay.getAnnouncer().getNickname());
                }
                // Pay types 1, 2 and 3 each show tv_status with their own background and text, and
                // any other value hides it. Both branches set visibility so that a recycled row
                // never keeps a tag from a previous album.
                switch (albumPay.getType()) {
                    case 1:
                        baseViewHolder.setVisible(R.id.tv_status, true);
                        baseViewHolder.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_vip).setText(R.id.tv_status, R.string.str_tag_vip);
                        break;
                    case 2:
                        baseViewHolder.setVisible(R.id.tv_status, true);
                        baseViewHolder.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_paid).setText(R.id.tv_status, R.string.str_tag_paid);
                        break;
                    case 3:
                        baseViewHolder.setVisible(R.id.tv_status, true);
                        baseViewHolder.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_pay).setText(R.id.tv_status, R.string.str_tag_pay);
                        break;
                    default:
                        baseViewHolder.setVisible(R.id.tv_status, false);
                        break;
                }
                // The title turns color_ea5c4a when PlayStateModule reports this album playing,
                // and white otherwise. The colour reflects play state only at bind time, so the
                // list must be rebound when playback changes.
                baseViewHolder.setTextColor(R.id.tv_title,
                        PlayStateModule.isAlbumPlaying(albumPay.getId())
                                ? mContext.getResources().getColor(R.color.color_ea5c4a)
                                : mContext.getResources().getColor(R.color.white));
                return;
            default:
                return;
        }
    }
}
