/*
 * Binds a purchased-album holder into a list row: announcer name, cover image, title, episode
 * count, play count, and a status tag chosen from the album's type. The constructor is protected
 * and passes layout id 0, so a subclass supplies the row layout and can reuse renderAlbum, which
 * convert calls.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.business.module.home.purchase.model.PurchaseAlbumRepositoryImpl;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.Locale;

public class PaidAlbumAdapter extends XmCarBaseAdapter<PurchaseAlbumRepositoryImpl.PayAlbumHolder, BaseViewHolder> {

    protected PaidAlbumAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, PurchaseAlbumRepositoryImpl.PayAlbumHolder item) {
        renderAlbum(helper, item);
    }

    protected void renderAlbum(BaseViewHolder helper, PurchaseAlbumRepositoryImpl.PayAlbumHolder item) {
        // The author view is optional in the row layout, so rows without it skip the announcer. A
        // missing announcer shows an empty string.
        if (helper.getView(R.id.tv_author_name) != null) {
            helper.setText(R.id.tv_author_name, item.getAlbum().getAnnouncer() != null ?
                    item.getAlbum().getAnnouncer().getNickname() : "");
        }
        // The image mode follows the current orientation: landscape uses mode7 and portrait uses
        // mode0. Corners are rounded by the size_4px dimension, and the default placeholder shows
        // while the image loads.
        ImageDisplay.displayImageUrlInRecyclerView(getRecyclerView(),
                (ImageView) helper.getView(R.id.iv_album),
                IotDataConverter.convertImageUrl(item.getAlbum().getCover()),
                R.drawable.pic_place_holder_default,
                ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                ScreenUtil.isLandscape() ? ImageDisplay.ImageModes.mode7 : ImageDisplay.ImageModes.mode0);

        helper.setText(R.id.album_title,
                item.getAlbum().getTitle() == null ? "" : item.getAlbum().getTitle());
        // The track count is boxed to Long for the %d format, so a count of 12 shows as "12集" in
        // the default locale.
        helper.setText(R.id.tv_episode_count,
                String.format(Locale.getDefault(), "%d集", Long.valueOf(item.getAlbum().getIncludeTrackCount())));
        helper.setText(R.id.tv_play_count,
                StringUtil.formatCount(item.getAlbum().getPlayCount()));

        // Types 1, 2 and 3 show the tag with the vip, paid and pay background and text. Type 4 and
        // any other value hide it. Every branch sets visibility explicitly, so a recycled row
        // never keeps an earlier album's tag.
        switch (item.getAlbum().getType()) {
            case 1:
                helper.setVisible(R.id.tv_status, true)
                        .setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_vip)
                        .setText(R.id.tv_status, R.string.str_tag_vip);
                break;
            case 2:
                helper.setVisible(R.id.tv_status, true)
                        .setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_paid)
                        .setText(R.id.tv_status, R.string.str_tag_paid);
                break;
            case 3:
                helper.setVisible(R.id.tv_status, true)
                        .setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_pay)
                        .setText(R.id.tv_status, R.string.str_tag_pay);
                break;
            case 4:
                helper.setVisible(R.id.tv_status, false);
                break;
            default:
                helper.setVisible(R.id.tv_status, false);
                break;
        }
    }
}
