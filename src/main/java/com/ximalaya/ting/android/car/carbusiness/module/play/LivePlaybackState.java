/*
 * Singleton holding the live-stream playback position: the list of live items, a current and a
 * saved index into it, quality, stream url, total duration and current position. updateState and
 * copyFrom bulk-write these fields and copy the incoming list, while next and previous step
 * currentIndex through the list with bounds checks. The plain setters store values as given, and
 * setLiveList keeps the caller's list itself, so later changes to that list show through here.
 */
package com.ximalaya.ting.android.car.carbusiness.module.play;

import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.ArrayList;
import java.util.List;

public class LivePlaybackState {

    private static final LazySingleton<LivePlaybackState> instanceHolder = new LazySingleton<LivePlaybackState>() {

        @Override
        protected LivePlaybackState createInstance() {
            return new LivePlaybackState();
        }
    };

    private List<IOTLive> liveList = new ArrayList<>();
    private int currentIndex;
    private int savedIndex;
    private int quality;
    private long totalDuration;
    private long currentPosition;
    private String url;

    /**
     * Private, so outside code reaches the state only through getInstance.
     */
    private LivePlaybackState() {

    }

    public static LivePlaybackState getInstance() {
        return instanceHolder.get();
    }


    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public int getQuality() {
        return quality;
    }

    public void setLiveList(List<IOTLive> liveList) {
        this.liveList = liveList;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setSavedIndex(int savedIndex) {
        this.savedIndex = savedIndex;
    }

    public List<IOTLive> getLiveList() {
        return liveList;
    }

    public int getSavedIndex() {
        return savedIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * A null source leaves this state untouched; otherwise every field is overwritten and the list
     * is copied, so the two objects do not share it.
     */
    public void copyFrom(LivePlaybackState state) {
        if (state == null) return;
        setLiveList(new ArrayList<IOTLive>(state.getLiveList()));
        setCurrentIndex(state.getCurrentIndex());
        setSavedIndex(state.getSavedIndex());

        setQuality(state.getQuality());
        setUrl(state.getUrl());
        setTotalDuration(state.getTotalDuration());
        setCurrentPosition(state.getCurrentPosition());
    }

    /**
     * An empty or null list and negative indexes mean keep the current value; e.g.
     * updateState(null, -1, 2, q) changes only savedIndex and quality, and quality is always
     * written.
     */
    public void updateState(List<IOTLive> liveList, int currentIndex, int savedIndex, int quality) {

        if (liveList != null && liveList.size() > 0) {
            setLiveList(new ArrayList<>(liveList));
        }

        if (currentIndex >= 0) {
            setCurrentIndex(currentIndex);
        }

        if (savedIndex >= 0) {
            setSavedIndex(savedIndex);
        }

        setQuality(quality);
    }

    public void setDurationAndPosition(long totalDuration, long currentPosition) {
        setTotalDuration(totalDuration);
        setCurrentPosition(currentPosition);
    }

    /**
     * Returns null and leaves currentIndex unchanged at the end; e.g. with 3 items and
     * currentIndex 2, index 3 fails the bound.
     */
    public IOTLive next() {
        int nextIndex = currentIndex + 1;
        IOTLive next = null;

        if (nextIndex >= 0 && nextIndex < liveList.size()) {
            next = liveList.get(nextIndex);
            setCurrentIndex(nextIndex);
        }

        return next;
    }

    /**
     * Returns null at the start; from currentIndex 0, index -1 fails the check and nothing moves.
     */
    public IOTLive previous() {
        int previousIndex = currentIndex - 1;
        IOTLive previous = null;

        if (previousIndex >= 0 && previousIndex < liveList.size()) {
            previous = liveList.get(previousIndex);
            setCurrentIndex(previousIndex);
        }

        return previous;
    }
}
