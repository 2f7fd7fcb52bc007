/*
 * Keeps the collected radios as a list held in memory and mirrored to a key-value store as JSON,
 * with writes serialized asynchronously through saveToStorage. The constructor starts an
 * asynchronous load; while it runs, addRadio and removeRadio are queued in pendingChanges and
 * replayed by finishLoading, so edits are not overwritten by the loaded list. Each add, remove or
 * refresh saves first and then posts onChange to listeners on the main thread, so listeners never
 * read a list older than storage. At most 100 radios are kept, and new entries are marked selected
 * only while the selected count is below the maximum.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.carbusiness.prefs.PreferenceStore;
import com.ximalaya.ting.android.car.carbusiness.util.ParcelUtils;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 对有声电台的收藏操作。该收藏使用本地存储，虽然有账号token概念，但是在账号体系内，该收藏和账号无关。
 *
 */
public class RadioCollectServiceImpl implements RadioCollectService{

    private static final String KEY_COLLECT_RADIO = "key_collect_radio";   // 存放收藏的电台列表
    private static final String KEY_MAX_SELECTED_COUNT = "key_max_selected_count"; // 存放最大可选择电台的数量
    /**
     * Used when no maximum selection count is stored, or when the stored value is negative.
     */
    private static final int DEFAULT_MAX_SELECTED_COUNT = 11;

    /**
     * Duplicate-free by addListener; iterated inside Runnables posted to the main thread.
     */
    private List<RadioCollectListener> listeners = new ArrayList<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Newest first, because additions go to index 0; loadFromStorage may replace this object while
     * a load finishes.
     */
    private List<RadioCollectWrapper> radioList = new ArrayList<>();

    /**
     * Adds and removals made while a load is running, applied once it finishes.
     */
    private final List<Runnable> pendingChanges = new ArrayList<>();

    /**
     * Read and written only while holding the pendingChanges lock, together with the queue itself.
     */
    private boolean loading;

    private KeyValueStore storage;

    public RadioCollectServiceImpl() {
        storage = PreferenceStore.get("ting_car_radio_data");
        // Asynchronous, so any add or remove made right after construction may be queued until the
        // parse completes.
        loadFromStorage();
    }

    @Override
    public void setRadioList(List<RadioCollectWrapper> radioList) {
        // Keeps the caller's list object itself rather than a copy, and saves without a callback,
        // so no onChange is sent.
        this.radioList = radioList;
        saveToStorage(null);
    }

