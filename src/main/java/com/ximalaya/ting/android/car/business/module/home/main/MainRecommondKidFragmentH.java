/*
 * Home page fragment that shows channel cards in a horizontal list plus a row of icon buttons for
 * search, purchases, collection, history, quit, profile and mode. ChannelListPresenterImpl
 * supplies channels through showChannels, and card taps go back to it through
 * CardItemClickListener. A button click takes two steps: onClick wraps the view in
 * ClickAdviceClosure for AdviceDispatcher, then onClickAdvice reports to PluginAgent and wraps it
 * in ViewClickClosure for AspectManager, and handleViewClick finally acts on the view id. A login
 * listener added in initUi and removed in onDestroy keeps the avatar current, and becoming visible
 * either follows a pending advertisement path or shows queued dialogs.
 */
package com.ximalaya.ting.android.car.business.module.home.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.common.decoration.RightSpaceDecoration;
import com.ximalaya.ting.android.car.business.model.OneKeyListenChannelWrapper;
import com.ximalaya.ting.android.car.business.module.home.main.contract.ChannelListContract;
import com.ximalaya.ting.android.car.business.module.home.main.playbar.ChannelListPresenterImpl;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendContract;
import com.ximalaya.ting.android.car.business.module.pop.PopManager;
import com.ximalaya.ting.android.car.business.module.pop.control.DialogControl;
import com.ximalaya.ting.android.car.business.module.router.UriRouter;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.manager.AdvertisementManager;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.ximalaya.aspect.AspectManager;

