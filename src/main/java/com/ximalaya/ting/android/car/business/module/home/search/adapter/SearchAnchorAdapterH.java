/*
 * Binds announcer search results to list rows. The constructor picks a landscape or portrait row
 * layout. Each bind casts the item to IOTAnnouncer, writes its nickname and loads its small
 * picture into the host image view.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class SearchAnchorAdapterH extends XmCarBaseAdapter {
    public SearchAnchorAdapterH(List data) {
        // Orientation is read only once here, so this adapter keeps the chosen row layout for as
        // long as it exists.
        super(ScreenUtil.isLandscape() ? R.layout.item_anchor : R.layout.item_anchor_v, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        bindAnnouncer(baseViewHolder, (IOTAnnouncer) item);
    }

    protected void bindAnnouncer(final BaseViewHolder holder, IOTAnnouncer announcer) {
        // A null nickname is shown as empty text.
        holder.setText(R.id.tv_name, announcer.getNickname() == null ? "" : announcer.getNickname());
        ImageView imageView = holder.getView(R.id.iv_host);
        // The image loader gets the RecyclerView rather than a Context. The dimension resource
        // passed in is chosen by orientation on every bind.
        ImageDisplay.displayImageUrlWithBackground(
                getRecyclerView(),
                imageView,
                announcer.getSmallPic(),
                R.drawable.pic_place_holder_default,
                ResourceUtil.getDimenPixelSize(
                        ScreenUtil.isLandscape() ? R.dimen.size_34px : R.dimen.size_25px),
                ImageDisplay.ImageModes.DEFAULT);
    }
}
