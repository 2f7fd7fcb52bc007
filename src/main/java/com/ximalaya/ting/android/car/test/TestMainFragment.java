/*
 * Test screen with two buttons. initUi attaches TestMainFragment$1 to btn_test, which leads to
 * showVipDialog, and TestMainFragment$2 to btn_test2, which leads to showAgreementDialog. Both
 * dialog methods are package-private and final so that those listeners, in the same package, can
 * call them. Each one builds a dialog and enqueues it rather than showing it at once. No presenter
 * is created, and the layout is fra_test_main.
 */
package com.ximalaya.ting.android.car.test;

import android.os.Bundle;
import android.widget.Button;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle1;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle2;
import com.ximalaya.ting.android.car.device.LoginStateManager;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;

public class TestMainFragment extends CommonCarFragment {


    private Button testButton;

    public static TestMainFragment newInstance() {
        TestMainFragment mainFragment = new TestMainFragment();


        return mainFragment;
    }


    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        testButton = (Button) findViewById(R.id.btn_test);
        // Each listener keeps a reference to this fragment so it can reach the dialog methods.
        testButton.setOnClickListener(new TestMainFragment$1(this));
        findViewById(R.id.btn_test2).setOnClickListener(new TestMainFragment$2(this));
    }


    /**
     * Passes priority 2 to the dialog. Confirming does nothing, while cancelling logs the user out
     * through LoginStateManager.
     */
    final void showAgreementDialog() {
        new NormalDialogStyle1(_mActivity)
                .setTitle(_mActivity.getResources().getString(R.string.str_agreement_title))
                .setContent("这是车载协议")
                .setConfirmText("我已同意", "我已同意")
                .setCancelText("我不同意", "我不同意")
                .setPriority(2)
                .setDismissCallback(new NormalDialogStyle1.AgreementDialogCallback() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        LoginStateManager.logout();
                    }
                })
                .enqueue();
    }

    final void showVipDialog() {
        new NormalDialogStyle2(getCActivity())
                .setTitle("【VIP购买须知】")
                .setContent(ResourceUtil.getStringById(R.string.str_pay_vip_warming))
                .setConfirmText("我知道了", "VIP购买须知-我知道了")
                .enqueue();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Null, because this screen has no presenter.
        return null;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_test_main;
    }

    @Override
    public String returnLogicPageTitle() {
        return "test";
    }

}
