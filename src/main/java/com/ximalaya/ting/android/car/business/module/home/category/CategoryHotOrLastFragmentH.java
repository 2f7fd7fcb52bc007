/*
 * Album list page that hides the navigation bar and divider inherited from
 * CommonAlbumListFragmentH's layout. It builds its tracking event from the calc argument, which
 * picks both the page id and the parent page.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.os.Bundle;
import android.view.View;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.carbusiness.event.EventBuilder;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;

public class CategoryHotOrLastFragmentH extends CommonAlbumListFragmentH {
    private View navigationBar;
    private View dividerView;

    public static CategoryHotOrLastFragmentH newInstance(String type,
                                                         Bundle bundle, int modelType) {
        CategoryHotOrLastFragmentH fragment = new CategoryHotOrLastFragmentH();
        Bundle args = new Bundle();
        // The fixed keys are written first and the caller's bundle is merged last, so a key the
        // bundle also holds, such as title, replaces the value set here.
        args.putString("calc", type);
        args.putString("title", "");
        args.putInt("bundle_key_category_model_type", modelType);
        args.putAll(bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        navigationBar = findViewById(R.id.navigation_bar);
        dividerView = findViewById(R.id.divider_view);
        // Hidden after super.initUi, since the views exist only once the base layout is inflated.
        navigationBar.setVisibility(View.GONE);
        dividerView = findViewById(R.id.divider_view);
        dividerView.setVisibility(View.GONE);
    }

    @Override
    public EventBuilder provideEvent() {
        // Without arguments, the event carries only the empty value, with no page or parent page
        // set.
        if (getArguments() == null) {
            return TrackingHelper
                    .createModeEvent()
                    .withValue(TrackingHelper.emptyValue());
        }
        String calc = getArguments().getString("calc");
        String pageId = "";
        String from = "";
        // hottest and newest match exactly and map to category host pages. hot, recent and
        // mostplay ignore case and map to boutique pages. For example, HOT gives
        // boutiqueHotListPage, while Hottest matches nothing and leaves both strings empty, as a
        // null calc does.
        if ("hottest".equals(calc)) {
            pageId = "albumHotListPage";
            from = "categoryHostPage";
        } else if ("newest".equals(calc)) {
            pageId = "albumLatestListPage";
            from = "categoryHostPage";
        } else if ("hot".equalsIgnoreCase(calc)) {
            pageId = "boutiqueHotListPage";
            from = "boutiqueCategoryPage";
        } else if ("recent".equalsIgnoreCase(calc)) {
            pageId = "boutiqueRecentListPage";
            from = "boutiqueCategoryPage";
        } else if ("mostplay".equalsIgnoreCase(calc)) {
            pageId = "boutiquePlayMostListPage";
            from = "boutiqueCategoryPage";
        }
        return TrackingHelper
                .createModeEvent()
                .withValue(TrackingHelper.emptyValue())
                .setParentPage(from)
                .setPage(pageId);
    }
}
