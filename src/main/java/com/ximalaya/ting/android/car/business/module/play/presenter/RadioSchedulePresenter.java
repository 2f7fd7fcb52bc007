/*
 * Drives a radio station's program-schedule screen: it works out which station to show, loads
 * yesterday's and today's programs for it, and plays a chosen program. The station id comes from
 * the arguments bundle, or else from whatever the player is playing now, and both schedule loads
 * are skipped while it is still -1. Playing a program needs the full station, which is fetched
 * once through the model and then kept in the radio field for later taps. Between onLazyCreate and
 * onDestroy the presenter is registered as a player status listener, and it refreshes the view's
 * rows when playback starts or the sound switches.
 */
package com.ximalaya.ting.android.car.business.module.play.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.play.contract.SchedulePlayContract;
import com.ximalaya.ting.android.car.business.module.play.request.LiveRequest;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.util.DateUtils;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;

public class RadioSchedulePresenter extends SchedulePlayContract.SchedulePlayPresenter implements IXmPlayerStatusListener {

    /**
     * Station whose schedules are loaded; -1 means none is known, and both load methods then do
     * nothing.
     */
    private long radioId = -1L;
    /**
     * Full station, filled by the first successful loadRadio in either play method and reused by
     * every later play call.
     */
    private IOTRadio radio;

    /**
     * The model is the LiveRequest built by clearReferences; loadSchedules and loadRadio on it
     * feed every request below.
     */
    @Override
    public SchedulePlayContract.SchedulePlayModel createModel() {
        return clearReferences();
    }

    /**
     * Only asks the view to redraw its rows; it is called from onSoundSwitch.
     */
    private synchronized void clearArguments() {
        getView().refreshRows();
    }

    /**
     * An id in the bundle wins. Without one, the id comes from the current playable: a Radio gives
     * its data id, a Schedule gives its radio id, and anything else leaves -1.
     */
    @Override
    public void setArguments(Bundle bundle) {
        if (EmptyUtil.isNotEmpty(bundle)) {
            radioId = bundle.getLong("bundle_key_radio_id", -1L);
        }

        // The bundle already named a station, so the player's current item must not replace it.
        if (radioId != -1) {
            return;
        }

        PlayableModel playable = PlayerModule.getInstance().getCurrentPlayable();
        if (playable instanceof Radio) {
            Radio radio = (Radio) playable;
            radioId = radio.getDataId();
        } else if (playable instanceof Schedule) {
            Schedule schedule = (Schedule) playable;
            radioId = schedule.getRadioId();
        } else {
            radioId = -1;
        }
    }

    /**
     * Both requests are sent before showLoading, so either callback may arrive first and fill its
     * own list.
     */
    @Override
    public void loadData() {
        loadPreviousSchedules();
        loadNextSchedules();

        getView().showLoading();
    }

    public SchedulePlayContract.SchedulePlayModel clearReferences() {
        return new LiveRequest();
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener(this);
    }

    /**
     * The index selects the tapped entry in origins and is also passed to the player as the
     * position within today's schedule. The first element of DateUtils' today pair is what the
     * player gets.
     */
    @Override
    public void playTodaySchedule(List<IOTSchedule> origins, int index) {
        if (EmptyUtil.isNotEmpty(radio)) {
            XmPlayerManager.getInstance(AppContext.getContext()).playRadioSchedule(
                    radio.asRadio(), DateUtils.getTodayPair().first, index);
        } else {
            // No station is cached yet, so it is loaded by the radio id of the tapped entry, then
            // stored and played.
            long radioId = origins.get(index).getRadioId();
            getModel().loadRadio(radioId, new SoftDataCallback<IOTRadio>() {
                @Override
                public void onSuccess(IOTRadio result) {
                    radio = result;
                    XmPlayerManager.getInstance(AppContext.getContext()).playRadioSchedule(
                            radio.asRadio(), DateUtils.getTodayPair().first, index);
                }

                // If loading fails, nothing is played and the radio field stays empty, so the next
                // tap tries again.
                @Override
                public void onError(ErrorResponse e) {

                }
            }.attachPresenter(this).getCallbackRef());
        }
    }

    @Override
    public void playYesterdaySchedule(List<IOTSchedule> origins, int index) {
        // The same flow as playTodaySchedule, but it plays from yesterday's schedule list.
        if (EmptyUtil.isNotEmpty(radio)) {
            XmPlayerManager.getInstance(AppContext.getContext()).playRadioSchedule(
                    radio.asRadio(), DateUtils.getYesterdayPair().first, index);
        } else {
            long radioId = origins.get(index).getRadioId();
            getModel().loadRadio(radioId, new SoftDataCallback<IOTRadio>() {
                @Override
                public void onSuccess(IOTRadio result) {
                    radio = result;
                    XmPlayerManager.getInstance(AppContext.getContext()).playRadioSchedule(
                            radio.asRadio(), DateUtils.getYesterdayPair().first, index);
                }

                @Override
                public void onError(ErrorResponse e) {

                }
            }.attachPresenter(this).getCallbackRef());
        }
    }

    /**
     * Loads yesterday's programs, passing the second element of the yesterday pair as the query
     * argument.
     */
    private void loadPreviousSchedules() {
        if (radioId == -1) {
            return;
        }

        getModel().loadSchedules(radioId,
                DateUtils.getYesterdayPair().second,
                new SoftDataCallback<List<IOTSchedule>>() {
                    @Override
                    public void onSuccess(List<IOTSchedule> schedules) {
                        // An empty result reaches the view as null, so the view sees one value for
                        // "no programs".
                        getView().showYesterdaySchedules(EmptyUtil.isEmpty(schedules) ? null : schedules);
                    }

                    @Override
                    public void onError(ErrorResponse e) {

                    }
                }.attachPresenter(this).getCallbackRef());
    }


    /**
     * Loads today's programs, using the second element of the today pair.
     */
    private void loadNextSchedules() {
        if (radioId == -1) {
            return;
        }
        getModel().loadSchedules(radioId,
                DateUtils.getTodayPair().second,
                new SoftDataCallback<List<IOTSchedule>>() {
                    @Override
                    public void onSuccess(List<IOTSchedule> schedules) {
                        getView().showTodaySchedules(EmptyUtil.isEmpty(schedules) ? null : schedules);
                    }

                    @Override
                    public void onError(ErrorResponse e) {
                        // A failure also shows null, so today's list ends in an empty state rather
                        // than waiting.
                        getView().showTodaySchedules(null);
                    }
                }.attachPresenter(this).getCallbackRef());
    }

    /**
     * Rows are redrawn so the view can mark which program is now playing.
     */
    @Override
    public void onPlayStart() {
        getView().refreshRows();
    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onSoundPlayComplete(boolean manually) {
    }

    @Override
    public void onSoundPrepared() {
    }

    /**
     * Goes through clearArguments, which redraws the rows.
     */
    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        clearArguments();
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingStop() {
    }

    @Override
    public void onBufferProgress(int bp) {
    }

    @Override
    public void onPlayProgress(int pos, int du) {
    }

    /**
     * Returns false and takes no action on player errors.
     */
    @Override
    public boolean onError(XmPlayerException e) {
        return false;
    }

}
