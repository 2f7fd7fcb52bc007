/*
 * Purchase screen for VIP products, with a horizontal card list of products, two payment tabs
 * (third-party QR payment at index 0, 喜点 payment at index 1), a coupon selector and an auto-renew
 * toggle. The fragment is the view side of VipContract: user actions call the presenter
 * (selectProduct, setAutoRenew, showCheckout, applyCouponCode), and the presenter calls back into
 * the show* and set* methods to fill in products, QR code, order info and coupon price. Views are
 * rebound on every configuration change, while fields such as selectedTab, autoRenewSelected, paid
 * and the card adapter carry state into the new layout. Once a payment succeeds, paid blocks
 * further clicks and tab changes and the page goes back three seconds later.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.business.module.home.purchase.adapter.PayVipCardAdapter;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.VipContract;
import com.ximalaya.ting.android.car.business.module.home.purchase.vip.PayVipPresenter;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle1;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle2;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerRegistry;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContext;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

public class PayVipFragment extends CommonCarFragment<VipContract.VipPresenter> implements View.OnClickListener, VipContract.VipView {

    private ImageView codeImage;
    private Group signedGroup, thirdPartyGroup, successGroup, pointGroup, autoRenewGroup;
    private TextView signedContent;
    private IconTextView successIcon;
    private TextView loginText, descText, successText, priceLabel, payWarningText, couponNameText;
    private TextView balanceText, balanceWarningText, needPayText, pointText, payButton, priceText;
    private IconTextView couponArrow, autoRenewMark;
    private View couponView, autoRenewView;
    private RecyclerView listView;
    private CarTabRecyclerView tabView;

    private QrCodeDialog qrCodeDialog;
    private PayVipCardAdapter cardAdapter;
    private NormalDialogStyle2 warningDialog;
    /**
     * Weak, so the fragment does not keep the QR bitmap alive by itself; once it is collected,
     * tapping the code image does nothing.
     */
    private WeakReference<Bitmap> qrBitmapRef;
    /**
     * Latest order from showOrderInfo; while it is null, coupon changes leave the pay amount and
     * pay button alone.
     */
    private IOTOrderContext orderContext;
    private PayListenerRegistry payListenerRegistry;

    /**
     * Cached result of the last balance check in updatePayButton; it starts false, so the pay
     * button does nothing until order info has arrived.
     */
    private boolean hasEnoughBalance = false;
    /**
     * Set only by setLoading(true) and never cleared; once true, view clicks, card taps and tab
     * changes are ignored.
     */
    private boolean paid = false;
    /**
     * Current payment tab, 0 for third-party and 1 for 喜点; kept in a field so the tab bar and
     * group visibility come back after rotation.
     */
    private int selectedTab = 0;
    /**
     * User's auto-renew choice, on by default; the presenter only receives true while it is set
     * and tab 0 is active.
     */
    private boolean autoRenewSelected = true;

    public PayVipFragment() {
        // Looked up once so setLoading can notify the pay listeners after a successful payment.
        payListenerRegistry = ModuleRegistry.get(PayListenerRegistry.class);
    }

    @Override
    protected VipContract.VipPresenter createPresenter() {
        return buildPresenter();
    }

    protected VipContract.VipPresenter buildPresenter() {
        // createPresenter only delegates here, so a subclass can override this protected hook to
        // supply a different presenter.
        return new PayVipPresenter();
    }

    @Override
    public int getContainerLayoutId() {
        // The layout depends on orientation, so a rotation brings a different view tree, which is
        // why bindViews runs again.
        return ScreenUtil.isLandscape() ? R.layout.fra_pay_vip : R.layout.fra_pay_vip_v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new layout has fresh views, so the title, every view reference and listener, the
        // card listener and the tab visibility are applied again.
        super.onConfigurationChanged(newConfig);
        setPageTitle("购买VIP");
        bindViews();
        initAdapter();
        onRotated();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle("购买VIP");
        bindViews();
        initAdapter();
    }

    private void bindViews() {
        // Must run before any show* callback touches views; an existing cardAdapter is reused, so
        // cards loaded before a rotation reappear in the new list.
        codeImage = findViewById(R.id.iv_code);
        signedGroup = findViewById(R.id.group_signed);
        signedContent = findViewById(R.id.tv_signed_content);
        successIcon = findViewById(R.id.ic_success);
        loginText = findViewById(R.id.tv_login);
        descText = findViewById(R.id.tv_des);
        listView = findViewById(R.id.rv_list);
        tabView = findViewById(R.id.tab);
        successText = findViewById(R.id.tv_success);
        priceLabel = findViewById(R.id.tv_price_label);
        payWarningText = findViewById(R.id.tv_pay_warming);
        couponView = findViewById(R.id.v_select_coupon);
        couponNameText = findViewById(R.id.tv_coupon_name);
        thirdPartyGroup = findViewById(R.id.group_third);
        successGroup = findViewById(R.id.group_success);
        pointGroup = findViewById(R.id.group_point);
        balanceText = findViewById(R.id.tv_balance);
        balanceWarningText = findViewById(R.id.tv_balance_warming);
        needPayText = findViewById(R.id.tv_need_pay);
        pointText = findViewById(R.id.tv_point);
        payButton = findViewById(R.id.tv_pay);
        priceText = findViewById(R.id.tv_price);
        couponArrow = findViewById(R.id.tv_coupon_arrow);
        autoRenewView = findViewById(R.id.v_select_auto_renew);
        autoRenewMark = findViewById(R.id.tv_mark_auto_renew);
        autoRenewGroup = findViewById(R.id.g_select_auto_renew);

        // Syncs the icon with the current choice, which may differ from the layout default after a
        // rotation.
        updateAutoRenewMark();

        autoRenewView.setOnClickListener(this);
        loginText.setOnClickListener(this);
        codeImage.setOnClickListener(this);
        payWarningText.setOnClickListener(this);
        couponView.setOnClickListener(this);
        payButton.setOnClickListener(this);

        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        if (cardAdapter == null) {
            cardAdapter = new PayVipCardAdapter(null);
        }

        listView.setAdapter(cardAdapter);

        // Tab order fixes the index used everywhere: 0 is third-party payment, 1 is 喜点 payment.
        // createFragment returns null, so a tab only switches the visible groups through
        // selectTab.
        tabView.setData(Arrays.asList(new ModuleItem() {

            @Override
            public Fragment createFragment(Bundle bundle) {
                return null;
            }

            @Override
            public CharSequence getTitle() {
                return "第三方支付";
            }

            @Override
            public long getId() {
                return -1;
            }
        }, new ModuleItem() {

            @Override
            public Fragment createFragment(Bundle bundle) {
                return null;
            }

            @Override
            public CharSequence getTitle() {
                return "喜点支付";
            }

            @Override
            public long getId() {
                return -1;
            }
        }))
                .setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
                    @Override
                    public void onIndexSelect(int index) {
                        selectTab(index);
                    }

                    @Override
                    public void onIndexReselect(int index) {
                    }
                })
                .setOriginSelectPosition(selectedTab)
                .build();
    }

    private void initAdapter() {
        // Needs bindViews first, because cardAdapter must exist and selectTab touches the groups.
        cardAdapter.setOnItemClickListener((adapter, view, pos) -> {
            // After payment the cards stay visible but taps no longer change the selection.
            if (paid) return;
            cardAdapter.setSelectedPosition(pos);

            IOTProduct product = cardAdapter.getItem(pos);
            if (product == null) return;
            showProduct(product);
        });

        // Reapplies the current tab's visibility, also after rotation, and resends the auto-renew
        // flag to the presenter.
        selectTab(selectedTab);
    }

    private void showProduct(IOTProduct product) {
        // If the product's item id matches the adapter's selected item id (set by showVipExpiry),
        // the QR code is hidden and the signed group shows a plan text with coupons disabled;
        // otherwise the presenter is asked to select the product. Example: selected item id 42 and
        // a product whose item id is "42" take the first branch and never reach the presenter.
        if (TextUtils.equals(product.getProductItemId(), String.valueOf(cardAdapter.getSelectedItemId()))) {
            codeImage.setVisibility(View.INVISIBLE);
            priceText.setText("");
            signedGroup.setVisibility(View.VISIBLE);

            String content = "";
            // Durations are compared as strings; any value other than "31", "93" or "365" leaves
            // the plan text empty.
            switch (product.getDurationDays()) {
                case "31":
                    content = "会员连续包月计划";
                    break;
                case "93":
                    content = "会员连续包季计划";
                    break;
                case "365":
                    content = "会员连续包年计划";
                    break;
            }
            signedContent.setText(content);

            showCouponSelected(null, null, false);

            return;
        }
        ((VipContract.VipPresenter) getPresenter()).selectProduct(product);
    }

    private void selectTab(int index) {
        // Ignored after payment. Tab 0 shows the QR area and lets the boolean from the presenter's
        // clearArguments() decide whether the auto-renew row shows; tab 1 hides the QR code and
        // signed plan and shows the 喜点 area. Auto-renew goes to the presenter as true only for tab
        // 0 with the toggle on, so switching to tab 1 turns it off there.
        if (paid) return;
        selectedTab = index;
        if (index == 0) {
            successGroup.setVisibility(View.INVISIBLE);
            thirdPartyGroup.setVisibility(View.VISIBLE);
            pointGroup.setVisibility(View.INVISIBLE);
            autoRenewGroup.setVisibility(((VipContract.VipPresenter) getPresenter()).clearArguments() ? View.VISIBLE : View.INVISIBLE);
        } else {
            signedGroup.setVisibility(View.GONE);
            thirdPartyGroup.setVisibility(View.INVISIBLE);
            codeImage.setVisibility(View.INVISIBLE);
            pointGroup.setVisibility(View.VISIBLE);
            autoRenewGroup.setVisibility(View.INVISIBLE);
        }

        ((VipContract.VipPresenter) getPresenter()).setAutoRenew(index == 0 && autoRenewSelected);
    }

    @Override
    public void showProducts(List<IOTProduct> products) {
        // A null list is ignored and the current cards stay.
        if (products == null) return;
        cardAdapter.setNewData(products);
        // The default card is only re-run through showProduct when the adapter reports a
        // selection.
        if (cardAdapter.hasSelection()) {
            selectDefaultProduct();
        }
    }

    private void selectDefaultProduct() {
        // On tab 0 the adapter's current index is kept when it is not negative, otherwise the
        // first card is used; on tab 1 the first card is always used. Example: with selected index
        // 2, tab 0 picks card 2 and tab 1 picks card 0. The data must not be empty; showVipExpiry
        // checks this before calling.
        int index = selectedTab == 0 && cardAdapter.getSelectedIndex() >= 0 ? cardAdapter.getSelectedIndex() : 0;
        cardAdapter.setSelectedPosition(index);
        IOTProduct product = cardAdapter.getData().get(index);
        showProduct(product);
    }

    @Override
    public void showQrCode(Bitmap qrCode) {
        // A null bitmap leaves the current code and views unchanged.
        if (qrCode != null) {
            codeImage.setImageBitmap(qrCode);
            // On tab 1 the code is stored but kept hidden.
            codeImage.setVisibility(selectedTab == 0 ? View.VISIBLE : View.INVISIBLE);
            signedGroup.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);
            qrBitmapRef = new WeakReference<>(qrCode);
            // The dialog is created together with the first bitmap, so whenever qrBitmapRef is set
            // qrCodeDialog is non-null, which the code-image click relies on.
            if (qrCodeDialog == null) {
                qrCodeDialog = new QrCodeDialog(getContext());
            }
        }
    }


    @Override
    public void setLoading(boolean loading) {
        // Only true has an effect: the page switches to the success state, any QR dialog is
        // closed, paid is set, the pay listeners are told and onBackPressed is posted 3000 ms
        // later. False is ignored.
        if (loading) {
            thirdPartyGroup.setVisibility(View.INVISIBLE);
            pointGroup.setVisibility(View.INVISIBLE);
            successGroup.setVisibility(View.VISIBLE);
            ToastUtils.show("支付成功");
            codeImage.setVisibility(View.INVISIBLE);
            successIcon.setVisibility(View.VISIBLE);
            successIcon.setText(R.string.buy_img_success);
            if (qrCodeDialog != null) qrCodeDialog.close();
            // Setting paid here blocks input during the delay before going back.
            paid = true;
            payListenerRegistry.onPayVip();
            MainThread.postDelayed(this::onBackPressed, 3000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Acts only while GuidePurchaseUtil is active: after a payment the refresh is posted to
        // the main looper, so it runs after this destroy call returns; without a payment the guide
        // state is reset right away.
        if (GuidePurchaseUtil.isActive()) {
            if (paid) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        GuidePurchaseUtil.refresh();
                    }
                });
            } else {
                GuidePurchaseUtil.reset();
            }
        }
    }

    @Override
    public void hideLoading() {
        // Shows the login prompt; showQrCode hides it again once a code arrives.
        loginText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVipExpiry(long productId, boolean selectPrice) {
        // Stores the id that showProduct compares against; with selectPrice and loaded cards the
        // default card is re-run through showProduct, so the signed check sees the new id.
        cardAdapter.setSelectedItemId(productId);
        if (selectPrice && EmptyUtil.isNotEmpty(cardAdapter.getData())) {
            selectDefaultProduct();
        }
    }

    @Override
    public void showProductCount(int durationType) {
        // Hides the QR code and shows the signed group, then asks in a dialog whether to cancel
        // the current plan.
        signedGroup.setVisibility(View.VISIBLE);
        priceText.setText("");
        codeImage.setVisibility(View.INVISIBLE);
        StringBuilder sb = new StringBuilder("当前套餐：");
        // These codes differ from the day counts in showProduct: 1 is monthly, 2 yearly, 3
        // quarterly; any other value leaves only the prefix. Example: 2 appends 连续包年.
        switch (durationType) {
            case 1:
                sb.append("连续包月");
                break;
            case 2:
                sb.append("连续包年");
                break;
            case 3:
                sb.append("连续包季");
                break;
        }

        sb.append("\n是否确认解约并更换套餐？")
                .append("\n（更新套餐请另外扫码确认）");
        // Only confirming calls the presenter (clearReferences); the cancel callback does nothing.
        new NormalDialogStyle1(getCActivity())
                .setTitle("套餐解约")
                .setContent(sb.toString())
                .setCancelText("取消操作", "VIP套餐解约弹框-取消操作")
                .setConfirmText("确认解约", "VIP套餐解约弹框-确认解约")
                .setDismissCallback(new NormalDialogStyle1.AgreementDialogCallback() {
                    @Override
                    public void onConfirm() {
                        ((VipContract.VipPresenter) getPresenter()).clearReferences();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    @Override
    public void showCouponSelected(IOTCouponInfo couponInfo, String payPrice, boolean enableSelect) {
        // With coupons disabled the text is greyed and the arrow hidden, and the order's pay
        // amount and pay button are left as they are.
        if (!enableSelect) {
            couponNameText.setText("优惠券不可选");
            couponNameText.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
            couponArrow.setVisibility(View.GONE);
        } else {
            couponArrow.setVisibility(View.VISIBLE);
            String text;
            if (couponInfo != null) {
                // RATE coupons show the rate string and any other discount type shows the value
                // string, each followed by the unit.
                if (couponInfo.getDiscountType().equals("RATE")) {
                    text = couponInfo.getCouponRateStr() + couponInfo.getShowUnit();
                } else {
                    text = couponInfo.getCouponValueStr() + couponInfo.getShowUnit();
                }
            } else {
                text = "选择优惠券";
            }
            couponNameText.setText(text);
            couponNameText.setTextColor(ResourceUtil.getColorById(R.color.white));
            // The pay amount is only written back once showOrderInfo has supplied an order, and
            // the button is then checked again against the balance.
            if (orderContext != null) {
                orderContext.setPayAmountStr(payPrice);
                updatePayButton();
            }
        }

        // The price goes to whichever payment area is visible: priceText on tab 0, pointText
        // otherwise.
        if (thirdPartyGroup.getVisibility() == View.VISIBLE) {
            priceText.setText(payPrice);
        } else {
            pointText.setText(payPrice);
        }
    }

    @Override
    public void showOrderInfo(IOTOrderContext context) {
        // A null context keeps the previous order. The balance is appended after the label, and
        // the context is kept for later coupon updates.
        if (context == null) return;
        balanceText.setText("喜点余额 ");
        balanceText.append(context.getXiBalanceAmount());
        pointText.setText(context.getPayAmountStr());
        orderContext = context;
        updatePayButton();
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            autoRenewGroup.setVisibility(View.VISIBLE);
        } else {
            // Disabling also clears the user's choice, so auto-renew stays off even when the row
            // is shown again later, until the user toggles it.
            autoRenewSelected = false;
            autoRenewGroup.setVisibility(View.INVISIBLE);
        }
        updateAutoRenewMark();
    }

    private void updatePayButton() {
        if (orderContext == null) return;

        // Cached for onViewClick. Example: when the balance check fails the button reads 余额不足,
        // turns grey and is made non-clickable.
        hasEnoughBalance = IotDataConverter.hasEnoughBalance(orderContext);

        payButton.setTextColor(hasEnoughBalance ? ResourceUtil.getColorById(R.color.white) : ResourceUtil.getColorById(R.color.white_forty));
        payButton.setBackgroundResource(hasEnoughBalance ? R.drawable.bg_ea5c4a_radius_4 : R.drawable.bg_btn_white_ten_radius_4);
        payButton.setText(hasEnoughBalance ? "确认支付" : "余额不足");
        payButton.setClickable(hasEnoughBalance);
    }

    private void showWarningDialog() {
        // Built once and reused on later taps.
        if (warningDialog == null) {
            warningDialog = new NormalDialogStyle2(getCActivity())
                    .setTitle("【VIP购买须知】")
                    .setContent(ResourceUtil.getStringById(R.string.str_pay_vip_warming), Gravity.START)
                    .setConfirmText("我知道了", "vip购买须知弹框-我知道了");
        }
        warningDialog.show();
    }

    void onViewClick(View v) {
        // Every click on this page ends here; after payment all of them are dropped.
        if (paid) return;
        switch (v.getId()) {
            case R.id.iv_code:
                // The bitmap may already be collected; the dialog exists whenever the reference is
                // set.
                if (qrBitmapRef != null && qrBitmapRef.get() != null) {
                    qrCodeDialog.show(qrBitmapRef.get());
                }
                break;
            case R.id.tv_login:
                FragmentUtils.showMine();
                break;
            case R.id.v_select_auto_renew:
                // Flips the choice and resends it; the presenter only gets true while tab 0 is
                // active.
                autoRenewSelected = !autoRenewSelected;
                updateAutoRenewMark();
                ((VipContract.VipPresenter) getPresenter()).setAutoRenew(selectedTab == 0 && autoRenewSelected);
                break;
            case R.id.tv_pay_warming:
                showWarningDialog();
                TrackingHelper.createClickEvent()
                        .setPage("payVipPage")
                        .setItem("payWarmingIcon")
                        .report();
                break;
            case R.id.v_select_coupon:
                ((VipContract.VipPresenter) getPresenter()).showCheckout(getChildFragmentManager());
                break;
            // Pay submits the selected card's product id through the presenter's applyCouponCode.
            case R.id.tv_pay:
                // bindViews calls setOnClickListener again after a rotation, which makes the
                // button clickable, so the balance is checked again here.
                if (!hasEnoughBalance) {
                    return;
                }
                ((VipContract.VipPresenter) getPresenter()).applyCouponCode(cardAdapter.getSelectedProductId());
                break;
        }
    }


    private void updateAutoRenewMark() {
        autoRenewMark.setText(autoRenewSelected ? R.string.car_icon_subscribe_service : R.string.car_icon_unsubscribe_service);
    }

    private void onRotated() {

    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    public String returnLogicPageTitle() {
        return "Vip购买页面";
    }

    /**
     * Static description of the onClick execution join point, built once in the static
     * initializer; each click combines it with the fragment and the clicked view.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        Factory factory = new Factory("PayVipFragment.java", PayVipFragment.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.purchase.PayVipFragment", "android.view.View", "v", "", "void"), 516);
    }

    /**
     * Clicks go through the around advice: runSecondAction reports the click to PluginAgent, then
     * runFirstAction runs onViewClick.
     */
    @Override
    public void onClick(View v) {
        // A fresh join point per click, with the fragment as both this and target and the view as
        // the only argument.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        // The closure state holds fragment, view and join point in that order, the same three
        // values that runSecondAction and runFirstAction take.
        AdviceDispatcher.aspectOf().aroundClick(new PayVipFragmentSecondAction(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void runSecondAction(PayVipFragment fragment, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new PayVipFragmentFirstAction(new Object[]{fragment, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void runFirstAction(PayVipFragment fragment, View view, JoinPoint joinPoint) {
        fragment.onViewClick(view);
    }
}
