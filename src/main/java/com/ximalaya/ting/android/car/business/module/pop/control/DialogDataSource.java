/*
 * Asynchronous layer between DialogControl and the remote request helpers. Each method starts one
 * request and relays its success or error to the caller's callback, doing nothing when that
 * callback is null. Only the play-history request changes data on the way: it prunes records in
 * place and passes the same page object on.
 */
package com.ximalaya.ting.android.car.business.module.pop.control;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.CustomizedActivityApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumUpdateInfo;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.Iterator;

public class DialogDataSource {

    /**
     * Relays the activity array unchanged, including null or empty arrays, which DialogControl
     * checks itself.
     */
    void requestActivities(ResultCallback<IotCustomizedActivityBean[]> callback){
        CustomizedActivityApi.loadCustomizedActivities(new ResultCallback<IotCustomizedActivityBean[]>() {
            @Override
            public void onSuccess(IotCustomizedActivityBean[] iotCustomizedActivityBeans) {
                    if (callback != null){
                        callback.onSuccess(iotCustomizedActivityBeans);
                    }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null){
                    callback.onError(errorResponse);
                }
            }
        });
    }

    void requestPlayHistory(ResultCallback<IOTPage<IOTHistoryPlayRecordFull>> callback) {
        ContentRequests.getPlayHistory(new ResultCallback<IOTPage<IOTHistoryPlayRecordFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTHistoryPlayRecordFull> ioTHistoryPlayRecordFullIOTPage) {

                // A null page or a null item list is passed through untouched, so the caller does
                // its own null checks.
                if (ioTHistoryPlayRecordFullIOTPage == null || ioTHistoryPlayRecordFullIOTPage.getItems() == null){
                    if (callback != null){
                        callback.onSuccess(ioTHistoryPlayRecordFullIOTPage);
                    }
                    return;
                }

                // drop records that cannot be shown
                Iterator<IOTHistoryPlayRecordFull> iterator = ioTHistoryPlayRecordFullIOTPage.getItems().iterator();

                // Removal goes through the iterator so the list can be pruned while it is walked.
                // The list returned by getItems is modified in place.
                while (iterator.hasNext()) {
                    IOTHistoryPlayRecordFull fullIOT = iterator.next();
                    if (fullIOT == null) {
                        iterator.remove();
                        continue;
                    }

                    // Type 1 records must carry both an album and a track, each with a non-empty
                    // title.
                    if (fullIOT.getContentType() == 1) {
                        IOTAlbumPay albumPay = fullIOT.getAlbum();
                        IOTTrackFull trackFull = fullIOT.getTrack();

                        if (albumPay == null || trackFull == null) {
                            iterator.remove();
                            continue;
                        }

                        if (TextUtils.isEmpty(trackFull.getTitle()) || TextUtils.isEmpty(albumPay.getTitle())) {
                            iterator.remove();
                            continue;
                        }
                    }

                    // Type 2 records must carry a radio with a non-empty name. Records of any
                    // other type are kept as they are.
                    if (fullIOT.getContentType() == 2) {
                        IOTRadio radio = fullIOT.getRadio();

                        if (radio == null) {
                            iterator.remove();
                            continue;
                        }

                        if (TextUtils.isEmpty(radio.getName())) {
                            iterator.remove();
                        }

                    }
                }

               if (callback != null){
                   callback.onSuccess(ioTHistoryPlayRecordFullIOTPage);
               }

            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null){
                    callback.onError(errorResponse);
                }
            }
        });
    }

    /**
     * Relays the update info unchanged; DialogControl skips the dialog when the result is null.
     */
    void requestAlbumUpdate(ResultCallback<IOTAlbumUpdateInfo> callback) {
        ContentRequests.requestAlbumUpdateInfo(new ResultCallback<IOTAlbumUpdateInfo>() {
            @Override
            public void onSuccess(IOTAlbumUpdateInfo iotAlbumUpdateInfo) {
                if (callback != null){
                    callback.onSuccess(iotAlbumUpdateInfo);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null){
                    callback.onError(errorResponse);
                }
            }
        });

    }
}
