/*
 * Binds the rows of the horizontal track list for IOTTrackFull items. Every row gets a duration
 * and a cover image. The row of the current track switches to a scrolling title in the highlight
 * color, with a Lottie animation that runs or pauses with the player. Other rows show a static
 * title, dimmed when the track can't be played free. Each branch sets the visibility of title,
 * scroll_title and playing_anim, because recycled views carry the previous row's state.
 */
package com.ximalaya.ting.android.car.business.module.play.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.device.TimeFormatter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class PlayListAdapterNew extends XmCarBaseAdapter<IOTTrackFull, BaseViewHolder> {

    /**
     * The fragment goes to ImageDisplay as the owner of each cover load.
     */
    private Fragment fragment;

    @Override
    protected void convert(BaseViewHolder helper, IOTTrackFull item) {
        bindTrack(helper, item);
    }

    public PlayListAdapterNew(Fragment fragment) {
        super(R.layout.item_play_list_horizontal);
        this.fragment = fragment;
    }

    protected void bindTrack(BaseViewHolder helper, IOTTrackFull item) {
        // A null item returns before any view is touched, so the row keeps what it showed before.
        if(item == null) {
            return;
        }
        helper.setText(R.id.duration, TimeFormatter.formatDuration(item.getDuration()));
        ImageDisplay.displayImageUrlWithBackground(fragment, (ImageView) helper.getView(R.id.cover), item.getImage().getUrl(), R.drawable.pic_place_holder_default, ResourceUtil.getDimenPixelSize(R.dimen.size_2px), ImageDisplay.ImageModes.mode0);
        // The current track is matched by id through PlaybackHelper, not by position, so the mark
        // follows the track if the list is reordered.
        if (PlaybackHelper.isCurrentTrack(item.getId())) {
            helper.setText(R.id.scroll_title, item.getTitle());
            helper.setTextColor(R.id.scroll_title, CarModeModule.getInstance().getHighlightColor());
            // setGone with false hides the static title entirely while the scrolling title takes
            // its place.
            helper.setGone(R.id.title, false);
            helper.setVisible(R.id.scroll_title, true);
            helper.setVisible(R.id.playing_anim, true);
            LottieAnimationView view = helper.getView(R.id.playing_anim);
            // The animation color is applied only on the playing path. When paused, the animation
            // stops where it is rather than resetting.
            if (XmPlayerManager.getInstance(AppContext.getContext()).isPlaying()) {
            	CarModeModule.getInstance().applyAnimationColor(view);
                view.resumeAnimation();
            } else {
            	view.pauseAnimation();
            }
        } else {
            // Only non-current rows get this color choice: white when free play is allowed, grey
            // otherwise.
            if(item.canFreePlay()) {
                helper.setTextColor(R.id.title, Color.WHITE);
            } else {
                helper.setTextColor(R.id.title, Color.parseColor("#666666"));
            }
            helper.setText(R.id.title, item.getTitle());
            helper.setVisible(R.id.title, true);
            // These calls hide the scroll title and animation that a recycled view may still show
            // from a current-track row.
            helper.setGone(R.id.scroll_title, false);
            helper.setGone(R.id.playing_anim, false);
        }
    }
}
