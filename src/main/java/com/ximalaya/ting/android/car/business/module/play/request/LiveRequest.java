/*
 * Fetches a radio's schedule for a date, and the radio itself, for the schedule play screen,
 * through RadioRequests. Each result is passed through a Reference to the caller's callback, read
 * when the response arrives. If the reference is cleared by then, the result is dropped. Results
 * are passed on without checking whether they are empty.
 */
package com.ximalaya.ting.android.car.business.module.play.request;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.play.contract.SchedulePlayContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.RadioRequests;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.lang.ref.Reference;
import java.util.List;

public class LiveRequest extends ContentRepositoryImpl
        implements SchedulePlayContract.SchedulePlayModel {

    /**
     * sdate is handed to RadioRequests unchanged; this class does not parse or check it.
     */
    @Override
    public <R extends Reference<ResultCallback<List<IOTSchedule>>>> void loadSchedules(long liveId,
                                                                                       String sdate,
                                                                                       R callbackRef) {
        RadioRequests.getRadioSchedule(liveId, sdate, new ResultCallback<List<IOTSchedule>>() {
            @Override
            public void onSuccess(List<IOTSchedule> list) {
                // Reading the reference only when the response comes back lets a cleared callback
                // drop the result.
                if (EmptyUtil.isNotEmpty(callbackRef.get())) {
                    // The list goes on as received, even if it is empty.
                    callbackRef.get().onSuccess(list);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (EmptyUtil.isNotEmpty(callbackRef.get())) {
                    // Errors follow the same rule: dropped when the reference is cleared.
                    callbackRef.get().onError(error);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResultCallback<IOTRadio>>> void loadRadio(long liveId, R callbackRef) {
        RadioRequests.getRadio(liveId, new ResultCallback<IOTRadio>() {
            @Override
            public void onSuccess(IOTRadio iotRadio) {
                if (EmptyUtil.isNotEmpty(callbackRef.get())) {
                    // The radio is passed on as received.
                    callbackRef.get().onSuccess(iotRadio);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (EmptyUtil.isNotEmpty(callbackRef.get())) {
                    callbackRef.get().onError(error);
                }
            }
        });
    }

}
