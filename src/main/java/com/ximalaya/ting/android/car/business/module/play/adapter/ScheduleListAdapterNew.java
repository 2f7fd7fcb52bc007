/*
 * Binds the rows of a radio schedule list. Each row shows a "start-end" time label and the program
 * name. For lists created with type 2, rows whose time range BaseUtil reports as current are drawn
 * in translucent white. The row whose id matches the player's current model gets a highlighted
 * scrolling title and a Lottie animation that runs while playing and is cancelled otherwise.
 * Visibility is set in both branches so recycled rows are reset.
 */
package com.ximalaya.ting.android.car.business.module.play.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.SdkLogger;

public class ScheduleListAdapterNew extends XmCarBaseAdapter<IOTSchedule, BaseViewHolder> {
    private static final String TAG = "ScheduleListAdapterNew";

    /**
     * List type fixed at construction. Only the value 2 turns on time-range greying.
     */
    private int listType = 0;

    @Override
    protected void convert(BaseViewHolder helper, IOTSchedule item) {
        bindSchedule(helper, item);
    }

    public ScheduleListAdapterNew(int type) {
        super(R.layout.item_schedule_list_horizontal);
        listType = type;
    }

    protected void bindSchedule(BaseViewHolder helper, IOTSchedule item) {
        if (item == null) {
            return;
        }
        // The label joins the raw start and end strings with a dash, for example "08:00-09:00".
        helper.setText(R.id.duration, String.format("%s-%s", item.getStartTime(), item.getEndTime()));
        if (isInTimeRange(item.getStartTime(), item.getEndTime())) {
            // In "#66FFFFFF", the leading 66 is the alpha byte, so matching rows are drawn in
            // partly transparent white.
            helper.setTextColor(R.id.duration, Color.parseColor("#66FFFFFF"));
            helper.setTextColor(R.id.title, Color.parseColor("#66FFFFFF"));
        } else {
            helper.setTextColor(R.id.duration, Color.parseColor("#FFFFFF"));
            helper.setTextColor(R.id.title, Color.parseColor("#FFFFFF"));
        }
        PlayableModel current = PlayerModule.getInstance().getCurrentModel();
        // A null current model means no row is marked. Otherwise the schedule id is compared with
        // the model's data id.
        if (current != null && item.getId() == current.getDataId()) {
            // The fallback text is used when there is no related program or its name is empty.
            if (item.getRelatedProgram() != null && !TextUtils.isEmpty(item.getRelatedProgram().getProgramName())) {
                helper.setText(R.id.scroll_title, item.getRelatedProgram().getProgramName());
            } else {
                helper.setText(R.id.scroll_title, "未知节目");
            }
            helper.setGone(R.id.title, false);
            helper.setVisible(R.id.scroll_title, true);
            helper.setTextColor(R.id.scroll_title, CarModeModule.getInstance().getHighlightColor());
            helper.setVisible(R.id.playing_anim, true);
            LottieAnimationView view = helper.getView(R.id.playing_anim);
            // The color is applied before the playing check. When playback stops, the animation is
            // cancelled rather than paused.
            CarModeModule.getInstance().applyAnimationColor(view);
            if (PlaybackHelper.isPlaying()) {
                view.resumeAnimation();
            } else {
                view.cancelAnimation();
            }
        } else {
            // Here only a missing program triggers the fallback. An empty program name is shown as
            // empty.
            helper.setText(R.id.title, item.getRelatedProgram() == null ? "未知节目" : item.getRelatedProgram().getProgramName());
            helper.setVisible(R.id.title, true);
            helper.setGone(R.id.scroll_title, false);
            helper.setGone(R.id.playing_anim, false);
        }
    }

    // only lists of type 2 grey out items by their time range
    private boolean isInTimeRange(String startTime, String endTime) {
        // For any other list type this returns false without calling BaseUtil.
        if (listType != 2) {
            return false;
        }
        // The result stays 0 if checkTimeRange throws IllegalArgumentException. The error is
        // logged, and the row is treated as not in range.
        int ret = 0;
        try {
            ret = BaseUtil.checkTimeRange(startTime +"-"+endTime);
        } catch (IllegalArgumentException e) {
            SdkLogger.logError(TAG,"",e);
        }
        // Only a result of exactly 1 counts as in range. Every other value gives false.
        if (ret == 1) {
            return true;
        }
        return false;
    }

}
