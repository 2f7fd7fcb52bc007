/*
 * Implements the radio model. Each list request (history, area, local, national, popular, search,
 * category, schedule) goes to a request helper, and the result or error is passed to the caller's
 * ResultCallback when EmptyUtil judges it not empty. Two fields carry state between calls:
 * setSearchWord stores the term that searchRadios sends, and setCategoryId stores the id that
 * loadCategoryRadios reads, so each setter must run before its matching load. History radios are
 * looked up by id through loadRadiosByIds, inherited from ContentRepositoryImpl, and put in
 * play-history order. Local radios fall back to the national list when no city code exists and
 * AppConfig.nationalRadioFallback is on.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.model;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioContract;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryStore;
import com.ximalaya.ting.android.car.carbusiness.module.location.LocalRadioManager;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.RadioRequests;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.SearchApi;
import com.ximalaya.ting.android.car.carbusiness.util.DateUtils;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RadioDataSource extends ContentRepositoryImpl implements RadioContract.RadioModel {
    /**
     * Holds the search word set by setSearchWord and sent by searchRadios; it is null until set.
     */
    private String cityCode;
    /**
     * Category read by loadCategoryRadios; it is 0 until setCategoryId runs.
     */
    private long categoryId;
    @Override
    public void loadHistoryRadios(final ResultCallback<IOTPage<IOTRadio>> callback) {
        IOTPage<Long> radioHistoryPage = PlayHistoryStore.getInstance().getRadioHistoryPage();
        final List<String> ids = new ArrayList<>();
        // Each Long history id becomes a String, because loadRadiosByIds takes string ids and its
        // map uses them as keys.
        for (int i = 0; i < radioHistoryPage.getItems().size(); i++) {
            ids.add(String.valueOf(radioHistoryPage.getItems().get(i)));
        }

        // With no history, an empty page (offset, limit and total all 0) is returned at once and
        // no request is made.
        if (ids.size() == 0) {
            IOTPage<IOTRadio> page = new IOTPage<>();
            page.setLimit(0);
            page.setOffset(0);
            page.setItems(new ArrayList<>());
            page.setTotal(0);
            if (EmptyUtil.isNotEmpty(callback)) {
                callback.onSuccess(page);
            }
            return;
        }

        loadRadiosByIds(ids, new ResultCallback<Map<String, IOTRadio>>() {

            @Override
            public void onSuccess(Map<String, IOTRadio> result) {
                // A null map ends the call here, and neither callback method is invoked.
                if (result == null) {
                    return;
                }

                IOTPage<IOTRadio> page = new IOTPage<>();
                page.setOffset(0);
                // Limit and total come from the map size, not from the filtered item count.
                page.setLimit(result.size());
                page.setTotal(result.size());
                List<IOTRadio> iotRadios = new ArrayList<>();
                // Walking ids rather than the map keeps play-history order and skips ids with no
                // radio. Example: ids [3,7,9] with a map holding 7 and 3 gives items [3,7].
                for (String id : ids) {
                    if (result.get(id) == null) {
                        continue;
                    }
                    iotRadios.add(result.get(id));
                }
                page.setItems(iotRadios);
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(page);
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(response);
                }
            }
        });
    }

    @Override
    public void loadRadioPage(final int pageIndex, final ResultCallback<IOTPage<IOTRadio>> callback) {
        // An empty area string is passed, together with the caller's page index.
        RadioRequests.getRadiosByArea("", pageIndex, new ResultCallback<IOTPage<IOTRadio>>() {

            @Override
            public void onSuccess(IOTPage<IOTRadio> result) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(response);
                }
            }
        });
    }


    @Override
    public void loadLocalRadios(int pageIndex, final ResultCallback<IOTPage<IOTRadio>> callback) {
        // The city code comes from LocalRadioManager, which may supply a default.
        String areaCoe = LocalRadioManager.getInstance().getCityCodeOrDefault(AppContext.getContext());
        // Example: with no code and nationalRadioFallback set, the national list is loaded
        // instead. With the flag off, the area request goes out with an empty code.
        if (EmptyUtil.isEmpty(areaCoe)) {
            areaCoe = "";//本地没有城市编码
            if (AppConfig.nationalRadioFallback) {
                loadNationalRadios(pageIndex, callback);
                return;
            }
        }

        RadioRequests.getRadiosByAreaCode(areaCoe, pageIndex, new ResultCallback<IOTPage<IOTRadio>>() {

            @Override
            public void onSuccess(IOTPage<IOTRadio> result) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(response);
                }
            }
        });
    }

    /**
     * Pages through the national list with getRadioPage. It is public, and loadLocalRadios uses it
     * as its fallback.
     */
    public void loadNationalRadios(int page, final ResultCallback<IOTPage<IOTRadio>> callback) {
        RadioRequests.getRadioPage(page, new ResultCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> iotRadioIOTPage) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(iotRadioIOTPage);
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(response);
                }
            }
        });
    }


    @Override
    public void loadNetworkRadios(int pageIndex, final ResultCallback<IOTPage<IOTRadio>> callback) {
        // Popular radios, paged by the caller's index.
        RadioRequests.getPopularRadios(pageIndex, new ResultCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> result) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse responseInto) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(responseInto);
                }
            }
        });
    }

    @Override
    public void searchRadios(int pageIndex, final ResultCallback<IOTPage<IOTRadio>> callback) {
        // Sends the term stored by setSearchWord, which is null if the setter was never called.
        SearchApi.searchRadios(cityCode, pageIndex, new ResultCallback<IOTPage<IOTRadio>>() {

            @Override
            public void onSuccess(IOTPage<IOTRadio> result) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(response);
                }
            }
        });
    }

    /**
     * Stores the search word in the cityCode field, which searchRadios later reads.
     */
    @Override
    public void setSearchWord(String searchWord) {
        this.cityCode = searchWord;
    }


    @Override
    public void loadCategoryRadios(int pageIndex, final ResultCallback<IOTPage<IOTRadio>> callback) {
        RadioRequests.getRadiosByCategory(categoryId, pageIndex, new ResultCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> result) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(response);
                }
            }
        });
    }



    /**
     * Stores the id that loadCategoryRadios sends. The presenter also calls this with fixed ids
     * just before some category loads.
     */
    @Override
    public void setCategoryId(long radioId) {
        this.categoryId = radioId;
    }



    @Override
    public void loadSchedules(long id, String date, final ResultCallback<List<IOTSchedule>> callback) {
        // The schedule is requested for the date held in the second element of
        // DateUtils.getTodayPair(), cast to String.
        String today = (String) DateUtils.getTodayPair().second;
        RadioRequests.getRadioSchedule(id, today, new ResultCallback<List<IOTSchedule>>() {

            @Override
            public void onSuccess(List<IOTSchedule> list) {
                // A null or empty list becomes a new empty ArrayList. The presenter relies on this
                // when it calls isEmpty() on the result.
                if (EmptyUtil.isEmpty(list)) {
                    if (EmptyUtil.isNotEmpty(callback)) {//当前没有节目单
                        callback.onSuccess(new ArrayList<>());
                    }
                    return;
                }
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // A network-error toast is shown on every schedule failure, even when no callback
                // is present.
                ToastUtils.show(R.string.network_error_tip);
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }

}
