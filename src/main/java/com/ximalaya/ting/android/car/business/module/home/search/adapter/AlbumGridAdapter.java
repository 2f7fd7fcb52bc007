/*
 * Binds album items into the rows of a search-result grid. The constructor picks a row layout from
 * the screen orientation and the isAnnouncer flag. The base adapter's convert passes each row to
 * bindItem, which fills in the cover, an optional small cover, the title and a status tag chosen
 * by the album's type.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

class AlbumGridAdapter extends XmCarBaseAdapter {


    /**
     * In landscape the layout is always item_grid_album. isAnnouncer only matters in portrait,
     * where it picks item_announcer_album_v over item_grid_album_v.
     */
    public AlbumGridAdapter(List<IOTAlbumFull> list, boolean isAnnouncer) {
        super(ScreenUtil.isLandscape() ? R.layout.item_grid_album :
                        isAnnouncer ? R.layout.item_announcer_album_v : R.layout.item_grid_album_v,
                list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every list entry must be an IOTAlbumFull, or this cast throws ClassCastException when
        // the row binds.
        bindItem(holder, (IOTAlbumFull) item);
    }

    protected void bindItem(BaseViewHolder holder, IOTAlbumFull item) {
        ImageDisplay.displayImageUrlWithBackground(
                mContext,
                (ImageView) holder.getView(R.id.iv_cover),
                IotDataConverter.getCoverUrl(item.getCover()),
                R.drawable.pic_place_holder_default,
                ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                0);

        // getView gives null when the inflated layout has no iv_small, so this second load runs
        // only for layouts that include it. It uses the same cover URL with the size_28px radius
        // dimension.
        ImageView smallView = holder.getView(R.id.iv_small);
        if (smallView != null) {
            ImageDisplay.displayImageUrlWithBackground(
                    mContext,
                    smallView,
                    IotDataConverter.getCoverUrl(item.getCover()),
                    R.drawable.pic_place_holder_default,
                    ResourceUtil.getDimenPixelSize(R.dimen.size_28px),
                    0);
        }
        holder.setText(R.id.tv_name, item.getTitle());
        // Types 1, 2 and 3 each show tv_status with their own background and text, and any other
        // type hides it. Hiding is needed because rows are recycled: a row that showed a type 1
        // tag would otherwise keep it after being rebound to a type 0 album.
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
