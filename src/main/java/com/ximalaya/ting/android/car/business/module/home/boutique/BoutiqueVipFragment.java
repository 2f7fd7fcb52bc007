/*
 * Shows one VIP tab of the boutique home page as a list of cards and albums, with a login and VIP
 * header for tab type 1 and a footer link. The presenter made by newPresenter loads the data and
 * calls back into showHome, showPlayState, refreshPlayButtons and hideLoading. Taps on rows either
 * route by URI, open an album, or toggle playback through XmPlayerManager. The paused and
 * pausedPosition fields remember which row was paused here. setupLayoutManager rebuilds the
 * adapter on each configuration change, so listeners must be bound again after it. It reads
 * tabType, so handleArgs has to run before initUi.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.common.decoration.SpacingDecoration;
import com.ximalaya.ting.android.car.business.model.BoutiqueMultiItem;
import com.ximalaya.ting.android.car.business.module.home.boutique.adapter.BoutiqueVipAdapter;
import com.ximalaya.ting.android.car.business.module.home.boutique.presenter.BoutiqueVipPresenter;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueHomeContract;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryHostFragmentH;
import com.ximalaya.ting.android.car.business.module.router.UriRouter;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTVipTab;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardSegent;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.RecyclerView2;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueVipFragment extends CommonCarFragment implements BoutiqueHomeContract.HomeView {
    private RecyclerView2 recyclerView;
    private BoutiqueVipAdapter adapter;

    private SpacingDecoration linearItemDecoration;
    private SpacingDecoration gridItemDecoration;

    private int tabType;
    private String tabName;
    private IOTVipTab vipTab;
    private CarImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private Group loginGroup;
    private Group noLoginGroup;
    private TextView purchaseVipView;
    private TextView actionButton;
    private List<BoutiqueMultiItem> items;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected newPresenter, so a subclass can return a different
        // HomePresenter without overriding createPresenter.
        return newPresenter();
    }

    @Override
    public String returnLogicPageTitle() {
        // Chains the main title with two subtitles, the fixed boutique page label and then this
        // tab's name, which may be null if the bundle lacked it.
        return new TitleBuilder()
                .setMainTitle("首页")
                .setSubTitle("精品页")
                .setSubTitle(tabName)
                .build();
    }

    protected BoutiqueHomeContract.HomePresenter newPresenter() {
        return new BoutiqueVipPresenter();
    }

    /**
     * Packs the tab's id, type and name under fixed keys. handleArgs reads back the type and the
     * name.
     */
    public static BoutiqueVipFragment newInstance(IOTBoutiqueTab tab) {
        Bundle bundle = new Bundle();
        BoutiqueVipFragment fragment = new BoutiqueVipFragment();
        bundle.putInt("bundle_tab_id", tab.getId());
        bundle.putInt("bundle_tab_type", tab.getType());
        bundle.putString("bundle_tab_name", tab.getName());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void handleArgs(Bundle argumentsBundle) {
        super.handleArgs(argumentsBundle);
        // tabType decides whether setupLayoutManager adds the header (1) and what the footer opens
        // (1 or 2).
        tabType = argumentsBundle.getInt("bundle_tab_type");
        tabName = argumentsBundle.getString("bundle_tab_name");
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        initRecyclerView();
        bindAdapterListeners();
    }

    private void bindAdapterListeners() {
        // Rebinding is needed whenever setupLayoutManager replaces the adapter, because the new
        // instance starts without listeners or span lookup.
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setSpanSizeLookup(this::getSpanSize2);
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Item type 1 is a card and type 2 an album. Any other type does nothing on a row tap.
        BoutiqueMultiItem item = adapter.getData().get(i);
        if (item.getItemType() == 1) {
            // A card that routes to a secondary page is opened by URI with this page's title. A
            // one-key-play card toggles playback instead.
            if (adapter.isSecondaryPage(i)) {
                UriRouter.route(adapter.getRouter(i), returnLogicPageTitle());
            } else if (adapter.isOneKeyPlay(i)) {
                togglePlayItem(i);
            }
        } else if (item.getItemType() == 2) {
            IOTAlbumFull album = item.getAlbum();
            // Album rows without album data are ignored rather than opening an empty detail page.
            if (album == null) return;
            FragmentUtils.showAlbum(album.getId());
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the play background inside a card reacts. Router type 3 is a live room, 1 a one-key
        // play and 2 an album, and any other type is ignored.
        if (view.getId() == R.id.iv_card_play_bg) {
            if (this.adapter.getRouterType(position) == 3) {
                openLiveRoom(this.adapter.getRouter(position));
            } else if (this.adapter.getRouterType(position) == 1) {
                togglePlayItem(position);
            } else if (this.adapter.getRouterType(position) == 2) {
                openAlbum(this.adapter.getRouter(position));
            }
        }
    }

    private int getSpanSize2(GridLayoutManager gridLayoutManager, int position) {
        // Indexes the items list set in showHome, so span sizes follow the same order as the data
        // given to the adapter.
        return items.get(position).getSpanSize();
    }

    private void openLiveRoom(String uri) {
        if (TextUtils.isEmpty(uri)) {
            ToastUtils.show("错误！无有效直播链接");
            return;
        }
        // The live id travels as the liveId query parameter of the card's router URI.
        String liveId = Uri.parse(uri).getQueryParameter("liveId");
        if (TextUtils.isEmpty(liveId)) {
            ToastUtils.show("错误！缺少直播Id");
            return;
        }
        long liveIdLong = Long.valueOf(liveId);
        // If the given live stream is already the FLV live one, the tap only flips between play
        // and pause. Otherwise the presenter is asked to load it by id.
        if (LivePlaybackState.getInstance().getTotalDuration() == liveIdLong
                && PlaybackHelper.isFlvLivePlaying()) {
            if (!PlayerModule.getInstance().isPlaying()) {
                XmPlayerManager.getInstance(AppContext.getContext()).play();
            } else {
                XmPlayerManager.getInstance(AppContext.getContext()).pause();
            }
        } else {
            ((BoutiqueHomeContract.HomePresenter) getPresenter()).loadAlbum(liveIdLong);
        }
    }

    private void openAlbum(String uri) {
        if (TextUtils.isEmpty(uri)) {
            ToastUtils.show("错误！无有效专辑信息");
            return;
        }
        // Same shape as openLiveRoom, but the id comes from the albumId query parameter.
        String albumId = Uri.parse(uri).getQueryParameter("albumId");
        if (TextUtils.isEmpty(albumId)) {
            ToastUtils.show("错误！缺少专辑id");
            return;
        }
        long albumIdLong = Long.valueOf(albumId);
        PlayableModel mCurrentSound = PlayerModule.getInstance().getCurrentPlayable();
        // Only a Track that carries an album can match. For example, if the current track's album
        // id is 42 and the URI has albumId=42, the tap toggles play or pause and returns without
        // asking the presenter.
        if (mCurrentSound instanceof Track) {
            Track track = (Track) mCurrentSound;
            if (track.getAlbum() != null && track.getAlbum().getAlbumId() == albumIdLong) {
                if (!PlayerModule.getInstance().isPlaying()) {
                    XmPlayerManager.getInstance(AppContext.getContext()).play();
                } else {
                    XmPlayerManager.getInstance(AppContext.getContext()).pause();
                }
                return;
            }
        }
        ((BoutiqueHomeContract.HomePresenter) getPresenter()).resumeAlbum(albumIdLong);
    }

    private void togglePlayItem(int position) {
        // List play mode is set before any branch, so even a resume or pause leaves the player in
        // list mode.
        XmPlayerManager.getInstance(getContext()).setPlayMode(PlayMode.PLAY_MODEL_LIST);
        // card id and segment id, matched against the current play state
        String itemIndex = ((BoutiqueMultiItem) adapter.getData().get(position)).getCard().getId() + "," + adapter.getSegentId(position);
        // A second tap on the row this fragment paused resumes it directly and clears the flag.
        if (paused && pausedPosition == position) {
            XmPlayerManager.getInstance(getContext()).play();
            refreshPlayButtons();
            paused = false;
            return;
        }
        // Set before the checks, so a tap on another row moves the remembered position even if
        // nothing gets paused.
        pausedPosition = position;
        if (PlayStateModule.getInstance().isRecommendOneKey(itemIndex)) {
            // The row is already the loaded one-key item. It is paused only while playing, so a
            // tap while it is stopped changes nothing.
            if (XmPlayerManager.getInstance(getContext()).isPlaying()) {
                Log.v("VipCardPlay", "goto pause");
                XmPlayerManager.getInstance(getContext()).pause();
                refreshPlayButtons();
                paused = true;
            }
        } else {
            Log.v("VipCardPlay", "loadNew:" + XmPlayerManager.getInstance(getContext()).isPlaying());
            long cardId = adapter.getData().get(position).getCard().getId();
            long segentId = adapter.getSegentId(position);
            // Without a presenter there is nothing to load the track list, so the tap is dropped.
            if (EmptyUtil.isNotEmpty(getPresenter())) {
                ((BoutiqueHomeContract.HomePresenter) getPresenter()).loadTrackList(cardId, segentId);
            }
        }
    }

    /**
     * paused is true only after this fragment paused a one-key row. pausedPosition is the adapter
     * position of the last row passed to togglePlayItem, and -1 before any tap.
     */
    boolean paused = false;
    int pausedPosition = -1;

    private void initRecyclerView() {
        recyclerView = (RecyclerView2) findViewById(R.id.rv_list);
        setupLayoutManager();
    }

    /**
     * Called from initUi and on every configuration change. Landscape uses a horizontal two-row
     * grid, portrait uses a vertical list. Both decorations are removed first, so spacing never
     * stacks.
     */
    private void setupLayoutManager() {
        if (ScreenUtil.isLandscape()) {
            // Two spans with horizontal orientation give two rows that scroll sideways.
            // getSpanSize2 lets an item take both rows.
            GridLayoutManager manager = new GridLayoutManager(getCActivity(), 2);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            if (gridItemDecoration == null)
                gridItemDecoration = new SpacingDecoration(ResourceUtil.getDimenPixelSize(R.dimen.size_16px),
                        ResourceUtil.getDimenPixelSize(R.dimen.size_8px));
            recyclerView.removeItemDecoration(linearItemDecoration);
            recyclerView.removeItemDecoration(gridItemDecoration);
            recyclerView.addItemDecoration(gridItemDecoration);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getCActivity());
            recyclerView.setLayoutManager(manager);
            if (linearItemDecoration == null)
                linearItemDecoration = new SpacingDecoration(0, ResourceUtil.getDimenPixelSize(R.dimen.size_5px));
            recyclerView.removeItemDecoration(gridItemDecoration);
            recyclerView.removeItemDecoration(linearItemDecoration);
            recyclerView.addItemDecoration(linearItemDecoration);
        }

        // Data already shown is carried into the new adapter, so a rotation keeps the loaded cards
        // without a reload.
        List<BoutiqueMultiItem> cards = null;
        if (adapter != null) {
            cards = adapter.getData();
        }
        if (EmptyUtil.isEmpty2(cards)) {
            adapter = new BoutiqueVipAdapter(new ArrayList<>());
        } else {
            adapter = new BoutiqueVipAdapter(cards);
            // The footer is only added when old data exists. For a fresh empty adapter, showHome
            // adds it once items arrive.
            addFootView();
        }
        if (tabType == 1) {
            addHeaderView();
        }

        recyclerView.setAdapter(adapter);
    }

    private void addHeaderView() {
        if (ScreenUtil.isLandscape()) {
            // In landscape the header is appended with horizontal orientation so it sits as a
            // column before the cards.
            adapter.addHeaderView(createHeadView(), -1, 0);
        } else {
            adapter.addHeaderView(createHeadView());
        }
    }

    private View createFootView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.boutique_footview, null);
        ConstraintLayout.LayoutParams params;
        if (ScreenUtil.isLandscape()) {
            // Landscape footer is a fixed-width column of full height. Portrait footer is a
            // full-width strip with a fixed height and a bottom margin.
            params = new ConstraintLayout.LayoutParams(ResourceUtil.getDimenPixelSize(R.dimen.size_104px), ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimenPixelSize(R.dimen.size_50px));
            params.bottomMargin = ResourceUtil.getDimenPixelSize(R.dimen.size_52px);
        }
        v.setLayoutParams(params);
        v.setOnClickListener(this::onFootViewClick);
        return v;
    }

    private void onFootViewClick(View view) {
        // Nothing happens until showHome has supplied a VIP tab.
        if (vipTab != null) {
            if (tabType == 2) {
                // Tab type 2 opens the tab's category page with its name and category id.
                FragmentUtils.startFragment(CategoryHostFragmentH.newInstance(vipTab.getTabName(), vipTab.getCategoryId(), true));
            } else if (tabType == 1) {
                IOTCardVO card = vipTab.getAlbumCard();
                if (card == null) return;
                List<IOTCardSegent> segentList = card.getIOTCardSegents();
                String targetUri = null;
                // Each segment is checked against the server time, and a segment matches only when
                // begin < now < end. With no break, the last matching segment wins. For example,
                // windows (0,100) and (50,200) at time 75 pick the second router.
                for (IOTCardSegent segent : segentList) {
                    long serverTime = ApiClient.getInstance().getServerTime();
                    if (segent.getDurationBegin() < serverTime && segent.getDurationEnd() > serverTime) {
                        targetUri = segent.getRouter();
                    }
                }
                // If no segment covers the current time, the tap does nothing.
                if (targetUri != null) {
                    UriRouter.route(targetUri, returnLogicPageTitle());
                }
            }
        }
    }

    private View createHeadView() {
        int resId;
        // The orientation picks both the header layout and the size and flow mode below, so the
        // header always matches the layout manager built in setupLayoutManager.
        if (ScreenUtil.isLandscape()) {
            resId = R.layout.boutique_headview_h;
        } else {
            resId = R.layout.boutique_headview_v;
        }
        View view = LayoutInflater.from(getContext()).inflate(resId, null);

        ConstraintLayout.LayoutParams params;
        if (ScreenUtil.isLandscape()) {
            params = new ConstraintLayout.LayoutParams(ResourceUtil.getDimenPixelSize(R.dimen.size_104px), ViewGroup.LayoutParams.MATCH_PARENT);
            adapter.setHeaderViewAsFlow(false);
        } else {
            params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adapter.setHeaderViewAsFlow(true);
        }
        view.setLayoutParams(params);
        // These views are kept in fields because showPlayState updates them later. A new header
        // replaces them on each rotation.
        actionButton = view.findViewById(R.id.tv_btn);
        noLoginGroup = view.findViewById(R.id.group_no_login);
        loginGroup = view.findViewById(R.id.group_login);
        avatarView = view.findViewById(R.id.iv_avatar);
        nameView = view.findViewById(R.id.tv_name);
        contentView = view.findViewById(R.id.tv_content);
        purchaseVipView = view.findViewById(R.id.tv_purchase_vip);
        ((BoutiqueHomeContract.HomePresenter) getPresenter()).clearReferences();
        // A tap anywhere on the header leaves the choice between login and payment to the
        // presenter.
        view.setOnClickListener(this::onHeadViewClick);
        return view;
    }

    private void onHeadViewClick(View view) {
        ((BoutiqueHomeContract.HomePresenter) getPresenter()).showLoginOrPayDialog();
    }

    @Override
    public void showHome(List<IOTCardVO> cards, List<IOTAlbumFull> albums, IOTVipTab vipTab) {
        this.vipTab = vipTab;
        // The category id is stored in the arguments bundle, so it stays with the fragment's
        // arguments after this call.
        if (this.vipTab != null && getArguments() != null) {
            getArguments().putInt("category_id", vipTab.getCategoryId());
        }

        // The presenter merges cards and albums into the flat row list. That same list drives both
        // the adapter and getSpanSize2.
        items = ((BoutiqueHomeContract.HomePresenter) getPresenter()).buildItems(cards, albums);

        adapter.setNewData(items);
        // The footer goes in after setNewData and after items is set, since addFootView returns
        // early while items is null.
        addFootView();
    }

    private void addFootView() {
        if (items == null) return;
        if (ScreenUtil.isLandscape()) {
            adapter.addFooterView(createFootView(), -1, 0);
        } else {
            adapter.addFooterView(createFootView());
        }
    }

    @Override
    public void refreshPlayButtons() {
        if (EmptyUtil.isEmpty2(adapter)) return;
        // Re-enables the play buttons on the card rows, -1 being passed for both index arguments.
        adapter.setPlayEnabled(-1, -1, true);
    }

    @Override
    public void showPlayState(boolean isLogin, boolean isVip, String name, String avatarUrl, String expireDays) {
        // loginGroup exists only once a header was built, that is for tab type 1. Other tabs
        // return here.
        if (loginGroup == null) return;
        // A user who is logged in without VIP gets the same no-login view as a guest.
        if (!isLogin || !isVip) {
            loginGroup.setVisibility(View.GONE);
            noLoginGroup.setVisibility(View.VISIBLE);
        } else {
            loginGroup.setVisibility(View.VISIBLE);
            noLoginGroup.setVisibility(View.GONE);
            nameView.setText(name);
            // For example, an expireDays of "30" shows as "30天后到期".
            contentView.setText(expireDays + "天后到期");
            // The avatar is loaded uncached and cropped to a circle.
            avatarView.loadNetRes(avatarUrl).notCache().circle().build();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both steps are needed in this order, because setupLayoutManager swaps in a new adapter
        // and bindAdapterListeners attaches to whatever adapter is current.
        setupLayoutManager();
        bindAdapterListeners();
    }

    @Override
    public void hideLoading() {
        // The presenter's hide-loading callback opens the login dialog on the child fragment
        // manager.
        FragmentUtils.showLoginDialog(getChildFragmentManager());
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_boutique_vip;
    }
}