@SuppressLint("ValidFragment")
public class MainRecommondKidFragmentH extends CommonCarFragment implements View.OnClickListener, ChannelListContract.ChannelListView {
    // static join point describing the execution of onClick
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Obtained from ModuleRegistry when the fragment is built and used for login checks, the
     * avatar and the login listener.
     */
    private LoginService loginManager = ModuleRegistry.get(LoginService.class);
    private ImageView mIvSearch;
    private ImageView mIvPurchased;
    private ImageView mIvCollection;
    private ImageView mIvHistory;
    private IconTextView mTvQuit;
    private CarImageView mIvMine;
    private ImageView mIvMode;
    private RecyclerView mRvCards;
    private XmCarBaseAdapter mAdapter;
    /**
     * Created in initUi, and created again in onSupportVisible if it is still null there.
     */
    private DialogControl popManager;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static description of onClick once per class; onClick combines it with each
     * clicked view to make a JoinPoint.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MainRecommondKidFragmentH.java", MainRecommondKidFragmentH.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ximalaya.ting.android.car.business.module.home.main.MainRecommondKidFragmentH",
                        "android.view.View", "v", "", "void"), 283);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass can override that method to supply a different
        // presenter.
        return newPresenter();
    }

    public static MainRecommondKidFragmentH newInstance() {
        Bundle args = new Bundle();
        MainRecommondKidFragmentH fragment = new MainRecommondKidFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    protected ChannelListContract.ChannelListPresenter newPresenter() {
        return new ChannelListPresenterImpl();
    }


    @Override
    protected void initUi(Bundle savedInstanceState) {
        // Order matters: initRecyclerView also finds the button views, and bindClickListeners
        // needs them, or setOnClickListener would hit null fields.
        super.initUi(savedInstanceState);
        initPopManager();
        initRecyclerView();
        bindClickListeners();
    }

    /**
     * Registers the login listener and makes this fragment the click handler for all seven
     * buttons, so every button tap goes through onClick.
     */
    private void bindClickListeners() {
        loginManager.addLoginListener(loginListener);
        mIvPurchased.setOnClickListener(this);
        mTvQuit.setOnClickListener(this);
        mIvMine.setOnClickListener(this);
        mIvCollection.setOnClickListener(this);
        mIvHistory.setOnClickListener(this);
        mIvMode.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
    }

    void initPopManager() {
        popManager = new DialogControl(_mActivity, getChildFragmentManager());
    }

    void initRecyclerView() {
        // initViews runs first so the buttons, and the avatar loaded from them, exist before the
        // list is set up.
        initViews();
        mRvCards = (RecyclerView) findViewById(R.id.rv_cards);
        mRvCards.addItemDecoration(new RightSpaceDecoration());
        mRvCards.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The adapter is kept in mAdapter, which showChannels, getChannels and notifyItemChanged
        // rely on.
        mRvCards.setAdapter(mAdapter = new CardListAdapter(R.layout.item_main_recommond_kid));
        mAdapter.setOnItemClickListener(new CardItemClickListener(this));
        // Turning off change animations makes notifyItemChanged redraw a card in place, for
        // example when its playing icon switches; the cast assumes the list's default
        // SimpleItemAnimator.
        if (mRvCards.getItemAnimator() != null) {
            ((SimpleItemAnimator) mRvCards.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    private void initViews() {
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mIvPurchased = (ImageView) findViewById(R.id.iv_purchased);
        mIvCollection = (ImageView) findViewById(R.id.iv_collection);
        mIvHistory = (ImageView) findViewById(R.id.iv_history);
        mTvQuit = (IconTextView) findViewById(R.id.tv_quit);
        mIvMine = (CarImageView) findViewById(R.id.iv_mine);
        mIvMode = (ImageView) findViewById(R.id.iv_mode);
        refreshUserAvatar();
    }

    private void refreshUserAvatar() {
        // Login callbacks can arrive at any time, so the avatar is skipped while the UI cannot be
        // updated or before mIvMine is found.
        if (!canUpdateUi() || mIvMine == null) {
            return;
        }
        boolean isLogin = loginManager.isLogin();
        LoginInfoModel loginInfo = loginManager.getLoginInfo();
        final int defaultSize = ResourceUtil.getDimenPixelSize(R.dimen.size_20px);
        final int padding = ResourceUtil.getDimenPixelSize(R.dimen.size_10px);
        if (ScreenUtil.isLandscape()) {
            mIvMine.setPadding(padding, padding, padding, padding);
        } else {
            mIvMine.setPadding(padding, padding, padding, padding);
        }
        // Only a logged-in user with login info gets the large network logo; otherwise the default
        // user drawable is shown, circular and not cached in both cases.
        if (isLogin && loginInfo != null) {
            mIvMine.loadNetRes(loginInfo.getLargeLogo()).notCache().circle().build();
        } else {
            mIvMine.loadLocalRes(R.drawable.home_ic_user_default).notCache().circle().build();
        }
    }

    @Override
    public void showChannels(List<OneKeyListenChannelWrapper> allChannels) {
        // Leaves the loading state first; a null or empty list then switches to the no-content
        // view and keeps the adapter's previous data.
        showNormalContent();
        if (EmptyUtil.isNotEmpty(allChannels)) {
            mAdapter.setNewData(allChannels);
        } else {
            showNoContent();
        }
    }

    @Override
    public boolean isChannelListEmpty() {
        return EmptyUtil.isEmpty(getChannels());
    }

    @Override
    public List<OneKeyListenChannelWrapper> getChannels() {
        // Returns null before initRecyclerView has created the adapter.
        return mAdapter == null ? null : (List<OneKeyListenChannelWrapper>) mAdapter.getData();
    }

    @Override
    public void notifyItemChanged(int index) {
        // Calls made before the adapter exists are ignored.
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public String returnLogicPageTitle() {
        // Also used as the page title when onSupportVisible routes an advertisement path.
        return new TitleBuilder().setMainTitle("首页").setSubTitle("儿童推荐页").build();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (null == popManager) {
            popManager = new DialogControl(_mActivity, getChildFragmentManager());
        }
        // A pending advertisement path is used once: it is routed and then cleared so the next
        // visit does not route it again. Dialogs are shown only when there is no path and
        // PopManager is empty.
        String path = AdvertisementManager.getInstance().getCurrentPath();
        if (!TextUtils.isEmpty(path)) {
            UriRouter.route(path, returnLogicPageTitle());
            AdvertisementManager.getInstance().setCurrentPath(null);
        } else {
            if (PopManager.getInstance().isEmpty()) {
                popManager.showDialogs();
            }
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_main_recommond_kid_horizontal;
    }

    // The actual click handling, reached through the advice chain started in onClick
    static final void handleViewClick(MainRecommondKidFragmentH fragment, View v, JoinPoint joinPoint) {
        // Views not listed here do nothing. Purchases need a login, and search needs a network;
        // each returns early with a login dialog or a toast, which also skips tracking. Mode and
        // purchases send no click event, and the profile button sends its own item name.
        switch (v.getId()) {
            case R.id.iv_purchased://点击已购
                if (!fragment.loginManager.isLogin()) {
                    FragmentUtils.showLoginDialog(fragment.getChildFragmentManager());
                    return;
                }
                FragmentUtils.showNewPaid();
                break;
            case R.id.tv_quit://点击取消（退出）
                fragment.getCActivity().onBackPressed();
                fragment.trackClick("quitIcon");
                break;
            case R.id.iv_mine://点击我的
                FragmentUtils.showMine();
                TrackingHelper.createClickEvent()
                        .setSrcPage("mainPage")
                        .setItem("navItemUsercenterEntry")
                        .send();
                break;
            case R.id.iv_collection://点击收藏
                FragmentUtils.showCollect(0);
                fragment.trackClick("collectIcon");
                break;
            case R.id.iv_history://点击播放记录
                FragmentUtils.showPlayHistory();
                fragment.trackClick("historyIcon");
                break;
            case R.id.iv_mode://点击模式切换
                CarModeModule.getInstance().toggleCarMode();
                break;
            case R.id.iv_search://点击搜索
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast("网络请求失败，请检查您的网络连接");
                    return;
                }
                FragmentUtils.showSearch();
                fragment.trackClick("searchBar");
                break;
        }
    }

    /**
     * Reports the join point to PluginAgent before passing ViewClickClosure to
     * AspectManager.aroundClick; handleViewClick runs only when that closure runs.
     */
    static final void onClickAdvice(MainRecommondKidFragmentH fragment, View v, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager aspectManager = AspectManager.aspectOf();
        Object[] state = {fragment, v, joinPoint};
        aspectManager.aroundClick(new ViewClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            // The state order fragment, view, join point must match the slots that
            // ClickAdviceClosure.run reads.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            AdviceDispatcher dispatcher = AdviceDispatcher.aspectOf();
            Object[] state = {this, v, joinPoint};
            dispatcher.aroundClick(new ClickAdviceClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice chain propagates unchanged, checked or not; rethrow
            // itself throws, so the outer throw never completes.
            throw rethrow(throwable);
        }
    }

    /**
     * Click events sent here always use "mainPage" as the source page, with the given item name.
     */
    public void trackClick(String itemName) {
        TrackingHelper.createClickEvent()
                .setSrcPage("mainPage")
                .setItem(itemName)
                .send();
    }

    class CardListAdapter extends XmCarBaseAdapter<OneKeyListenChannelWrapper, BaseViewHolder> {

        public CardListAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, OneKeyListenChannelWrapper item) {
            bindCard(helper, item);
        }

        /**
         * A playing channel gets its card type's active icon and any other channel its normal
         * icon. When that value is a resource id, the local drawable is shown; otherwise the cover
         * URL is loaded with a placeholder.
         */
        protected void bindCard(BaseViewHolder helper, OneKeyListenChannelWrapper item) {
            int picResId;
            if (item.isPlaying()) {
                picResId = item.getCardType().getActiveIconRes();
            } else {
                picResId = item.getCardType().getIconRes();
            }
            if (ResourceUtil.isResId(picResId)) {
                ImageDisplay.displayImage(this, (ImageView) helper.getView(R.id.iv_pic), picResId);
            } else {
                ImageDisplay.displayImageUrl(this, (ImageView) helper.getView(R.id.iv_pic), item.getCoverUrl(), R.drawable.pic_place_holder_default);
            }
            helper.setText(R.id.tv_card_title, item.getChannelName());
        }
    }

    /**
     * All four login events simply redraw the avatar.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            refreshUserAvatar();
        }

        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            refreshUserAvatar();
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {
            refreshUserAvatar();
        }

        @Override
        public void onUserChange(LoginInfoModel loginInfoModel, LoginInfoModel loginInfoModel1) {
            refreshUserAvatar();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in bindClickListeners, so LoginService no longer calls this
        // destroyed fragment.
        loginManager.removeLoginListener(loginListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendContract.RecommendRefreshEvent event) {
        // Ignored while the fragment is not visible; otherwise it empties PopManager and shows
        // dialogs through a new DialogControl instead of the popManager field.
        if (!isSupportVisible()) {
            return;
        }
        PopManager.getInstance().clear();
        new DialogControl(_mActivity, getChildFragmentManager()).showDialogs();
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
