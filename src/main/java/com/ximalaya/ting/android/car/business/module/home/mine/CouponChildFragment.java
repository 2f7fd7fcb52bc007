/*
 * Lists one kind of coupon, usable or expired, chosen by a boolean argument, in a RecyclerView
 * that loads more items as the user scrolls. The presenter made by newPresenter drives the list
 * through the CouponView callbacks. showCoupons adds each batch to the adapter, while
 * showNoContent, showLoggedOut and showLoginPage switch to the other states. Reaching the end of
 * the list asks the presenter for more, and every return to visibility after the first clears the
 * list and reloads it. Taps on the empty-state button pass through the AspectJ around advice
 * before reaching onViewClick.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.CouponContract;
import com.ximalaya.ting.android.car.business.module.home.mine.login.CouponListPresenter;
import com.ximalaya.ting.android.car.business.module.home.purchase.adapter.PayCouponChooseAdapter;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle2;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

public class CouponChildFragment extends CommonCarFragment<CouponContract.CouponPresenter> implements View.OnClickListener, CouponContract.CouponView {

    /**
     * Set in initUi from the "bundle_key_type" argument, and true when that is absent. It picks
     * the page title, the shader on items and the empty-state text.
     */
    boolean showUsable;
    private RecyclerView recyclerView;
    private PayCouponChooseAdapter adapter;
    private View emptyView;
    private TextView emptyTitleText;
    private Button actionButton;

    /**
     * Starts true so the first visibility callback does no reload; onSupportVisible clears it.
     */
    private boolean skipFirstVisibleRefresh = true;

    @Override
    protected CouponContract.CouponPresenter createPresenter() {
        // Goes through newPresenter so a subclass can supply a different CouponPresenter.
        return newPresenter();
    }

    @Override
    public String returnLogicPageTitle() {
        if(showUsable){
            return new TitleBuilder().setMainTitle("个人中心")
                    .setSubTitle("优惠券")
                    .setSubTitle("可用")
                    .build();
        }else {
            return new TitleBuilder().setMainTitle("个人中心")
                    .setSubTitle("优惠券")
                    .setSubTitle("失效")
                    .build();
        }

    }

    public static CouponChildFragment newInstance(boolean showUsable) {
        CouponChildFragment fragment = new CouponChildFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_key_type", showUsable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // With no arguments, or no such key, the fragment defaults to usable coupons.
        if(getArguments() != null && getArguments().containsKey("bundle_key_type")){
            this.showUsable = getArgsBoolean("bundle_key_type");
        }else {
            this.showUsable = true;
        }
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new PayCouponChooseAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));

        recyclerView.setAdapter(adapter);
        // Adds size_20px of space below every item, read from resources each time offsets are
        // computed.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = (int) getContext().getResources().getDimension(R.dimen.size_20px);
            }
        });
        // Item clicks and child-view clicks go to the CouponChildFragment$2 and
        // CouponChildFragment$3 listeners, each given this fragment.
        adapter.setOnItemClickListener(new CouponChildFragment$2(this));
        adapter.setOnItemChildClickListener(new CouponChildFragment$3(this));

        // Reaching the list end calls loadCoupons(false) on the presenter; the result comes back
        // through showCoupons, which appends it when the list is not empty.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((CouponContract.CouponPresenter) getPresenter()).loadCoupons(false);
            }
        }, recyclerView);

        emptyView = findViewById(R.id.empty);
        emptyTitleText = findViewById(R.id.tv_title_no_content);
        actionButton = findViewById(R.id.bt_action_no_content);
        // The button is visible by default; showNoContent hides it and showLoggedOut shows it
        // again with the login text.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(this);
    }

    protected CouponContract.CouponPresenter newPresenter(){
        return new CouponListPresenter();
    }

    @Override
    public void showCoupons(IOTPage<IOTCouponInfo> coupons) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Items get the shader only on the expired tab.
        adapter.setShowShader(!showUsable);
        // An empty result on an empty list means there are no coupons at all, so the empty view
        // replaces the list. An empty result after earlier items falls through instead.
        if(adapter.getData().isEmpty() && coupons.getItems().isEmpty()){
            showNoContent();
            return;
        }
        // An empty adapter marks the first batch, which replaces the data. Later batches are
        // appended straight into the adapter's list, which is why notifyDataSetChanged follows.
        if(adapter.getData().isEmpty()){
            adapter.setNewData(coupons.getItems());
        }else {
            adapter.getData().addAll(coupons.getItems());
        }
        adapter.notifyDataSetChanged();
        // A batch with no items ends loading more. For example, with 20 coupons shown and a next
        // batch of 0, loadMoreEnd stops further requests; any non-empty batch re-arms it with
        // loadMoreComplete.
        if(coupons.getItems().size() == 0){
            adapter.loadMoreEnd();
        }else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showLoggedOut() {
        // showNormalContent runs first, then the list is hidden and the empty view shows the login
        // prompt instead.
        showNormalContent();
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyTitleText.setText("请先登录以查看优惠券");
        actionButton.setText("前往登录");
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoContent() {
        showNormalContent();
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyTitleText.setText(showUsable ? "暂无可用优惠券" : "暂无不可用优惠券");
        actionButton.setVisibility(View.GONE);
    }

    void onViewClick(View v) {
        // The empty-state button, labelled "前往登录" when logged out, hands off to the presenter's
        // reloadOrShowLoginPage.
        if (v.getId() == R.id.bt_action_no_content) {
            ((CouponContract.CouponPresenter) getPresenter()).reloadOrShowLoginPage();
        }
    }

    @Override
    public void showLoginPage() {
        // Opens the login page through this fragment's child fragment manager.
        FragmentUtils.openLoginPage(getChildFragmentManager());
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The first call is skipped. Every later one empties the adapter before loadData, so the
        // next showCoupons sees an empty list and replaces the data rather than appending to it.
        if (skipFirstVisibleRefresh) {
            skipFirstVisibleRefresh = false;
            return;
        }
        adapter.setNewData(new ArrayList<>());
        ((CouponContract.CouponPresenter) getPresenter()).loadData();
    }

    @Override
    public Drawable getPlaceViewBackgroundDrawable() {
        // Color resources are loaded as drawables, one for kid mode and one otherwise.
        if(CarModeModule.getInstance().isKidMode()){
            return ResourceUtil.getDrawableById(R.color.black_thirty);
        }else {
            return ResourceUtil.getDrawableById(R.color.color_393C42);
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_coupon_child;
    }

    /**
     * Join point for onClick(View), built once in the static block and reused for each click.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        Factory factory = new Factory("CouponChildFragment.java", CouponChildFragment.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.mine.CouponChildFragment", "android.view.View", "v", "", "void"), 195);
    }

    /**
     * Clicks go through the around advice: onClickTraced reports the click to PluginAgent, then
     * onActionButtonClick runs onViewClick.
     */
    @Override
    public void onClick(View v) {
        // Each click wraps this fragment, the view and a new join point in a closure for the outer
        // around advice.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        AdviceDispatcher.aspectOf().aroundClick(new CouponClickTwo(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickTraced(CouponChildFragment fragment, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new CouponClickOne(new Object[]{fragment, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onActionButtonClick(CouponChildFragment fragment, View view, JoinPoint joinPoint) {
        // Only forwards to onViewClick, where the button handling lives.
        fragment.onViewClick(view);
    }
}
