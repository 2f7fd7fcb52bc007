/*
 * Secondary recommendation page that lists albums handed in before display, opens the tapped album
 * and sends a click event. newInstance keeps the album list and title on the instance and copies
 * each map entry into the argument bundle as a string. initUi and onConfigurationChanged both
 * rebuild the list. setupAlbumList creates a fresh adapter over the same list, with a two-column
 * grid in landscape or one column in portrait. bindItemClickListener then attaches the click
 * handler to that new adapter, so the two calls must stay in this order.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.common.decoration.GridItemDecoration;
import com.ximalaya.ting.android.car.business.common.adapter.CommonAlbumAdapter;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryAlbumContract;
import com.ximalaya.ting.android.car.carbusiness.event.EventBuilder;
import com.ximalaya.ting.android.car.carbusiness.event.EventProvider;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;
import java.util.Map;

public class RecommendAlbumFragmentH extends CommonCarFragment implements EventProvider {
    protected CommonAlbumAdapter albumAdapter;
    /**
     * Kept only as a field, not in the arguments bundle, so every rebuilt adapter is given
     * whatever list setAlbums last stored; a null is passed to the adapter as is.
     */
    private List<IOTAlbumFull> albums;
    private RecyclerView albumList;
    /**
     * One decoration instance is shared across rebuilds, so removeItemDecoration can find and
     * detach the copy added by an earlier setup.
     */
    private GridItemDecoration itemDecoration = new GridItemDecoration();


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static RecommendAlbumFragmentH newInstance(List<IOTAlbumFull> list, String str, Map<String, String> map) {
        Bundle bundle = new Bundle();
        // The map must not be null; each entry becomes a string argument under its own key.
        for (String key : map.keySet()) {
            bundle.putString(key, map.get(key));
        }
        RecommendAlbumFragmentH newInstance = new RecommendAlbumFragmentH();
        newInstance.setAlbums(list);
        newInstance.setPageTitle(str);
        newInstance.setArguments(bundle);
        return newInstance;
    }

    public void setAlbums(List<IOTAlbumFull> list) {
        this.albums = list;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setupAlbumList();
        bindItemClickListener();
    }

    @Override
    protected void initUi(Bundle bundle) {
        super.initUi(bundle);

        setupAlbumList();
        bindItemClickListener();
    }

    private void setupAlbumList() {

        findViewById(R.id.divider_view).setVisibility(View.GONE);

        albumList = (RecyclerView) findViewById(R.id.list_albums);
        RecyclerViewHelper.attachScrollOptimizer(this, albumList);
        if (ScreenUtil.isLandscape()) {
            albumList.setLayoutManager(new GridLayoutManager(getCActivity(), 2));
            // The decoration is removed before adding so each landscape rebuild keeps one instance.
            albumList.removeItemDecoration(itemDecoration);
            albumList.addItemDecoration(itemDecoration);
            albumAdapter = new CommonAlbumAdapter(albums);
        } else {
            // Portrait drops any grid decoration a previous landscape setup added before switching
            // to a single column.
            albumList.removeItemDecoration(itemDecoration);
            albumList.setLayoutManager(new GridLayoutManager(getCActivity(), 1));
            albumAdapter = new CommonAlbumAdapter(albums);
        }
        // Binding puts a new adapter on the same RecyclerView, so the old adapter's click listener
        // no longer applies until bindItemClickListener runs again.
        albumAdapter.bindToRecyclerView(albumList);

    }

    public void bindItemClickListener() {
        albumAdapter.setOnItemClickListener(this::onAlbumItemClick);
    }

    private void onAlbumItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        List<IOTAlbumFull> data = albumAdapter.getData();
        // Rejects out-of-range positions. For example, with 5 albums only 0 to 4 pass, since
        // data.size() - 1 is 4.
        if (position < 0 || position > data.size() - 1) {
            return;
        }
        IOTAlbumFull albumFull = data.get(position);
        FragmentUtils.showAlbumWithTitle(albumFull.getId(), albumFull.getPlaySource());
        // Announcer id falls back to 0 when the album has no announcer, so the event is still
        // sent.
        provideEvent().setItem("listItem").put("position", position).
                put("albumId", albumFull.getId()).
                put("announcerId", albumFull.getAnnouncer() != null ? albumFull.getAnnouncer().getId() : 0).
                put("categoryId", albumFull.getCategoryId()).send();
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().setMainTitle("推荐").setSubTitle("二级专辑页").build();
    }

    protected CategoryAlbumContract.CategoryAlbumPresenter newPresenter() {
        return null;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_common_album_list;
    }

    @Override
    public void handleArgs(Bundle bundle) {

    }

    @Override
    public EventBuilder provideEvent() {
        return TrackingHelper.createClickEvent().setPage("recommendSecondPage");
    }
}
