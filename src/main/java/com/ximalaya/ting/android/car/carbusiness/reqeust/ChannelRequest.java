/*
 * Fetches channel lists and album track lists asynchronously through ApiClient GET calls. Each
 * method builds its query parameters and hands ApiClient a ResponseParser; the parser turns the
 * response text into typed model objects that reach the caller's ResultCallback. Neither method
 * returns a value itself.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.OneKeyListenChannel;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.OneKeyListenChannelList;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通道请求
 */
public class ChannelRequest {


    /**
     * 请求通道列表
     */
    public static <T extends OneKeyListenChannel> void requestChannels(String channelProperty, ResultCallback<OneKeyListenChannelList<T>> callback, Class<T> clz) {
        // channel_property is added only when the argument is non-empty, so null and "" send no
        // such parameter.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(channelProperty)) {
            params.put("channel_property", channelProperty);
        }
        ApiClient.getInstance().doGet(ApiUrls.getOneKeyListenChannelsUrl(), params, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parseChannels(response);
            }

            public OneKeyListenChannelList<T> parseChannels(String response) throws Exception {
                // T is erased at runtime, so the element type is rebuilt from clz with
                // TypeToken.getParameterized; for clz = OneKeyListenChannel.class this yields
                // List<OneKeyListenChannel>. The cast is unchecked.
                List<T> columnList = (List<T>) HttpResult.parse(TypeToken.getParameterized(List.class, clz).getType(), response);
                return new OneKeyListenChannelList<T>(columnList);
            }
        });
    }


    /**
     * 请求声音列表
     */
    public static void requestAlbumTracks(int albumId, ResultCallback<CommonTrackList<Track>> callback) {
        Map<String, String> params = new HashMap<>();
        // url_support is always sent as "true" for this request.
        params.put("url_support", "true");
        // String.replace swaps every "{id}" in the URL template for the album id; for example,
        // albumId 42 puts "42" in place of each "{id}".
        ApiClient.getInstance().doGet(ApiUrls.getOneKeyListenTracksUrl().replace("{id}", albumId + ""), params, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parseTracks(response);
            }

            public CommonTrackList<Track> parseTracks(String response) throws Exception {
                List<IOTTrackFull> result = (List<IOTTrackFull>) HttpResult.parse(new TypeToken<List<IOTTrackFull>>() {
                }.getType(), response);

                List<Track> tracks = new ArrayList<>();
                // Each IOTTrackFull is converted with asTrack in server order, and the results are
                // wrapped in a fresh CommonTrackList.
                for (IOTTrackFull trackFull : result) {
                    Track track = trackFull.asTrack();
                    tracks.add(track);
                }

                CommonTrackList<Track> trackList = CommonTrackList.newInstance();
                trackList.setTracks(tracks);
                return trackList;
            }
        });
    }


}
