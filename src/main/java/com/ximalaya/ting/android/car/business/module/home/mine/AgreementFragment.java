/*
 * Shows the user agreement screen. It has no presenter, picks a layout by screen orientation, and
 * reports a two-part page title for tracing.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.os.Bundle;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

public class AgreementFragment extends CommonCarFragment {

    public static AgreementFragment newInstance() {
        Bundle args = new Bundle();
        AgreementFragment fragment = new AgreementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        // The ternary is evaluated on every call, so the landscape or portrait layout matches the
        // orientation current when it is asked for.
        int layout =
                ScreenUtil.isLandscape() ? R.layout.fra_agreement_horizontal : R.layout.fra_agreement_vertical;
        return layout;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created, since this page only displays a layout.
        return null;
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().setMainTitle("个人中心")
                .setSubTitle("用户协议")
                .build();
    }
}
