/*
 * Shows the radios the user has subscribed to as a list, or an empty or login prompt when there
 * are none. The presenter from createPresenter loads the data and calls back showRadios and
 * refreshList. Row child clicks go back to the presenter by adapter position, and each one sends a
 * tracking event. A login listener is registered in initUi and removed in onDestroy, and it makes
 * the presenter reload on login, logout or user change, so the list follows the current account.
 */
package com.ximalaya.ting.android.car.business.module.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.collect.contract.RadioCollectContract;
import com.ximalaya.ting.android.car.business.module.collect.adapter.SubscribeRadioListAdapter;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectWrapper;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

public class RadioCollectFragmentH extends CommonCarFragment implements RadioCollectContract.RadioCollectView {

    // Static join point of the login button click, reported to the click tracking aspect.
    private static JoinPoint.StaticPart loginClickStaticPart = null;

    private TextView emptyInfoView;
    private RecyclerView recyclerView;
    private SubscribeRadioListAdapter adapter;
    private TextView loginButton;
    private View emptyView;

    static {
        // Runs once at class load, so the static part is set before any login click can build a
        // join point from it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RadioCollectFragmentH.java", RadioCollectFragmentH.class);
        // The signature describes the login button's click handler and its View parameter, and
        // makeJP combines it with each click for the tracking aspect.
        loginClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initUi$0",
                        "com.ximalaya.ting.android.car.business.module.collect.RadioCollectFragmentH", "android.view.View", "v",
                        "", "void"), 94);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newRadioPresenter();
    }

    public static RadioCollectFragmentH newInstance() {
        Bundle bundle = new Bundle();

        RadioCollectFragmentH fragment = new RadioCollectFragmentH();
        // An empty Bundle is set so the fragment has arguments, though nothing in this class reads
        // them.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initUi; without it the LoginService would keep holding
        // and calling this fragment's listener after destruction.
        ModuleRegistry.get(LoginService.class).removeLoginListener(loginListener);
        super.onDestroy();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // loginListener is already non-null here because field initializers run when the fragment
        // is constructed, before initUi.
        ModuleRegistry.get(LoginService.class).addLoginListener(loginListener);

        emptyInfoView = (TextView) findViewById(R.id.tv_empty_info);

        recyclerView = (RecyclerView) findViewById(R.id.subscribe_list);
        RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        loginButton = (TextView) findViewById(R.id.login);
        emptyView = findViewById(R.id.empty);


        // The first two lines hand the click to the tracking aspect, and only then does the login
        // dialog open as a child fragment.
        loginButton.setOnClickListener(v -> {
            JoinPoint joinPoint = Factory.makeJP(loginClickStaticPart, this, this, v);
            PluginAgent.aspectOf().onClickLambda(joinPoint);
            FragmentUtils.showLoginDialog(getChildFragmentManager());
            TrackingHelper.createClickEvent().setPage("collectPage").setModule("collectRadioPage").setItem("loginIconInNocontent").send();
        });

        adapter = new SubscribeRadioListAdapter(RadioCollectFragmentH.this);
        adapter.setOnItemClickListener(RadioCollectFragmentH::onRadioItemClick);
        adapter.setOnItemChildClickListener((base, view1, position) -> {
            // Dispatches on the clicked child view id: the row body opens the radio, the subscribe
            // container unsubscribes, and the top area toggles top; any other id is ignored.
            if (view1.getId() == R.id.ll_item_subscribe_radio) {
                ((RadioCollectContract.RadioCollectPresenter) getPresenter()).openRadio(position);
                TrackingHelper.createClickEvent().setPage("collectPage").setModule("collectRadioPage")
                        .setItem("listItem")
                        .put("position", position)
                        .put("radioId", adapter.getData().get(position).getRadio().getId())
                        .send();
            } else if (view1.getId() == R.id.subscribe_container) {
                ((RadioCollectContract.RadioCollectPresenter) getPresenter()).unsubscribeRadio(position);
                TrackingHelper.createClickEvent().setPage("collectPage").setModule("collectRadioPage")
                        .setItem("listItemCollect")
                        .put("position", position)
                        .put("radioId", adapter.getData().get(position).getRadio().getId())
                        .put("isCollect", false)
                        .send();
            } else if (view1.getId() == R.id.rl_top) {
                // The returned flag is logged as isTop. The item name is the same listItemCollect
                // as in the unsubscribe branch, so the two events differ only by the isCollect or
                // isTop key.
                boolean isTop = ((RadioCollectContract.RadioCollectPresenter) getPresenter()).toggleTop(position);
                TrackingHelper.createClickEvent().setPage("collectPage").setModule("collectRadioPage")
                        .setItem("listItemCollect")
                        .put("position", position)
                        .put("radioId", adapter.getData().get(position).getRadio().getId())
                        .put("isTop", isTop)
                        .send();
            }
        });
        // With load-more off, the list changes only through setNewData in showRadios or
        // notifyDataSetChanged in refreshList.
        adapter.setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * refreshLoginInfo is left empty, so only logout, login and user change trigger a reload.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {
        }

        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            // A null presenter skips the reload instead of throwing.
            if (getPresenter() != null) {
                ((RadioCollectContract.RadioCollectPresenter) getPresenter()).loadData();
            }
        }

        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            if (getPresenter() != null) {
                ((RadioCollectContract.RadioCollectPresenter) getPresenter()).loadData();
            }
        }

        @Override
        public void onUserChange(LoginInfoModel loginInfoModel, LoginInfoModel loginInfoModel1) {
            if (getPresenter() != null) {
                ((RadioCollectContract.RadioCollectPresenter) getPresenter()).loadData();
            }
        }
    };

    // Item clicks are handled through the item's child views.
    private static void onRadioItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
    }


    @Override
    public void showRadios(List<RadioCollectWrapper> wrappers) {
        // Null and empty lists take the same path. Example: for an empty list while logged out,
        // the recycler is hidden and the empty view shown, then showLoginPrompt overwrites the
        // subscribe hint and shows the button. When logged in, the hint stays and the button is
        // hidden.
        if (wrappers != null && !wrappers.isEmpty()) {
            showListState();
            adapter.setNewData(wrappers);
        } else {
            showEmptyState();
            if (((RadioCollectContract.RadioCollectPresenter) getPresenter()).hasLogin()) {
                hideLoginButton();
            } else {
                showLoginPrompt();
            }
        }
    }


    @Override
    public void refreshList() {
        // Redraws the adapter's current data in place, unlike showRadios, which replaces it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public String returnLogicPageTitle() {
        return "广播订阅";
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.layout_subscribe_list;
    }

    /**
     * Protected so a subclass can supply a different presenter; createPresenter calls this.
     */
    protected RadioCollectContract.RadioCollectPresenter newRadioPresenter() {
        return new com.ximalaya.ting.android.car.business.module.collect.presenter.RadioCollectPresenter();
    }

    private void showEmptyState() {
        // showLoginPrompt overwrites this text when it runs right after, so these two calls must
        // stay in that order.
        emptyInfoView.setText("请订阅内容以显示订阅内容");
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showListState() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showLoginPrompt() {
        emptyInfoView.setText("请先登录以显示订阅记录");
        loginButton.setVisibility(View.VISIBLE);
    }

    private void hideLoginButton() {
        // INVISIBLE rather than GONE keeps the button's space, so the empty layout does not shift
        // between logged-in and logged-out states.
        loginButton.setVisibility(View.INVISIBLE);
    }
}
