/*
 * Binds each subscribed live room row: cover, host nickname, title, audience count and pin colour.
 * The title is tinted when the room's id matches the value read from LivePlaybackState and FLV
 * live playback is running. convert casts items to IOTLive, so only IOTLive items may be supplied.
 */
package com.ximalaya.ting.android.car.business.module.collect.adapter;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

/**
 * 订阅直播列表adapter
 *
 */
public class SubscribeLiveListAdapter extends XmCarBaseAdapter {

    private Fragment fragment;

    public SubscribeLiveListAdapter(Fragment fragment) {
        super(R.layout.item_subscribe_live);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindLive(holder, (IOTLive) item);
    }

    protected void bindLive(BaseViewHolder holder, IOTLive radio) {
        // A row with no large cover is skipped entirely, so the recycled view keeps its earlier
        // content.
        if (radio == null || radio.getCoverLarge() == null) {
            return;
        }
        ImageDisplay.displayImageUrlWithBackground(fragment, holder.getView(R.id.iv_cover),
                radio.getCoverLarge(), R.drawable.pic_place_holder_default,
                ResourceUtil.getDimenPixelSize(R.dimen.size_4px), ImageDisplay.ImageModes.mode0);

        // An empty nickname leaves the text view as it was rather than clearing it.
        if (!StringUtil.isEmpty((CharSequence) radio.getNickName())) {
            holder.setText(R.id.live_nickname_title, radio.getNickName());
        }
        holder.addOnClickListener(R.id.ic_subscribe);
        holder.addOnClickListener(R.id.constraint_live);
        holder.addOnClickListener(R.id.ic_top);
        // The highlight needs both the id match and active FLV playback. In any other case the
        // title is reset to white.
        if (LivePlaybackState.getInstance().getTotalDuration() == radio.getLiveId() &&
                PlaybackHelper.isFlvLivePlaying()){
            holder.setTextColor(R.id.live_name_title, AppContext.getResources().getColor(R.color.color_ea5c4a));
        }else {
            holder.setTextColor(R.id.live_name_title, AppContext.getResources().getColor(R.color.white));
        }
        // Any status other than 9 shows a count of "0" and the ended text, which replaces the
        // name. A status-9 room with an empty name keeps the view's previous title.
        if (radio.getStatus() != 9) {
            holder.setText(R.id.tv_people_number, "0");
            holder.setText(R.id.live_name_title, "直播已结束");
        } else {
            holder.setText(R.id.tv_people_number, radio.getPlayCount() + "人");
            if (!StringUtil.isEmpty((CharSequence) radio.getName())) {
                holder.setText(R.id.live_name_title, radio.getName());
            }
        }
        // Both branches set the pin colour, so a recycled row does not carry over the previous pin
        // state.
        if (radio.getIsTop()) {
            holder.setTextColor(R.id.ic_top, ResourceUtil.getColorById(R.color.color_ea5c4a));
        } else {
            holder.setTextColor(R.id.ic_top, ResourceUtil.getColorById(R.color.white));
        }
        AutoTraceHelper.bindTraceData(holder.getView(R.id.ic_subscribe), "Album_Collect_Adapter_Like", radio);
        AutoTraceHelper.bindTraceData(holder.getView(R.id.ic_top), "Album_Collect_Adapter_Top", radio);

    }
}
