/*
 * Keeps configs of one BaseModel kind in a concurrent map keyed by viewId, plus a second map from
 * the same viewId to the page id it was added under. addModels fills both maps, findModelInContext
 * reads them for a view's id and records in a MatchState what matched, and clear empties both.
 */
package com.ximalaya.ting.android.xmtrace.page;

import com.ximalaya.ting.android.xmtrace.model.BaseModel;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;
import com.ximalaya.ting.android.xmtrace.util.ViewTraceUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Configs of one kind indexed by the view id they trace, each remembered with the page it was
 * configured on.
 */
public class ModelIndex<T extends BaseModel> {

    /** What the last lookup matched: the page, the config key and the view key. */
    public static class MatchState {
        public String pageName;
        public String matchedKey;
        public String viewKey;
    }

    private final Map<String, T> models = new ConcurrentHashMap<>();
    private final Map<String, String> pages = new ConcurrentHashMap<>();

    public void clear() {
        models.clear();
        pages.clear();
    }

    /**
     * A later config with the same viewId replaces the earlier one; entries that are null or have
     * a null viewId are skipped.
     */
    public void addModels(List<T> list, String pageId) {
        if (list == null) {
            return;
        }
        for (T model : list) {
            if (model != null && model.viewId != null) {
                // When pageId is null, the page entry from an earlier add under the same viewId
                // stays in place, so it can name the page of a replaced config.
                models.put(model.viewId, model);
                if (pageId != null) {
                    pages.put(model.viewId, pageId);
                }
            }
        }
    }

    public boolean hasConfig(String key) {
        return key != null && models.containsKey(key);
    }

    /** Whether any config of this kind is on the page. */
    public boolean containsPage(String pageId) {
        // containsValue walks every entry, so the cost grows with the number of configs.
        return pageId != null && pages.containsValue(pageId);
    }

    public T findModel(ViewTraceUtils.ViewTraceInfo wrapView, SpecialProperty property) {
        return findModelInContext(wrapView, property, new MatchState());
    }

    /**
     * Only an exact match on the view's id is made, and property is not read. When the view or its
     * id is null, state is left untouched; on a miss it is still filled, with matchedKey null.
     */
    public T findModelInContext(ViewTraceUtils.ViewTraceInfo wrapView, SpecialProperty property, MatchState state) {
        if (wrapView == null || wrapView.id == null) {
            return null;
        }
        T model = models.get(wrapView.id);
        state.viewKey = wrapView.id;
        state.pageName = wrapView.pageClass;
        // matchedKey holds the page id the config was added under; it is null on a miss or when
        // the config was added without a page.
        state.matchedKey = model == null ? null : pages.get(wrapView.id);
        return model;
    }
}