    @Override
    public void addRadio(IOTRadio radio) {
        // Queues this same call while a load runs; the replay in finishLoading re-enters here with
        // loading false and goes on past this check.
        if (deferWhileLoading(new Runnable() {
            @Override
            public void run() {
                addRadio(radio);
            }
        })) {
            return;
        }
        if (radioList == null || radio == null){
            return;
        }
        // Radios match by id, so a second add of a radio already collected changes nothing and
        // sends no event.
        for (RadioCollectWrapper r : radioList) {
            if (r.getRadio().getId() == radio.getId()) {
                // 已经收藏过了
                return;
            }
        }
        boolean isFull = isSelectionFull();
        // A copy is stored so later changes to the caller's radio do not leak in; it is selected
        // only if fewer than the maximum are selected, e.g. with max 11 and 11 selected the new
        // radio is added unselected.
        radioList.add(0, new RadioCollectWrapper(ParcelUtils.copyParcelable(radio), !isFull, 0,false));
        // Inserting at 0 pushes the oldest entry to the tail, so a list of 101 drops index 100,
        // the oldest collected radio.
        if (radioList.size() > 100){
            // 保持 100 条以内
            radioList.remove(100);
        }

        // 在存储完成以后，再通知回调，避免还没入库，但是去获取列表了，导致获取数据不一致
        saveToStorage(new RadioCollectCallback() {
            @Override
            public void onComplete() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (RadioCollectListener listener : listeners) {
                            listener.onChange(4097,radio.getId());
                        }
                    }
                });
            }
        });
    }

    /**
     * Counts selected entries and compares with the limit; a stored maximum of 0 makes every new
     * radio start unselected, since 0 >= 0.
     */
    private boolean isSelectionFull() {
        int maxSelectedCount = getMaxSelectedCount();
        int selectCount = 0;
        for (RadioCollectWrapper r : radioList) {
            if (r.isSelected()) {
                selectCount++;
            }
        }
        return selectCount >= maxSelectedCount;
    }

    @Override
    public void removeRadio(IOTRadio radio) {
        // Same deferral as addRadio, so a removal during a load applies to the loaded list, not to
        // the one about to be replaced.
        if (deferWhileLoading(new Runnable() {
            @Override
            public void run() {
                removeRadio(radio);
            }
        })) {
            return;
        }
        if (radioList == null || radioList.isEmpty() || radio == null){
            return;
        }
        Iterator<RadioCollectWrapper> iterator = radioList.iterator();
        while(iterator.hasNext()){
            RadioCollectWrapper r = iterator.next();
            // Removes only the first entry with a matching id; null entries are skipped.
            if (r != null && r.getRadio().getId() == radio.getId()){
                iterator.remove();
                break;
            }
        }
        // Saves and notifies with 4098 even when no entry matched.
        saveToStorage(new RadioCollectCallback() {
            @Override
            public void onComplete() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (RadioCollectListener listener : listeners) {
                            listener.onChange(4098, radio.getId());
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isCollected(IOTRadio radio) {
        if (radioList == null || radio == null){
            return false;
        }
        for (RadioCollectWrapper r: radioList){
            if (r.getRadio().getId() == radio.getId()){
                return true;
            }
        }
        return false;
    }

    @Override
    public List<RadioCollectWrapper> getRadioList() {
        // Reload is asynchronous, so this call still copies the current, possibly empty, list; the
        // loaded data shows up on a later call.
        if (radioList == null || radioList.isEmpty()){
            loadFromStorage();
        }
        // 需要对所有的 IOTRadio 做深度拷贝，避免被外部篡改
        List<RadioCollectWrapper> transferList = new ArrayList<>();
        for(RadioCollectWrapper radioWrapper : radioList){
            // Wrapper fields are copied one by one into new wrappers, so callers can change the
            // result without touching the stored list.
            transferList.add(new RadioCollectWrapper(ParcelUtils.copyParcelable(radioWrapper.getRadio()),radioWrapper.isSelected(),radioWrapper.getOrderNum(),radioWrapper.getIsTop()));
        }
        return transferList;
    }

    @Override
    public void notifyRadioChanged() {
        // An empty list sends no refresh event at all, so listeners keep their last view after the
        // list becomes empty.
        if (radioList == null || radioList.isEmpty()){
            return;
        }
        Log.v("YuCollectMMM","radioList size:"+radioList.size());
        saveToStorage(new RadioCollectCallback() {
            @Override
            public void onComplete() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (RadioCollectListener listener : listeners) {
                            // 4100 marks a whole-list refresh; -1 stands for no single radio.
                            listener.onChange(4100, -1L);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void addListener(RadioCollectListener listener) {
        // Duplicates are ignored, so one listener gets one onChange per event.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(RadioCollectListener listener) {
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * An empty or missing stored value leaves the in-memory list untouched and never sets loading,
     * so no changes are queued.
     */
    private void loadFromStorage() {
        String jsonValue = storage.getString(KEY_COLLECT_RADIO);
        if (!TextUtils.isEmpty(jsonValue)) {
            // The check and set happen under the lock, so a second call while a parse is running
            // returns at once instead of starting another.
            synchronized (pendingChanges) {
                if (loading) {
                    return;
                }
                loading = true;
            }
            JsonUtil.fromJsonAsync(jsonValue, new ResultCallback<List<RadioCollectWrapper>>() {
                @Override
                public void onSuccess(List<RadioCollectWrapper> result) {
                    // The parsed list replaces the in-memory one outright; a null result becomes
                    // an empty LinkedList.
                    radioList = result;
                    if (radioList == null) {
                        radioList = new LinkedList<>();
                    }
                    finishLoading();
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    // A parse error keeps the current list and only fills in an empty one if it is
                    // null.
                    if (radioList == null) {
                        radioList = new LinkedList<>();
                    }
                    finishLoading();
                }
            });

        }
    }

    /**
     * Returns true and queues the change only while loading; otherwise the caller goes on
     * immediately.
     */
    private boolean deferWhileLoading(Runnable change) {
        synchronized (pendingChanges) {
            if (!loading) {
                return false;
            }
            pendingChanges.add(change);
            return true;
        }
    }

    /**
     * The queue is copied and cleared under the lock and run outside it, so replayed addRadio or
     * removeRadio calls see loading false and are not queued again; they run in the order they
     * arrived.
     */
    private void finishLoading() {
        List<Runnable> changes;
        synchronized (pendingChanges) {
            loading = false;
            changes = new ArrayList<>(pendingChanges);
            pendingChanges.clear();
        }
        for (Runnable change : changes) {
            change.run();
        }
    }

    /**
     * Serializes the current radioList; the callback runs only after the JSON string has been
     * written to storage.
     */
    private void saveToStorage(@Nullable RadioCollectCallback callback) {
        JsonUtil.toJsonAsync(radioList, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                storage.putString(KEY_COLLECT_RADIO, result);
                if (callback != null) {
                    callback.onComplete();
                }

            }

            // A failed serialization writes nothing and never calls the callback, so listeners get
            // no event for that change.
            @Override
            public void onError(ErrorResponse errorResponse) {

            }
        });

    }

    /**
     * 获取最多可以选择的电台数量
     */
    public int getMaxSelectedCount() {
        // -1 as the default marks a missing value; any negative value falls back to 11, while 0 or
        // more is used as stored.
        int maxValue = storage.getIntDefault(KEY_MAX_SELECTED_COUNT, -1);
        if (maxValue < 0) {
            return DEFAULT_MAX_SELECTED_COUNT;
        }
        return maxValue;
    }
}
