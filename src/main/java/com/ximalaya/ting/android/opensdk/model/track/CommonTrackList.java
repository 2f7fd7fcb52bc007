/*
 * Bundles a play list that can be paged: the tracks, a string map of paging parameters and a total
 * page count. XmPlayerManager passes the tracks and the params together to the player service.
 * newInstance returns a list whose tracks and params are null and whose totalPage is 0 until they
 * are set.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;
import java.util.Map;

/**
 * A play list handed to the player: the tracks plus the paging params (track_base_url, page,
 * total_page ...) the player uses to load more.
 */
public class CommonTrackList<T extends Track> {
    private List<T> tracks;
    /**
     * Keys and values are plain strings; the player reads paging keys from this map, and a null
     * map means the list carries no paging data.
     */
    private Map<String, String> params;
    private int totalPage;

    public static <T extends Track> CommonTrackList<T> newInstance() {
        return new CommonTrackList<>();
    }

    public List<T> getTracks() {
        return tracks;
    }

    public void setTracks(List<T> tracks) {
        this.tracks = tracks;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
