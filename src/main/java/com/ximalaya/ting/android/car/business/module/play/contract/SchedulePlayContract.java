package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.lang.ref.Reference;
import java.util.List;

/**
 * 电台播放界面相关 数据处理-持有关系：
 * presenter -> BaseView
 * presenter -> BaseModel
 * BaseModel -> presenter 回调
 * */
public interface SchedulePlayContract {

    /** BaseModel */
    interface  SchedulePlayModel extends ContentRepository {

        /**
         * 获取电台信息
         * @param radioId 电台id
         * @param reference ResultCallback<IOTRadio> 的引用
         * */
        <R extends Reference<ResultCallback<IOTRadio>>> void loadRadio(long radioId, R reference);

        /**
         * 获取某日的节目列表
         * @param radioId 电台id
         * @param datePattern 日期
         * @param reference ResultCallback<List<IOTSchedule>> 的引用
         * */
        <R extends Reference<ResultCallback<List<IOTSchedule>>>> void loadSchedules(long radioId, String datePattern, R reference);

    }

    /**
     * View for the radio schedule page.
     */
    interface  SchedulePlayView extends RefreshCallback {

        /**
         * 设置广播节目列表
         * @param schedules 节目列表信息
         * */
        void showTodaySchedules(List<IOTSchedule> schedules);

        void showYesterdaySchedules(List<IOTSchedule> schedules);

        /**
         * 设置当前播放节目信息
         * */
        void refreshRows();

    }

    /**
     * Playback of schedules: today's programs go through playTodaySchedule, yesterday's through
     * playYesterdaySchedule.
     */
    abstract class SchedulePlayPresenter extends BaseFragmentPresenter<SchedulePlayView, SchedulePlayModel> {

        /**
         * index is the position within schedules to start from and should lie in 0..size-1.
         */
        public abstract void playTodaySchedule(List<IOTSchedule> schedules, int index);

        public abstract void playYesterdaySchedule(List<IOTSchedule> schedules, int index);

    }

}
