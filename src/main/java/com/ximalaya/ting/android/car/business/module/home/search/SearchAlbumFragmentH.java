/*
 * Reuses the category hot-or-latest album list screen to show album search results, with its
 * navigation bar and divider hidden and the album list filling its parent. newInstance stores the
 * search word, the tab name and a fixed model type in the arguments. provideEvent tags tracking
 * with the search page and album sub-page.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryHotOrLastFragmentH;
import com.ximalaya.ting.android.car.carbusiness.event.EventBuilder;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;

public class SearchAlbumFragmentH extends CategoryHotOrLastFragmentH {
    private View mNavigationBar;
    private View mDividerView;
    private RecyclerView mAlbumRecyclerView;

    @Override
    protected void initUi(Bundle bundle) {
        super.initUi(bundle);
        mNavigationBar=findViewById(R.id.navigation_bar);
        mDividerView=findViewById(R.id.divider_view);
        mNavigationBar.setVisibility(View.GONE);
        mDividerView = findViewById(R.id.divider_view);
        mDividerView.setVisibility(View.GONE);
        mAlbumRecyclerView = (RecyclerView) findViewById(R.id.list_albums);
        // The new params replace whatever the layout gave the list, so it fills its parent in both
        // directions once the bar and divider are gone.
        mAlbumRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
    @Override
    public void showNoContent() {
        // An empty result shows the no-search placeholder view.
        showPlaceView(getNoSearchView());
    }

    public static SearchAlbumFragmentH newInstance(String searchWord, String tabName) {
        SearchAlbumFragmentH fragmentH = new SearchAlbumFragmentH();
        Bundle args = new Bundle();
        // The keys are plain strings, so they must match exactly what the reading code looks up;
        // the model type number is passed unchanged.
        args.putString("bundle_key_search_word", searchWord);
        args.putString("bundle_key_name", tabName);
        args.putInt("bundle_key_category_model_type", 4102);
        fragmentH.setArguments(args);
        return fragmentH;
    }

    @Override
    public EventBuilder provideEvent() {
        return TrackingHelper.createModeEvent()
                .setParams(TrackingHelper.emptyValue())
                .setPage("searchPage")
                .setSubPage("searchAlbumPage");
    }
}
