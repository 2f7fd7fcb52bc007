/*
 * Contract for the radio screens: RadioModel loads paged IOTRadio results, history radios and
 * schedules through ResultCallback, and every presenter derived from RadioPresenterBase can play a
 * radio. Views share showLoadError from RadioBaseView. The main view receives whole pages, while
 * the category view receives prepared multi-type items and can redraw the playing mark.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;
import com.ximalaya.ting.android.car.business.model.RadioCommonMulityItem;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.util.List;

public interface RadioContract {

    interface RadioModel extends ContentRepository {

        void loadRadioPage(int live_type, ResultCallback<IOTPage<IOTRadio>> callback);
        void loadLocalRadios(int pageNumber, ResultCallback<IOTPage<IOTRadio>> callback);
        void loadNetworkRadios(int pageNumber, ResultCallback<IOTPage<IOTRadio>> callback);
        void loadCategoryRadios(int pageNumber, ResultCallback<IOTPage<IOTRadio>> callback);
        void searchRadios(int pageNumber, ResultCallback<IOTPage<IOTRadio>> callback);
        /**
         * Schedules come back as a plain List, not an IOTPage, so they are not paged.
         */
        void loadSchedules(long radioId, String date, ResultCallback<List<IOTSchedule>> callback);

        /**
         * searchRadios and loadCategoryRadios take only a page number. These setters are the
         * contract's only way to pass a search word or category id to the model.
         */
        void setSearchWord(String name);
        void setCategoryId(long id);
        void loadHistoryRadios(ResultCallback<IOTPage<IOTRadio>> callback);
    }


    /**
     * Base presenter that every radio screen presenter extends.
     */
    abstract class RadioPresenterBase<V extends RadioBaseView> extends BaseFragmentPresenter<V, RadioModel> {
        public abstract void playRadio(IOTRadio radio);
    }

    interface RadioBaseView extends RefreshCallback {
        void showLoadError(int code, String message);
    }

    interface RadioMainView extends RadioBaseView {

        void showRadioPage(IOTPage<IOTRadio> page);
    }

    abstract class RadioMainPresenter extends RadioPresenterBase<RadioMainView> {

        /**
         * Takes no page number, so the implementing presenter must keep track of which page comes
         * next.
         */
        public abstract void loadNextPage();

    }

    interface RadioCategoryView extends RadioBaseView {

        void showItems(List<RadioCommonMulityItem> items);

        void showLoading();

        /**
         * Redraws the rows so the playing radio is marked.
         */
        void refreshPlayingState();

    }
}
