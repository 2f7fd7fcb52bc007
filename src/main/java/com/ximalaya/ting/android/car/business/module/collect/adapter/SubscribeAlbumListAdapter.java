/*
 * Binds each subscribed album row: it loads the cover, fills in the title and announcer, sets a
 * tag from the album type and colours the pin icon. It also writes the episode count, adding a
 * highlighted update marker when there are new tracks. convert casts every item to IOTAlbumFull
 * and hands it to bindAlbum, so the adapter must only be given IOTAlbumFull items or the cast
 * throws ClassCastException. The fragment given to the constructor is passed to ImageDisplay on
 * every cover load.
 */
package com.ximalaya.ting.android.car.business.module.collect.adapter;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.carbusiness.util.TextUtil;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.Locale;

/**
 * 订阅专辑列表adapter
 */
public class SubscribeAlbumListAdapter extends XmCarBaseAdapter {

    private Fragment fragment;

    public SubscribeAlbumListAdapter(Fragment fragment) {
        super(R.layout.item_subscribe_album);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindAlbum(holder,(IOTAlbumFull)item);
    }

    protected void bindAlbum(BaseViewHolder holder,IOTAlbumFull albumFull) {
        // A null item returns early, so the recycled row keeps whatever it was last bound to.
        if (albumFull == null) {
            return;
        }

        ImageDisplay.displayImageUrlWithBackground(fragment, holder.getView(R.id.cover),
                IotDataConverter.getCoverUrl(albumFull.getCover()),
                R.drawable.pic_place_holder_default,
                ResourceUtil.getDimenPixelSize(R.dimen.size_4px), ImageDisplay.ImageModes.mode0);

        holder.setText(R.id.album_title, albumFull.getTitle());
        // A missing announcer gives an empty name, so a recycled row does not keep the previous
        // album's nickname.
        holder.setText(R.id.nick_name,
                albumFull.getAnnouncer() == null ? "":albumFull.getAnnouncer().getNickname());
        // Types 1, 2 and 3 each get their own background and label, and every other type hides the
        // tag. The default branch matters because rows are recycled and would otherwise keep the
        // previous album's tag.
        switch (albumFull.getType()) {
            case 1: {
                holder.setVisible(R.id.tv_album_tag,true);
                holder.setBackgroundRes(R.id.tv_album_tag, R.drawable.bg_tag_vip);
                holder.setText(R.id.tv_album_tag, R.string.str_tag_vip);
                break;
            }
            case 2: {
                holder.setVisible(R.id.tv_album_tag,true);
                holder.setBackgroundRes(R.id.tv_album_tag, R.drawable.bg_tag_paid);
                holder.setText(R.id.tv_album_tag, R.string.str_tag_paid);
                break;
            }
            case 3: {
                holder.setVisible(R.id.tv_album_tag,true);
                holder.setBackgroundRes(R.id.tv_album_tag, R.drawable.bg_tag_pay);
                holder.setText(R.id.tv_album_tag, R.string.str_tag_pay);
                break;

            }
            default: {
                holder.setVisible(R.id.tv_album_tag,false);

                break;

            }
        }


        // Registering these child views sends their clicks to the adapter's child-click listener,
        // which receives the row position.
        holder.addOnClickListener(R.id.subscribe_container);
        holder.addOnClickListener(R.id.rl_top);
        holder.addOnClickListener(R.id.ll_item_subscribe_album);

        // Both branches set a colour: pinned albums get the highlight colour and all others get
        // white, so a recycled row never keeps the old pin state.
        if (albumFull.getIsTop()) {
            holder.setTextColor(R.id.ic_top, ResourceUtil.getColorById(R.color.color_ea5c4a));
        } else {
            holder.setTextColor(R.id.ic_top, ResourceUtil.getColorById(R.color.white));
        }
        AutoTraceHelper.bindTraceData(holder.getView(R.id.ic_top), "Album_Collect_Adapter_Top", albumFull);

        AutoTraceHelper.bindTraceData(holder.getView(R.id.ic_subscribe), "Album_Collect_Adapter_Like", albumFull);


        // For example, 120 episodes with 3 new gives "120集   [3更新]", and the bracketed part is the
        // substring passed for highlighting. When the count is zero or less, only "120集" is shown.
        if (albumFull.getNewTrackCount() > 0) {
            //更新 未读标志
            TextView textView = holder.getView(R.id.tv_episode_count);
            String updateText = "[" + albumFull.getNewTrackCount() + "更新]";
            String allTrack = String.format(Locale.getDefault(), "%d集", albumFull.getIncludeTrackCount()) + "   " + updateText;
            //高亮显示下 已过更新
            TextUtil.highlightText(allTrack, updateText, textView);

        } else {
            holder.setText(R.id.tv_episode_count, String.format(Locale.getDefault(), "%d集", albumFull.getIncludeTrackCount()));
        }
    }
}
