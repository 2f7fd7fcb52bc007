/*
 * Provides the radio tab of the search results by reusing the common radio list fragment. It adds
 * only a factory that packs the title, module type and search word into the arguments, and a
 * logical page title of "搜索" and "广播".
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.os.Bundle;

import com.ximalaya.ting.android.car.business.module.home.radio.CommonRadioListFragmentH;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

/**
 * Radio tab of the search results.
 */
public class SearchRadioFragment extends CommonRadioListFragmentH {

    /**
     * The parameter order is title, module type, word, unlike the word-first factories of the
     * other search tabs. SearchTabs passes "搜索" as both title and module type.
     */
    public static SearchRadioFragment newInstance(String title, String moduleType, String word) {
        SearchRadioFragment fragment = new SearchRadioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_title", title);
        bundle.putString("bundle_key_type", moduleType);
        bundle.putString("bundle_key_search_word", word);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("搜索")
                .setSubTitle("广播")
                .build();
    }
}
