/*
 * Groups the pieces of the history screen. The view receives row lists through showHistory. The
 * presenter, bound to that view and to a ContentRepository-based model, answers login state and
 * handles playback, single deletion and clearing by label type.
 */
package com.ximalaya.ting.android.car.business.module.history.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;

import java.util.List;

public interface PlayHistoryContract {

    interface Model extends ContentRepository {
    }

    interface View2 extends RefreshCallback {
        void showHistory(List list);

    }


    abstract class Presenter extends BaseFragmentPresenter<View2, Model> {
        public abstract boolean isLogin();

        /**
         * type is the type of the TimeLabelItem whose clear was confirmed.
         */
        public abstract void clearHistory(int type);

        public abstract void playHistory(IOTHistoryPlayRecordFull record);

        public abstract void deleteHistory(IOTHistoryPlayRecordFull record);

    }
}
