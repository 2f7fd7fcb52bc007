/*
 * A process-wide singleton that caches data for the category home screen in memory: a saved order
 * of one-key category ids, the one-key and all-category lists, and a list of page items for each
 * category. The constructor loads the saved id order from a key-value store in the background and
 * registers pay and login listeners. Each of those listeners clears the per-category page entries.
 * setSortedCategoryIds saves the order back as JSON in the background. clearAll unregisters both
 * listeners, and nothing here registers them again on the same instance, so after that call a
 * payment or login no longer clears the page entries.
 */
package com.ximalaya.ting.android.car.business.module.home.category.data;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.business.model.CategoryMainPageMulityItem;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginStateObserver;
import com.ximalaya.ting.android.car.carbusiness.prefs.PreferenceStore;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryALLItem;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryDataCache {

    /**
     * Persists the sorted category ids as JSON under the key category_one_key_sort; the
     * constructor reads that key and setSortedCategoryIds writes it.
     */
    private KeyValueStore store = PreferenceStore.getStore("ting_car_history_data");

    /**
     * Empty until the background load in the constructor finishes, so a read before then sees an
     * empty list.
     */
    private List<Integer> sortedCategoryIds = new ArrayList<>();
    private List<IotCategoryOneKey> oneKeyItems = new ArrayList<>();
    /**
     * putItems updates an existing entry in place rather than adding a second one, so entries
     * added through it have distinct category ids.
     */
    List<CategoryPageEntry> pageEntries = new ArrayList<>();
    List<IotCategoryALLItem> allItems = new ArrayList<>();
    /**
     * After an album is paid for, the cached pages are dropped, because their contents may depend
     * on what the user has bought.
     */
    private PayListenerPresenter payListener = new PayListenerPresenter(){
        @Override
        public void onPayAlbum(long albumId) {
            super.onPayAlbum(albumId);
            clearPageEntries();
        }
    };
    /**
     * Login and logout both drop the cached pages, since they were fetched for the previous user
     * state.
     */
    private LoginStateObserver loginListener = new LoginStateObserver(){
        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            super.onLogout(loginInfoModel);
            clearPageEntries();
        }

        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            super.onLogin(loginInfoModel);
            clearPageEntries();
        }
    };
    /**
     * Only setDataReady and clearAll write this flag; this class never reads it for its own logic.
     */
    private boolean dataReady = false;


    public CategoryDataCache(){
        // If the stored string parses to null, or parsing fails, the list is replaced with an
        // empty one rather than left as it was.
        JsonUtil.fromJsonAsync(store.getString("category_one_key_sort"),
                new ResultCallback<Integer[]>() {
            @Override
            public void onSuccess(Integer[] items) {
                if(items!=null){
                    sortedCategoryIds = new ArrayList<>();
                    sortedCategoryIds.addAll(Arrays.asList(items));
                }else{
                    sortedCategoryIds = new ArrayList<>();
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                sortedCategoryIds = new ArrayList<>();
            }
        });
        payListener.addListener();
        loginListener.addListener();
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that construction happen once across threads.
     */
    private static final class SingletonHolder {
        private static final CategoryDataCache INSTANCE = new CategoryDataCache();
    }

    public static CategoryDataCache getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Leaves sortedCategoryIds, allItems and the persisted order untouched; only the page entries,
     * the one-key list and the ready flag are reset.
     */
    public void clearAll(){
        payListener.removeListener();
        loginListener.removeListener();
        pageEntries.clear();
        oneKeyItems.clear();
        dataReady = false;
    }

    /**
     * Returns the stored list itself, not a copy, so changes by the caller affect the cache.
     */
    public List<Integer> getSortedCategoryIds() {
        return sortedCategoryIds;
    }

    /**
     * Stores the caller's list by reference, then serializes it in the background; a null JSON
     * result is not written, and errors are ignored.
     */
    public synchronized void setSortedCategoryIds(List<Integer> sortedCategoryIds) {
        this.sortedCategoryIds = sortedCategoryIds;
        JsonUtil.toJsonAsync(this.sortedCategoryIds, new SoftDataCallback<String>(){
            @Override
            public void onSuccess(String json) {
                if(json!=null){
                    store.putString("category_one_key_sort", json);
                }
            }

            @Override
            public void onError(ErrorResponse response) {
            }
        }.createCallback());
    }

    public List<IotCategoryOneKey> getOneKeyItems() {
        return oneKeyItems;
    }

    public synchronized void setOneKeyItems(List<IotCategoryOneKey> oneKeyItems) {
        this.oneKeyItems = oneKeyItems;
    }

    /**
     * Searches the entries one by one and returns the matching entry's own list; an unknown id
     * yields a new empty list, never null.
     */
    public synchronized List<CategoryMainPageMulityItem> getItemsByCategory(int categoryId){
        for (CategoryPageEntry entry : pageEntries) {
            if(entry.categoryId == categoryId){
                return entry.getItems();
            }
        }
        return new ArrayList<CategoryMainPageMulityItem>();
    }

    /**
     * Example: with entries for ids 3 and 7, putItems(7, x) replaces the items of 7, while
     * putItems(9, y) appends a new entry for 9.
     */
    public void putItems(int categoryId, List<CategoryMainPageMulityItem> items){
        synchronized (this){
            boolean find = false;
            for (CategoryPageEntry entry : pageEntries) {
                if(entry.categoryId == categoryId){
                    find = true;
                    entry.setItems(items);
                }
            }
            if(!find){
                pageEntries.add(new CategoryPageEntry(categoryId,items));
            }
        }
    }

    public List<IotCategoryALLItem> getAllItems() {
        return allItems;
    }

    public synchronized void setAllItems(List<IotCategoryALLItem> allItems) {
        this.allItems = allItems;
    }

    /**
     * Synchronized like putItems; the listeners call it from their own threads.
     */
    public synchronized void clearPageEntries() {
        // Only the per-category pages are dropped; the one-key items, all items and sort order
        // remain.
        pageEntries.clear();
    }

    /**
     * Pairs a category id with its cached item list; the list is stored by reference.
     */
    private static class CategoryPageEntry{
        int categoryId;
        List<CategoryMainPageMulityItem> items;

        public CategoryPageEntry(int categoryId, List<CategoryMainPageMulityItem> items) {
            this.categoryId = categoryId;
            this.items = items;
        }

        public List<CategoryMainPageMulityItem> getItems() {
            return items;
        }

        public void setItems(List<CategoryMainPageMulityItem> items) {
            this.items = items;
        }


    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }
}
