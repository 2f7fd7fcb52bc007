/*
 * Binds the rows of a live-room list. Each row shows the anchor nickname and room name, plus a
 * large cover. A room counts as playing when the id held by LivePlaybackState equals its live id
 * and PlaybackHelper reports FLV live playback. That row shows a Lottie indicator, which runs or
 * pauses with XmPlayerManager, and its author text takes the accent color. Both branches set the
 * indicator visibility and text color, so recycled rows are reset.
 */
package com.ximalaya.ting.android.car.business.module.play.adapter;

import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

public class PlayLiveListAdapter extends XmCarBaseAdapter<IOTLive, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, IOTLive item) {
        bindLive(helper, item);
    }

    /**
     * The given list becomes the adapter's backing data from the start.
     */
    public PlayLiveListAdapter(List<IOTLive> data) {
        super(R.layout.item_play_live_list, data);
    }

    protected void bindLive(BaseViewHolder helper, IOTLive item) {
        // A null item leaves the recycled row unchanged.
        if (item == null) {
            return;
        }
        // The label joins nickname and room name with a middle dot, as in "nick·room".
        helper.setText(R.id.tv_live_list_author, item.getNickName() + "·" + item.getName());
        // The recycler view, not a fragment, serves as the context for loading the cover.
        ImageDisplay.displayImageUrlWithBackground(getRecyclerView(), (ImageView)helper.getView(R.id.iv_live_list_author),
                item.getCoverLarge(), R.drawable.pic_place_holder_default,
                ResourceUtil.getDimenPixelSize(R.dimen.size_2px), ImageDisplay.ImageModes.mode0);
        if (LivePlaybackState.getInstance().getTotalDuration() == item.getLiveId() &&
                PlaybackHelper.isFlvLivePlaying()) {
            helper.setVisible(R.id.iv_live_list_state, true);
            LottieAnimationView view = helper.getView(R.id.iv_live_list_state);
            // Even on the playing row, the animation is colored and resumed only while the player
            // reports playing. Otherwise it is paused.
            if (XmPlayerManager.getInstance(AppContext.getContext()).isPlaying()) {
            	CarModeModule.getInstance().applyAnimationColor(view);
                view.resumeAnimation();
            } else {
            	view.pauseAnimation();
            }
            helper.setTextColor(R.id.tv_live_list_author,
                    AppContext.getResources().getColor(R.color.color_ea5c4a));
        } else {
            helper.setVisible(R.id.iv_live_list_state, false);
            helper.setTextColor(R.id.tv_live_list_author,
                    AppContext.getResources().getColor(R.color.white));
        }
    }
}
