/*
 * Holds one parsed tracking config and, through initLogicPages, spreads its per-page entries into
 * static indexes that are looked up by page or view id. initLogicPages is meant to run after the
 * fields are filled. It clears every static index and rebuilds it from configModels, so the
 * indexes reflect only the last config processed. The two static exposure queries read
 * pageConfigModels, so they answer false for every id until that rebuild has run.
 */
package com.ximalaya.ting.android.xmtrace.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.xmtrace.page.ModelIndex;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigDataModel extends BaseModel {
    /**
     * Page id to page config, filled by initLogicPages; a later page with the same id replaces the
     * earlier one.
     */
    public static Map<String,ConfigModel> pageConfigModels = new ConcurrentHashMap<>();
    /**
     * Used as a set: keys are view ids reached from some scroll config's scrollPaths through
     * pathMap, and values are empty strings.
     */
    public static Map<String,String> viewScrollConfigs = new ConcurrentHashMap<>();
    public static ModelIndex<ConfigModel.TrackEvent> trackEventConfigs = new ModelIndex<>();
    public static ModelIndex<ConfigModel.ScrollDepths> scrollDepthConfigs = new ModelIndex<>();
    public static ModelIndex<ConfigModel.Scroll> pageScrollConfigs = new ModelIndex<>();
    public String appVersion;
    public String version;
    public String platform;
    @SerializedName("configs")
    public List<ConfigModel> configModels;

    /**
     * Maps a path number, written as a decimal string, to a view id. initLogicPages needs it
     * non-null whenever any scroll has scrollPaths.
     */
    public Map<String, String> pathMap;

    public List<ConfigModel.DialogView> dialogs;

    /**
     * 是否是公共曝光
     */
    public static boolean isCommonExposure(String viewId){
        // True only when the page has a config whose exposure event is set; an empty id or an
        // unknown page gives false.
        if(TextUtils.isEmpty(viewId)){
            return false;
        }
        ConfigModel model = pageConfigModels.get(viewId);
        if(model != null){
            return model.exposureEvent != null;
        }
        return false;
    }

    /**
     * For known pages this is the opposite of isCommonExposure. Empty or unknown ids give false in
     * both, so the two are not strict complements.
     */
    public static boolean isPublicExposure(String viewId){
        if(TextUtils.isEmpty(viewId)){
            return false;
        }
        ConfigModel model = pageConfigModels.get(viewId);
        if(model != null){
            return model.exposureEvent == null;
        }
        return false;
    }

    public ConfigDataModel initLogicPages(){
        // With no page configs the static indexes keep their earlier contents rather than being
        // cleared.
        if(configModels == null || configModels.isEmpty()){
            return this;
        }

        // Clear every index first so entries from an earlier config do not survive the rebuild.
        trackEventConfigs.clear();
        scrollDepthConfigs.clear();
        pageScrollConfigs.clear();
        pageConfigModels.clear();
        viewScrollConfigs.clear();

        for (ConfigModel configModel : configModels) {
            // Fills this page's logicPagesSet from its track events before the page is indexed.
            configModel.findLogicPages();
            trackEventConfigs.addModels(configModel.trackEvens,configModel.pageId);
            scrollDepthConfigs.addModels(configModel.scrollDepths,configModel.pageId);
            pageScrollConfigs.addModels(configModel.scrolls,configModel.pageId);
            pageConfigModels.put(configModel.pageId,configModel);

            if(configModel.scrolls != null && !configModel.scrolls.isEmpty()){
                for (ConfigModel.Scroll scrollConfig : configModel.scrolls) {
                    if(scrollConfig.scrollPaths == null){
                        continue;
                    }

                    for (Integer path : scrollConfig.scrollPaths) {
                        // Paths are looked up as strings, e.g. path 12 uses key "12"; paths with
                        // no mapping or an empty one are skipped.
                        String scrollViewId = pathMap.get("" + path);
                        if(!TextUtils.isEmpty(scrollViewId)){
                            viewScrollConfigs.put(scrollViewId,"");
                        }
                    }
                }
            }
        }
        return this;
    }
}
