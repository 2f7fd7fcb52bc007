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

/**
 * Contract tying the radio model, presenters and views together.
 */
public interface RadioContract {

    /**
     * Radio data source; results arrive through the callbacks, not as return values.
     */
    interface RadioModel extends ContentRepository {

        /**
         * The meaning of live_type values is set by the implementation.
         */
        void loadRadioPage(int live_type, ResultCallback<IOTPage<IOTRadio>> callback);
        void loadHotRadios(int pageNumber, ResultCallback<IOTPage<IOTRadio>> callback);
        void loadNewRadios(int pageNumber, ResultCallback<IOTPage<IOTRadio>> callback);
        void loadMusicRadios(int pageNumber, ResultCallback<IOTPage<IOTRadio>> callback);
        void loadCountryRadios(int pageNumber, ResultCallback<IOTPage<IOTRadio>> callback);
        /**
         * Date is passed as a string; its format is fixed by the implementation.
         */
        void loadSchedules(long radioId, String date, ResultCallback<List<IOTSchedule>> callback);

        /**
         * These three loaders take no callback, so any result reaches callers some other way.
         */
        void loadRadioByName(String name);
        void loadRadioById(long id);
        void loadRadioList(ResultCallback<IOTPage<IOTRadio>> callback);
    }


    /**
     * Base presenter that every radio screen presenter extends; each decides what acting on a
     * chosen radio means.
     */
    abstract class RadioPresenterBase<V extends RadioBaseView> extends BaseFragmentPresenter<V, RadioModel> {
        public abstract void handleRadio(IOTRadio radio);
    }

    interface RadioBaseView extends RefreshCallback {
        void showMessage(int code, String message);
    }

    interface RadioMainView extends RadioBaseView {

        void showRadioPage(IOTPage<IOTRadio> page);
    }

    abstract class RadioMainPresenter extends RadioPresenterBase<RadioMainView> {

        /**
         * Call when the view goes away so the presenter drops what it holds.
         */
        public abstract void clearReferences();

    }

    interface RadioCategoryView extends RadioBaseView {

        /**
         * Items are multi-type rows, as rendered by RadioMainPageAdapterVH.
         */
        void showItems(List<RadioCommonMulityItem> items);

        void showLoading();

        /**
         * Redraws the rows so the playing radio is marked.
         */
        void refreshPlayingState();

    }
}
