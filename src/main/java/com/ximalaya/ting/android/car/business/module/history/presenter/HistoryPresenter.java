/*
 * Drives the play-history screen. It fetches the logged-in user's play records through
 * PlayHistoryModule2, caches the page's items in records, and sends them to the view grouped under
 * three time labels. Listeners registered in onLazyCreate reload the list on login, logout or user
 * change and whenever the history module reports a change. onDestroy removes those listeners.
 * Deletions edit the cached list in place, pass the same records to the module for deletion, and
 * redraw from the cache without refetching. Playing a record first adds it to history, then opens
 * the radio or track player depending on its content type.
 */
package com.ximalaya.ting.android.car.business.module.history.presenter;

import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.model.PlayHistoryItem;
import com.ximalaya.ting.android.car.business.model.TimeLabelItem;
import com.ximalaya.ting.android.car.business.module.history.HistoryDateUtils;
import com.ximalaya.ting.android.car.business.module.history.contract.PlayHistoryContract;
import com.ximalaya.ting.android.car.business.module.history.impl.HistoryModelImpl;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryListener;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryModule2;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryPresenter extends PlayHistoryContract.Presenter {

    private static final String TAG = "a";

    /**
     * Both modules are looked up once, when the presenter is constructed, and are used for its
     * whole life.
     */
    private PlayHistoryModule2 historyManager = ModuleRegistry.get(PlayHistoryModule2.class);
    private LoginService userManager = ModuleRegistry.get(LoginService.class);
    /**
     * Set only by a successful fetch that returns items. deleteHistory and clearHistory remove
     * entries from this same list and rebuild the view from it.
     */
    private List<IOTHistoryPlayRecordFull> records;

    @Override
    public PlayHistoryContract.Model createModel() {
        // Each call builds a new HistoryModelImpl through clearArguments. isLogin later reads
        // login state from that model.
        return clearArguments();
    }


    /**
     * Kept in a field so that onDestroy can pass this exact instance to removeListener. A fresh
     * method reference there would be a different object.
     */
    private PlayHistoryListener historyChangeListener = this::onHistoryChanged;

    private void onHistoryChanged() {
        loadHistory();
    }

    /**
     * Every login-state change goes through loadData, so the view shows loading before it reloads.
     * refreshLoginInfo deliberately triggers nothing.
     */
    private LoginListener userListener = new LoginListener() {
        @Override
        public void onLogout(LoginInfoModel old) {
            loadData();
        }


        @Override
        public void onLogin(LoginInfoModel result) {
            loadData();
        }

        @Override
        public void onUserChange(LoginInfoModel old, LoginInfoModel newModel) {
            loadData();
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginModel) {
        }

    };

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        // Registered here and removed in onDestroy, so the presenter stops reacting once it is
        // destroyed.
        userManager.addLoginListener(userListener);
        historyManager.addListener(historyChangeListener);
    }

    @Override
    public void loadData() {
        // Only the loading indicator depends on the view being present. The fetch below runs
        // either way.
        if (EmptyUtil.isNotEmpty(getView())) {
            getView().showLoading();
        }
        loadHistory();
    }

    /**
     * Returns a new HistoryModelImpl on every call. It has no other side effect.
     */
    public PlayHistoryContract.Model clearArguments() {
        return new HistoryModelImpl();
    }

    private void loadHistory() {
        // A logged-out user gets no fetch. If a view is present, it is given a null list and shown
        // the no-content state.
        if (userManager.isLogin()) {
            historyManager.fetchRecords(new ResultCallback<IOTPage<IOTHistoryPlayRecordFull>>() {
                @Override
                public void onSuccess(IOTPage<IOTHistoryPlayRecordFull> result) {
                    // The fetch is asynchronous. A result that arrives after the view is gone, or
                    // can no longer update, is dropped, and records is left unchanged.
                    if (getView() == null || !getView().canUpdateUi()) {
                        return;
                    }
                    // A null page, a null item list and an empty list are all treated as no
                    // content.
                    if (result == null || result.getItems() == null || result.getItems().isEmpty()) {
                        getView().showNoContent();
                    } else {
                        // Kept so deleteHistory and clearHistory can edit the list locally without
                        // refetching.
                        records = result.getItems();
                        getView().showNormalContent();
                        getView().showHistory(buildListItems(records));
                    }
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    // A failed fetch shows the network-error state and leaves any cached records
                    // untouched.
                    if (EmptyUtil.isNotEmpty(getView())) {
                        getView().showNetError();
                    }
                }
            });
        } else {
            if (EmptyUtil.isNotEmpty(getView())) {
                getView().showHistory(null);
                getView().showNoContent();
            }
        }
    }

    /**
     * A record goes into the first bucket whose test passes, so each appears once; the labels' ids
     * 273, 546 and 819 are what clearHistory matches on.
     */
    private List buildListItems(List<IOTHistoryPlayRecordFull> records) {
        // Example: input [A today, B two days ago, C today, D last month] becomes [label 273, A,
        // C, label 546, B, label 819, D]. Order inside a bucket follows the input order. An empty
        // bucket gets no label, so an empty input returns an empty list.
        List<PlayHistoryItem> todayList = new ArrayList<>();
        List<PlayHistoryItem> beforeList = new ArrayList<>();
        List<PlayHistoryItem> beforeBeforeList = new ArrayList<>();
        for (IOTHistoryPlayRecordFull historyPlayRecordFull : records) {
            if (HistoryDateUtils.isToday(historyPlayRecordFull.getStartedAt())) {
                todayList.add(new PlayHistoryItem(historyPlayRecordFull));
            } else if (HistoryDateUtils.isWithinThreeDays(historyPlayRecordFull.getStartedAt())) {
                beforeList.add(new PlayHistoryItem(historyPlayRecordFull));
            } else {
                beforeBeforeList.add(new PlayHistoryItem(historyPlayRecordFull));
            }
        }
        // A raw list, because it mixes TimeLabelItem headers with PlayHistoryItem rows.
        List items = new ArrayList();
        if (EmptyUtil.isNotEmpty(todayList)) {
            items.add(new TimeLabelItem("今天", 273));
            items.addAll(todayList);
        }
        if (EmptyUtil.isNotEmpty(beforeList)) {
            items.add(new TimeLabelItem("之前三天", 546));
            items.addAll(beforeList);
        }
        if (EmptyUtil.isNotEmpty(beforeBeforeList)) {
            items.add(new TimeLabelItem("更早以前", 819));
            items.addAll(beforeBeforeList);
        }
        return items;
    }

    @Override
    public void deleteHistory(IOTHistoryPlayRecordFull record) {
        // A null record is ignored, and the view is not redrawn.
        if (record == null) {
            return;
        }
        Iterator<IOTHistoryPlayRecordFull> iterator = records.iterator();
        while (iterator.hasNext()) {
            IOTHistoryPlayRecordFull historyPlayRecordFull = iterator.next();
            if (historyPlayRecordFull == null) {
                continue;
            }
            // A match needs both records to have the same content type. Type 1 compares album ids
            // and type 2 compares radio ids. Any other type, or a null album or radio, never
            // matches.
            if (historyPlayRecordFull.getContentType() == 1 && record.getContentType() == 1) {
                if (historyPlayRecordFull.getAlbum() != null && record.getAlbum() != null) {
                    if (historyPlayRecordFull.getAlbum().getId() == record.getAlbum().getId()) {
                        // The entry is removed locally first. Deletion through the module is then
                        // requested with a null callback, so the view updates without waiting for
                        // it.
                        iterator.remove();
                        historyManager.deleteRecord(historyPlayRecordFull, null);
                        // Stops at the first match, so at most one entry is removed per call.
                        break;
                    }
                }
            } else if (historyPlayRecordFull.getContentType() == 2 && record.getContentType() == 2) {
                if (historyPlayRecordFull.getRadio() != null && record.getRadio() != null) {
                    if (historyPlayRecordFull.getRadio().getId() == record.getRadio().getId()) {
                        iterator.remove();
                        historyManager.deleteRecord(historyPlayRecordFull, null);
                        break;
                    }
                }
            }
        }

        // After the removal, an empty result shows the no-content state. The success toast appears
        // only when items remain.
        List newItems = buildListItems(records);
        if(newItems == null || newItems.isEmpty()){
            if (getView() != null && getView().canUpdateUi()) {
                getView().showHistory(newItems);
                getView().showNoContent();
            }
        }else{
            ToastUtils.showToast("删除成功");
            if (getView() != null && getView().canUpdateUi()) {
                getView().showNormalContent();
                getView().showHistory(buildListItems(records));
            }
        }
    }

    @Override
    public void clearHistory(int timeLabelId) {
        List<IOTHistoryPlayRecordFull> removeRecords = new ArrayList<>();
        // An explicit Iterator lets entries be removed during the scan without a
        // ConcurrentModificationException.
        Iterator<IOTHistoryPlayRecordFull> iterator = records.iterator();
        while (iterator.hasNext()) {
            IOTHistoryPlayRecordFull record = iterator.next();
            if (record == null) {
                continue;
            }
            // The date checks repeat buildListItems in the same order, so 546 skips a record that
            // also passes isToday.
            if (timeLabelId == 273) {
                if (HistoryDateUtils.isToday(record.getStartedAt())) {
                    removeRecords.add(record);
                    iterator.remove();
                }
            } else if (timeLabelId == 546) {
                if (!HistoryDateUtils.isToday(record.getStartedAt())
                        && HistoryDateUtils.isWithinThreeDays(record.getStartedAt())) {
                    removeRecords.add(record);
                    iterator.remove();
                }
            } else {
                removeRecords.add(record);
                iterator.remove();
            }
        }
        if (!removeRecords.isEmpty()) {
            // The removed records are handed to historyManager.deleteRecords together, and only when
            // at least one was removed.
            historyManager.deleteRecords(removeRecords, null);
        }

        ToastUtils.showToast("删除成功");

        // Redraws from the trimmed cache. If no group remains, the no-content state is shown.
        List newItems = buildListItems(records);
        if(newItems == null || newItems.isEmpty()){
            if (getView() != null && getView().canUpdateUi()) {
                getView().showHistory(newItems);
                getView().showNoContent();
            }
        }else {
            if (getView() != null && getView().canUpdateUi()) {
                getView().showNormalContent();
                getView().showHistory(buildListItems(records));
            }
        }
    }

    @Override
    public void playHistory(IOTHistoryPlayRecordFull record) {
        if (record == null) {
            return;
        }
        // The record is added to history first. The player opens only if that call succeeds.
        historyManager.addRecord(record, new SoftDataCallback<Void>() {
            @Override
            public void onSuccess(Void object) {
                // Type 2 opens the radio player and type 1 opens the track player. Any other type
                // succeeds without opening anything.
                if (record.getContentType() == 2) {
                    FragmentUtils.showPlayRadioFragment();
                } else if (record.getContentType() == 1) {
                    FragmentUtils.showPlayTrack();
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // On failure the user sees a toast, and the error's description is logged.
                ToastUtils.showToast("车载端版权正在争取中");
                Log.d(TAG, "onItemClick:onError: " + errorResponse.describe());
            }
        }.attachPresenter(this).createCallback());
    }

    @Override
    public boolean isLogin() {
        // Login state is read from the model here, not from userManager.
        return getModel().isLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instances that onLazyCreate added.
        userManager.removeLoginListener(userListener);
        historyManager.removeListener(historyChangeListener);
    }
}
