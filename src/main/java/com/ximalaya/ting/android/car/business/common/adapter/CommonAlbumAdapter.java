/*
 * Binds album records into list rows, choosing a horizontal or vertical row layout from the screen
 * orientation when the adapter is built. convert hands each row to bindAlbum, which fills the
 * author, cover, title, episode count, play count and a status tag chosen by the album type.
 * Orientation is read again during binding to decide which cover corners are rounded.
 */
package com.ximalaya.ting.android.car.business.common.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;
import java.util.Locale;

public class CommonAlbumAdapter extends XmCarBaseAdapter<IOTAlbumFull, BaseViewHolder> {

    /**
     * The layout resource is fixed here for the adapter's lifetime, so a rotation does not swap
     * the row layout of an existing adapter.
     */
    public CommonAlbumAdapter(List<IOTAlbumFull> datas) {
        super(ScreenUtil.isLandscape() ? R.layout.item_common_album_horizontal : R.layout.item_common_album_vertical, datas);
    }

    protected void bindAlbum(BaseViewHolder helper, IOTAlbumFull item) {
        // Only the author view is null-checked, so only it may be absent from one of the two
        // layouts; a missing announcer writes an empty string so a recycled row does not keep an
        // old name.
        if (helper.getView(R.id.tv_author_name) != null)
            helper.setText(R.id.tv_author_name, item.getAnnouncer() != null ? item.getAnnouncer().getNickname() : "");

        CarImageView cover = helper.getView(R.id.iv_album);
        // The radius comes from the size_4px dimension; in landscape only the top-left and
        // bottom-left corners are rounded, and build is called after that optional corner choice.
        cover.loadNetRes(IotDataConverter.getCoverUrl(item.getCover()))
                .radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px));
        if (ScreenUtil.isLandscape()) {
            cover.roundTopLeft().roundBottomLeft();
        }
        cover.build();

        // A null title becomes an empty string, which also clears text left in a recycled row.
        helper.setText(R.id.album_title, item.getTitle() == null ? "" : item.getTitle());
        // For example, a track count of 12 is shown as "12集", formatted with the default locale.
        helper.setText(R.id.tv_episode_count, String.format(Locale.getDefault(), "%d集", item.getIncludeTrackCount()));
        helper.setText(R.id.tv_play_count, StringUtil.formatCount(item.getPlayCount()));
        // Types 1, 2 and 3 each show tv_status with their own background and text, and any other
        // value hides it. Visibility is set in every branch because rows are recycled, so a row
        // that once showed a tag would otherwise keep it.
        switch (item.getType()) {
            case 1:
                helper.setVisible(R.id.tv_status, true);
                helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_vip);
                helper.setText(R.id.tv_status, R.string.str_tag_vip);
                break;
            case 2:
                helper.setVisible(R.id.tv_status, true);
                helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_paid);
                helper.setText(R.id.tv_status, R.string.str_tag_paid);
                break;
            case 3:
                helper.setVisible(R.id.tv_status, true);
                helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_pay);
                helper.setText(R.id.tv_status, R.string.str_tag_pay);
                break;
            default:
                helper.setVisible(R.id.tv_status, false);
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTAlbumFull item) {
        bindAlbum(helper, item);
    }
}
