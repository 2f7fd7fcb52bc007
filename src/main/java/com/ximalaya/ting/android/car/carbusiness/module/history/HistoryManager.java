/*
 * An eager singleton made at class load; getPlayedTrackIds forwards to PlayHistoryStore's
 * singleton and returns its list without wrapping or filtering.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

import java.util.List;

/**
 * The play history under the name the boutique pages use; the history itself is kept by
 * PlayHistoryStore.
 */
public class HistoryManager {
    private static final HistoryManager INSTANCE = new HistoryManager();

    public static HistoryManager getInstance() {
        return INSTANCE;
    }

    public List<Long> getPlayedTrackIds() {
        return PlayHistoryStore.getInstance().getPlayedTrackIds();
    }
}
