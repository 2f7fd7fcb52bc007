/*
 * Keeps up to ten recent search keywords, newest first, in memory and persists them as a JSON list
 * under one preference key. The first load reads that string and parses it asynchronously into the
 * shared list. Later loads hand over the cached list, or wait in a background task until it is
 * filled. addKeyword loads the list, moves the keyword to the front, trims the list and saves it
 * back as JSON asynchronously, while clearHistory blanks both the store and the memory copy.
 */
package com.ximalaya.ting.android.car.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.ErrorBody;
import com.ximalaya.ting.android.opensdk.util.AsyncGson;
import com.ximalaya.ting.android.opensdk.util.SdkLogger;
import com.ximalaya.ting.android.opensdk.util.BackgroundTask;
import com.ximalaya.ting.android.opensdk.util.OpenSdkPrefs;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {

    private static final String TAG = SearchHistoryManager.class.getSimpleName();
    private static final String SEARCH_HISTORY_WORD_KEY = "search_history_word";
    /**
     * Each insert removes at most one entry, so the size stays at 10 or below only if it was 10 or
     * below before.
     */
    private final int maxSize = 10;
    /**
     * Set as soon as the first load begins, before parsing finishes, so later calls take the
     * waiting path.
     */
    private volatile boolean loaded;
    /**
     * Null until the first load completes; callers receive this same list object, not a copy.
     */
    private List<String> searchHistory;

    public static SearchHistoryManager getInstance() {
        // The holder class creates the instance the first time getInstance touches it.
        return SingletonHolder.instance;
    }

    private SearchHistoryManager() {

    }

    public void loadHistory(Context context, IDataCallBack<List<String>> callback) {
        loadHistoryAsync(context, callback);
    }


    public void addKeyword(final Context context, final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        loadHistoryAsync(context, new IDataCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> object) {
                insertKeyword(object);
            }

            public void insertKeyword(List<String> words) {
                // Removing the keyword before inserting it at index 0 moves it to the front
                // without a duplicate: [a, b, c] plus b gives [b, a, c]. The field is used here,
                // not the words argument.
                if (searchHistory.contains(keyword)) {
                    searchHistory.remove(keyword);
                }
                searchHistory.add(0, keyword);
                // Adding a new keyword to 10 entries makes 11, and the oldest one, at the end, is
                // dropped.
                if (searchHistory.size() > maxSize) {
                    searchHistory.remove(searchHistory.size() - 1);
                }
                saveHistory(context);
            }

            @Override
            public void onError(ErrorBody error) {

            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private synchronized void loadHistoryAsync(final Context context, final IDataCallBack<List<String>> callback) {
        // A cached list is delivered at once, and if loading has started, a waiting task is also
        // run, so the same callback can be called twice.
        if (searchHistory != null) {
            callback.onSuccess(searchHistory);
        }
        if (loaded) {
            new BackgroundTask<Void, Void, List<String>>() {
                @Override
                protected List<String> doInBackground(Void... params) {
                    // Locks and waits on the task object itself, waking every 100 ms to check
                    // whether the field has been set.
                    synchronized (this) {
                        // nothing notifies this task, so poll until the history has been loaded
                        while (searchHistory == null) {
                            try {
                                wait(100);
                            } catch (InterruptedException e) {
                                SdkLogger.logError(searchHistory, "", e);
                            }
                        }
                    }
                    return searchHistory;
                }

                protected void onPostExecute(final List<String> result) {
                    deliverHistory(result);
                }

                protected void deliverHistory(List<String> result) {
                    callback.onSuccess(result);
                }
            }.execute();
        } else {
            // Loaded is set before any parsing, so concurrent callers wait instead of reading the
            // store again.
            loaded = true;
            String jsonStr = OpenSdkPrefs.getInstance(context).getString(SEARCH_HISTORY_WORD_KEY);
            // A missing or empty stored string yields a new empty list.
            if (!TextUtils.isEmpty(jsonStr)) {
                new AsyncGson<List<String>>().fromJson(jsonStr, new TypeToken<List<String>>() {
                }.getType(),  new AsyncGson.IResult<List<String>>() {
                    @Override
                    public void postResult(List<String> item) {
                        applyHistory(item);
                    }

                    @Override
                    public void postException(Exception exception) {
                        // A parse failure falls back to an empty list unless a list was already
                        // set.
                        if (searchHistory == null) {
                            searchHistory = new ArrayList<>();
                            callback.onSuccess(searchHistory);
                        }
                    }

                    protected void applyHistory(List<String> item) {
                        searchHistory = item;
                        // A parse that yields null also becomes an empty list, so callers never
                        // receive null.
                        if (searchHistory == null) {
                            searchHistory = new ArrayList<>();
                        }
                        callback.onSuccess(searchHistory);
                    }
                });
            } else if (searchHistory == null) {
                searchHistory = new ArrayList<>();
                callback.onSuccess(searchHistory);
            }
        }
    }

    public void clearHistory() {
        // Storing an empty string means a fresh process takes the empty-list branch on its first
        // load.
        OpenSdkPrefs.getInstance(AppContext.getContext()).putString(SEARCH_HISTORY_WORD_KEY, "");
        searchHistory = new ArrayList<>();
    }

    private void saveHistory(final Context context) {
        if (searchHistory == null) {
            return;
        }
        // Serialization runs asynchronously, and the string is written to the store only on
        // success; errors are ignored.
        new AsyncGson<List<String>>().toJson(searchHistory, new AsyncGson.IResult<String>() {
            @Override
            public void postResult(String item) {
                applyValue(item);
            }

            @Override
            public void postException(Exception exception) {

            }

            protected void applyValue(String item) {
                OpenSdkPrefs.getInstance(context).putString(SEARCH_HISTORY_WORD_KEY, item);
            }
        });
    }

    private static class SingletonHolder {
        static SearchHistoryManager instance = new SearchHistoryManager();
    }

}
