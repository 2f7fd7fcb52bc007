/*
 * A VIP purchase screen with two payment tabs. Tab 0 shows a QR code, and tab 1 shows an amount
 * with a one-tap pay button. The presenter pushes data in through the VipPurchaseView callbacks
 * (products, QR bitmap, coupons, order info, payment state). User taps go back out through
 * switchPayTab, selectProduct, selectCoupon and setAutoRenew. Several fields are shared by the
 * callbacks and the click handlers: mSelectTab, mAutoRenewSelect, mOrderData and paySuccess. Once
 * paySuccess is set, clicks, card taps and tab switches are ignored. initViews must run before
 * initAdapter, because it creates the adapter that initAdapter binds, and both run again on every
 * configuration change.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.purchase.adapter.ChooseAlbumCouponAdapter;
import com.ximalaya.ting.android.car.business.module.home.purchase.adapter.PayVipCardSubAdapter;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.VipPurchaseContract;
import com.ximalaya.ting.android.car.business.module.home.purchase.vip.PayVipPresenter2;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle1;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle2;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerRegistry;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContext;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

/**
 * 支持二维码支付的VIP页面fragment
 */
public class PayVipSubFragment extends CommonCarFragment<VipPurchaseContract.VipPurchasePresenter> implements View.OnClickListener, VipPurchaseContract.VipPurchaseView {

    /**
     * Created once in initViews and kept in the field, so the product list and its selection
     * outlive the view re-lookup done on rotation.
     */
    private PayVipCardSubAdapter mVipCardSubAdapter;
    private RecyclerView         mRvVipList;
    private CarImageView         mIvCode;
    private TextView             mTvLogin;
    private TextView             mTvDes;
    private TextView             mTvPrice;
    private Group                mGroupSigned;
    private Group                mGroupThird;
    private Group                mGroupSuccess;
    private Group                mGroupPoint;
    private IconTextView         mIctSuccess;
    private TextView             mTvSuccess;
    private TextView             mTvSignedContent;
    private TextView             mTvPriceLable;
    private TextView             mTvPayWarming;
    private TextView             mTvCouponName;
    private View                 mVSelectCoupon;
    private RecyclerView         mRvCoupon;
    /**
     * Holds the last result of refreshPayButton; a tap on tv_pay does nothing while it is false.
     */
    private boolean              mCanPay     = false;
    private TextView             mTvNeedPay;
    private TextView             mTvPoint;
    private TextView             mTvPay;
    private IconTextView         mCouponArrow;
    private View                 mVSelectAutoRenew;
    private Group                mGPointAutoRenew;
    private Group                mGroupAutoRenew;
    private IconTextView         mTvMarkAutoRenew;
    /**
     * The last bitmap from showQrCode, held weakly; tapping the code opens the enlarged dialog
     * only while the bitmap is still reachable.
     */
    private WeakReference<Bitmap> mQrCode;
    /**
     * 二维码放大弹窗
     */
    private QrCodeDialog       mQrCodeDialog;
    private ImageView          mIndicatorScanPay;
    private ImageView          mIndicatorXidianPay;
    private TextView           mTabScanPay;
    private TextView           mTabXidianPay;
    private TextView           mTvDiscount;
    /**
     * Set by showOrderInfo; showCouponSelected writes the coupon-adjusted amount into it before
     * the pay button is re-evaluated.
     */
    private IOTOrderContext    mOrderData;
    private NormalDialogStyle2 mWarningDialog;
    /**
     * Becomes true only in setLoading(true) and is never set back to false here, so a finished
     * purchase locks the page.
     */
    private boolean paySuccess = false;
    /**
     * 0 is the QR-code tab and 1 is the other tab; product detail, QR visibility, price target and
     * the auto-renew flag all branch on it.
     */
    private int     mSelectTab = 0;
    private PayListenerRegistry mPayService;
    private        TextView mTvLoading;
    /**
     * The user's auto-renew toggle, on by default; setSubmitEnabled(false) forces it off, and it
     * reaches the presenter as true only on tab 0.
     */
    private boolean mAutoRenewSelect = true;

    public PayVipSubFragment() {
        // Fetched in the constructor so that setLoading can call onPayVip when the payment
        // completes.
        mPayService = ModuleRegistry.getModule(PayListenerRegistry.class);
    }

    @Override
    protected VipPurchaseContract.VipPurchasePresenter createPresenter() {
        // Goes through createPayPresenter so that a subclass can swap the presenter by overriding
        // that one method.
        return createPayPresenter();
    }

    public static PayVipSubFragment newInstance() {
        Bundle bundle = new Bundle();
        PayVipSubFragment fragment = new PayVipSubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected VipPurchaseContract.VipPurchasePresenter createPayPresenter() {
        return new PayVipPresenter2();
    }

    @Override
    public int getContainerLayoutId() {
        // The layout is picked by the current orientation, so both layouts must contain every id
        // that initViews looks up.
        return ScreenUtil.isLandscape() ? R.layout.fra_sub_pay_vip : R.layout.fra_sub_pay_vip_v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-fetches every view and rebinds the retained adapter and the current tab, but does not
        // show the loading text again.
        super.onConfigurationChanged(newConfig);
        setPageTitle("购买VIP");
        initViews();
        initAdapter();
        refreshLayoutOnRotate();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        // initViews has to run before initAdapter, which uses the adapter created there; the
        // loading text stays visible until showError hides it.
        super.initUi(savedInstanceState);
        setPageTitle("购买VIP");
        initViews();
        initAdapter();
        showLoading5();
    }

    private void initViews() {
        mIvCode = findViewById(R.id.iv_code);
        mGroupSigned = findViewById(R.id.group_signed);
        mTvSignedContent = findViewById(R.id.tv_signed_content);
        mIctSuccess = findViewById(R.id.ic_success);
        mTvLogin = findViewById(R.id.tv_login);
        mTvDes = findViewById(R.id.tv_des);
        mRvVipList = findViewById(R.id.rv_list);
        mRvCoupon = findViewById(R.id.coupon_list);
        mTvSuccess = findViewById(R.id.tv_success);
        mTvPriceLable = findViewById(R.id.tv_price_label);
        mTvPayWarming = findViewById(R.id.tv_pay_warming);
        mVSelectCoupon = findViewById(R.id.v_select_coupon);
        mTvCouponName = findViewById(R.id.tv_coupon_name);
        mGroupThird = findViewById(R.id.group_third);
        mGroupSuccess = findViewById(R.id.group_success);
        mGroupPoint = findViewById(R.id.group_point);
        mTvNeedPay = findViewById(R.id.tv_need_pay);
        mTvPoint = findViewById(R.id.tv_point);
        mTvPay = findViewById(R.id.tv_pay);
        mTvPrice = findViewById(R.id.tv_price);
        mCouponArrow = findViewById(R.id.tv_coupon_arrow);
        mVSelectAutoRenew = findViewById(R.id.v_select_auto_renew);
        mTvMarkAutoRenew = findViewById(R.id.tv_mark_auto_renew);
        mGPointAutoRenew = findViewById(R.id.g_select_auto_renew);
        mGroupAutoRenew = findViewById(R.id.group_auto_renew);
        mIndicatorScanPay = findViewById(R.id.indicator_scan_pay);
        mIndicatorXidianPay = findViewById(R.id.indicator_xidian_pay);
        mTabScanPay = findViewById(R.id.tab_scan_pay);
        mTabXidianPay = findViewById(R.id.tab_xidian_pay);
        mTvDiscount = findViewById(R.id.tv_discount);
        mTvLoading = findViewById(R.id.tv_loading);
        // Runs before any click, so after a rotation the icon already matches the retained toggle
        // value.
        refreshAutoRenewText();
        mIvCode.radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px));
        mVSelectAutoRenew.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mIvCode.setOnClickListener(this);
        mTvPayWarming.setOnClickListener(this);
        mVSelectCoupon.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
        mIndicatorScanPay.setOnClickListener(this);
        mIndicatorXidianPay.setOnClickListener(this);
        mTabScanPay.setOnClickListener(this);
        mTabXidianPay.setOnClickListener(this);
        findViewById(R.id.tv_mark_pay_warming).setOnClickListener(this);
        mRvVipList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The adapter is reused when it already exists, so a rotation keeps the loaded products
        // rather than starting empty.
        if (mVipCardSubAdapter == null) {
            mVipCardSubAdapter = new PayVipCardSubAdapter(null);
        }
        mRvVipList.setAdapter(mVipCardSubAdapter);
        // Two spans in a horizontal grid give two rows of coupons that scroll sideways.
        mRvCoupon.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
    }

    private void initAdapter() {
        mVipCardSubAdapter.setOnItemClickListener(this::onCardItemClick);
        // Re-applies the stored tab, so the tab chosen before a rotation is restored along with
        // its indicator and visibility state.
        switchPayTab(mSelectTab);
    }

    private void onCardItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (paySuccess) {
            return;
        }
        // The selection moves before the item is read, so a null item still leaves the new
        // position highlighted but shows no detail.
        mVipCardSubAdapter.setSelectedPosition(position);
        IOTProduct product = mVipCardSubAdapter.getItem(position);
        if (product == null) {
            return;
        }
        showProductDetail(product);
    }

    /**
     * 展示套餐的详细信息
     */
    private void showProductDetail(IOTProduct data) {
        mTvDiscount.setVisibility(View.GONE);
        // Compares the product id with the id stored by showVipExpiry, as a string. For example,
        // after showVipExpiry(1001, …), a product whose item id is "1001" takes the signed branch;
        // any other product goes to the presenter.
        if (TextUtils.equals(data.getProductItemId(), String.valueOf(mVipCardSubAdapter.getSelectedItemId()))) {
            // For the already-signed product, the QR code and price are hidden and the signed-plan
            // group is shown instead.
            mIvCode.setVisibility(View.INVISIBLE);
            mTvPrice.setText("");
            mGroupSigned.setVisibility(View.VISIBLE);
            String unSignedTime = "";
            if (mSelectTab == 0) {
                mGroupThird.setVisibility(View.INVISIBLE);
            }
            // Only "31", "93" and "365" map to a plan text; any other duration leaves the text
            // empty.
            switch (data.getDurationDays()) {
                case "31":
                    unSignedTime = "会员连续包月计划";
                    break;
                case "93":
                    unSignedTime = "会员连续包季计划";
                    break;
                case "365":
                    unSignedTime = "会员连续包年计划";
                    break;
            }
            XmTraceLogUtil.logWithPair(19703, "dialogClick", "goodId",
                    String.valueOf(data.getProductItemId()));
            mTvSignedContent.setText(unSignedTime);
            // Resets the coupon row to its no-coupon state for the signed plan.
            showCouponSelected(null, null, false);
        } else {
            if (mSelectTab == 0) {
                // On tab 0, an auto-renew product ("y") shows the auto-renew group in place of the
                // price group.
                if (TextUtils.equals(data.getIsAutoRenew(), "y")) {
                    XmTraceLogUtil.logWithPair(19703, "dialogClick", "goodId",
                            String.valueOf(data.getProductItemId()));
                    mGroupAutoRenew.setVisibility(View.VISIBLE);
                    mGroupThird.setVisibility(View.INVISIBLE);
                } else {
                    mGroupAutoRenew.setVisibility(View.INVISIBLE);
                    mGroupThird.setVisibility(View.VISIBLE);
                }
            } else {
                mGroupAutoRenew.setVisibility(View.INVISIBLE);
            }
            ((VipPurchaseContract.VipPurchasePresenter) getPresenter()).selectProduct(data);
        }
    }

    /**
     * 切换支付方式
     */
    private void switchPayTab(int position) {
        // Tab switches are ignored once the payment has succeeded.
        if (paySuccess) {
            return;
        }
        mSelectTab = position;
        if (position == 0) {
            mGroupSuccess.setVisibility(View.INVISIBLE);
            mGroupThird.setVisibility(View.VISIBLE);
            mGroupPoint.setVisibility(View.INVISIBLE);
            // On tab 0, the presenter decides whether the auto-renew option is offered at all.
            mGPointAutoRenew.setVisibility(((VipPurchaseContract.VipPurchasePresenter) getPresenter()).isAutoRenewEnabled() ? View.VISIBLE : View.INVISIBLE);
            // Landscape marks the active tab with a drawable and portrait marks it with a
            // background colour, so each branch also clears the other indicator in the same way.
            if (ScreenUtil.isLandscape()) {
                mIndicatorScanPay.setImageDrawable(
                        ResourceUtil.getDrawableById(R.drawable.my_side_bar_light));
                mIndicatorXidianPay.setImageDrawable(null);
            } else {
                mIndicatorScanPay.setBackgroundColor(ResourceUtil.getColorById(R.color.color_ea5c4a));
                mIndicatorXidianPay.setBackgroundColor(ResourceUtil.getColorById(R.color.transparent));
            }
            mTabScanPay.setTextColor(ResourceUtil.getColorById(R.color.white));
            mTabXidianPay.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
        } else {
            // Tab 1 hides the QR code and the signed group and shows the amount group instead.
            mGroupSigned.setVisibility(View.GONE);
            mGroupThird.setVisibility(View.INVISIBLE);
            mIvCode.setVisibility(View.INVISIBLE);
            mGroupPoint.setVisibility(View.VISIBLE);
            mGPointAutoRenew.setVisibility(View.INVISIBLE);
            if (ScreenUtil.isLandscape()) {
                mIndicatorScanPay.setImageDrawable(null);
                mIndicatorXidianPay.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.my_side_bar_light));
            } else {
                mIndicatorScanPay.setBackgroundColor(ResourceUtil.getColorById(R.color.transparent));
                mIndicatorXidianPay.setBackgroundColor(ResourceUtil.getColorById(R.color.color_ea5c4a));
            }
            mTabScanPay.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
            mTabXidianPay.setTextColor(ResourceUtil.getColorById(R.color.white));
        }
        ((VipPurchaseContract.VipPurchasePresenter) getPresenter()).setAutoRenew(position != 0 || !mAutoRenewSelect ? false : true);
    }

    @Override
    public void showProducts(List<IOTProduct> list) {
        // A null or empty list keeps whatever products were shown before.
        if (list == null || list.isEmpty()) {
            return;
        }
        mVipCardSubAdapter.setNewData(list);
        // 如果当前有套餐信息，设置默认值
        if (mVipCardSubAdapter.hasSelection()) {
            selectDefaultProduct();
        }
    }

    private void selectDefaultProduct() {
        int defaultSelection;
        // On tab 0, the adapter's selected index is kept; on tab 1, or when there is no selected
        // index (negative), it falls back to 0. For example, tab 0 with index 2 gives 2, and tab 1
        // gives 0.
        if (mSelectTab != 0 || (defaultSelection = mVipCardSubAdapter.getSelectedIndex()) < 0) {
            defaultSelection = 0;
        }
        // Guards against an index beyond the data, such as index 3 with only 2 products, which
        // would otherwise throw on get.
        if (defaultSelection >= mVipCardSubAdapter.getData().size()) {
            return;
        }
        mVipCardSubAdapter.setSelectedPosition(defaultSelection);
        mRvVipList.scrollToPosition(defaultSelection);
        showProductDetail(mVipCardSubAdapter.getData().get(defaultSelection));
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        // A null bitmap leaves the current code and its visibility unchanged.
        if (bitmap == null) {
            return;
        }
        mIvCode.setImageBitmap(bitmap);
        // The bitmap is set on both tabs but is visible only on tab 0, so switching back to tab 0
        // can show it.
        mIvCode.setVisibility(mSelectTab == 0 ? View.VISIBLE : View.INVISIBLE);
        mGroupSigned.setVisibility(View.GONE);
        mTvLogin.setVisibility(View.GONE);
        mQrCode = new WeakReference<>(bitmap);
        // The dialog is created lazily here, which is what makes it present whenever mQrCode has
        // been set for the iv_code click.
        if (mQrCodeDialog == null) {
            mQrCodeDialog = new QrCodeDialog(getContext());
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // A true argument switches the page to the success state and shows the success toast;
        // false does nothing.
        if (loading) {
            mGroupAutoRenew.setVisibility(View.INVISIBLE);
            mGroupThird.setVisibility(View.INVISIBLE);
            mGroupPoint.setVisibility(View.INVISIBLE);
            mGroupSuccess.setVisibility(View.VISIBLE);
            ToastUtils.showToast("支付成功");
            mIvCode.setVisibility(View.INVISIBLE);
            mIctSuccess.setVisibility(View.VISIBLE);
            mIctSuccess.setText(R.string.buy_img_success);
            if (mQrCodeDialog != null) {
                mQrCodeDialog.close();
            }
            // From here on, clicks and tab switches are ignored.
            paySuccess = true;
            mPayService.onPayVip();
            // After 3000 ms the payment state is posted to PayDialogFragment; paySuccess is read
            // when the runnable runs and is still true by then.
            MainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PayDialogFragment.postPayState(paySuccess);
                }
            }, 3000);
        }
    }

    @Override
    public void hideLoading() {
        // Shows the tv_login prompt, hides every payment group and disables both tab controls, so
        // the user can only go to the login prompt.
        mTvLogin.setVisibility(View.VISIBLE);
        mGroupSigned.setVisibility(View.GONE);
        mGroupThird.setVisibility(View.INVISIBLE);
        mIvCode.setVisibility(View.INVISIBLE);
        mGroupPoint.setVisibility(View.INVISIBLE);
        mGPointAutoRenew.setVisibility(View.INVISIBLE);
        mIndicatorScanPay.setEnabled(false);
        mIndicatorXidianPay.setEnabled(false);
        mTabScanPay.setEnabled(false);
        mTabXidianPay.setEnabled(false);
    }

    @Override
    public void showVipExpiry(long data, boolean expiry) {
        // Stores the id that showProductDetail compares against; when expiry is true and products
        // are already loaded, the default product is selected again.
        mVipCardSubAdapter.setSelectedItemId(data);
        if (expiry && EmptyUtil.isNotEmpty(mVipCardSubAdapter.getData())) {
            selectDefaultProduct();
        }
    }

    @Override
    public void showProductCount(int data) {
        // Shows the signed-plan state and then asks whether to cancel the current plan.
        mGroupSigned.setVisibility(View.VISIBLE);
        mTvPrice.setText("");
        mIvCode.setVisibility(View.INVISIBLE);
        StringBuilder sb = new StringBuilder();
        sb.append("当前套餐：");
        // Codes 1, 2 and 3 append a plan name; any other value leaves only the prefix.
        switch (data) {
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
        sb.append("\n").append("是否确认解约并更换套餐？").append("\n").append("（更新套餐请另外扫码确认）");
        NormalDialogStyle1 dialog = new NormalDialogStyle1(getCActivity())
                .setTitle("套餐解约")
                .setContent(sb.toString())
                .setCancelText("取消操作", "VIP套餐解约弹框-取消操作")
                .setConfirmText("确认解约", "VIP套餐解约弹框-确认解约")
                .setDismissCallback(new NormalDialogStyle1.AgreementDialogCallback() {
                    // Only confirming reaches the presenter; cancelling just closes the dialog.
                    @Override
                    public void onConfirm() {
                        ((VipPurchaseContract.VipPurchasePresenter) getPresenter()).clearReferences();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        dialog.show();
    }

    @Override
    public void showCouponSelected(IOTCouponInfo coupon, String price, boolean haveCoupon) {
        // Without a coupon, the row is greyed out and the arrow is reset to the closed position.
        if (!haveCoupon) {
            mTvCouponName.setText("暂无可用券");
            mCouponArrow.setRotation(0);
            mTvCouponName.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
            mTvPriceLable.setText("购买会员，畅快收听");
        } else {
            String yhqText = "选择优惠券";
            if (coupon != null) {
                // A "RATE" coupon is shown with a minus sign and any other type without one. For
                // example, a rate string "8" with unit "x" shows "(-8x)".
                if (coupon.getDiscountType().equals("RATE")) {
                    yhqText = coupon.getCouponRateStr() + coupon.getShowUnit();
                    mTvDiscount.setText("(-" + yhqText + ")");
                } else {
                    yhqText = coupon.getCouponValueStr() + coupon.getShowUnit();
                    mTvDiscount.setText("(" + yhqText + ")");
                }
            }
            mTvCouponName.setText(yhqText);
            mTvCouponName.setTextColor(ResourceUtil.getColorById(R.color.white));
            // The order amount is replaced before refreshPayButton runs, so the balance check uses
            // the coupon-adjusted price.
            if (mOrderData != null) {
                mOrderData.setPayAmountStr(price);
                refreshPayButton();
            }
            mTvPriceLable.setText("劵后价");
            // The discount label appears only when the QR-code price group is visible.
            if (mGroupThird.getVisibility() == View.VISIBLE) {
                mTvDiscount.setVisibility(View.VISIBLE);
            }
        }
        // The price goes to whichever group is visible: the QR-code price with a currency sign, or
        // the plain amount on tab 1. If neither is visible, it is not shown.
        if (mGroupThird.getVisibility() == View.VISIBLE) {
            mTvPrice.setText("¥" + price);
        } else if (mGroupPoint.getVisibility() == View.VISIBLE) {
            mTvPoint.setText(price);
        }
    }

    @Override
    public void showOrderInfo(IOTOrderContext data) {
        // A null order is ignored, which leaves the pay button as it was.
        if (data == null) {
            return;
        }
        mTvPoint.setText(data.getPayAmountStr());
        // The order is stored before the refresh, because refreshPayButton returns early while
        // mOrderData is null.
        mOrderData = data;
        refreshPayButton();
    }

    @Override
    public void setSubmitEnabled(boolean enable) {
        // Disabling also turns the toggle off, so the icon shows unsubscribed; the presenter is
        // not told here.
        if (enable) {
            mGPointAutoRenew.setVisibility(View.VISIBLE);
        } else {
            mAutoRenewSelect = false;
            mGPointAutoRenew.setVisibility(View.INVISIBLE);
        }
        refreshAutoRenewText();
    }

    /**
     * Paired with showError, which hides this same view.
     */
    public void showLoading5() {
        mTvLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        mTvLoading.setVisibility(View.GONE);
    }

    @Override
    public void showCouponList(List<IOTCouponInfo> data, IOTCouponInfo couponInfo, boolean checkMiniPay) {
        // No coupons: the coupon panel closes and the product list takes the shared area back.
        if (data == null || data.isEmpty()) {
            mTvCouponName.setText("暂无可用券");
            mCouponArrow.setRotation(0);
            mTvCouponName.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
            mRvCoupon.setVisibility(View.GONE);
            mRvVipList.setVisibility(View.VISIBLE);
            return;
        }
        String yhqText = "选择优惠券";
        if (couponInfo != null) {
            if (couponInfo.getDiscountType().equals("RATE")) {
                yhqText = couponInfo.getCouponRateStr() + couponInfo.getShowUnit();
            } else {
                yhqText = couponInfo.getCouponValueStr() + couponInfo.getShowUnit();
            }
        }
        mTvCouponName.setText(yhqText);
        mTvCouponName.setTextColor(ResourceUtil.getColorById(R.color.white));
        // An arrow rotated 180 marks the coupon panel as open; the panel replaces the product list
        // in the same area.
        mCouponArrow.setRotation(180);
        mRvCoupon.setVisibility(View.VISIBLE);
        mRvVipList.setVisibility(View.GONE);
        // A new adapter is built on every call, with the presenter's current coupon pre-selected.
        final ChooseAlbumCouponAdapter adapter = new ChooseAlbumCouponAdapter(data);
        adapter.setOnItemClickListener(this::onCouponItemClick);
        adapter.setSelectedCoupon(couponInfo);
        mRvCoupon.setAdapter(adapter);
    }

    private void onCouponItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Picking a coupon forwards it and closes the panel, which brings the product list back.
        IOTCouponInfo item = (IOTCouponInfo) adapter.getItem(position);
        if (item == null) {
            return;
        }
        ((VipPurchaseContract.VipPurchasePresenter) getPresenter()).selectCoupon(item);
        mRvCoupon.setVisibility(View.GONE);
        mRvVipList.setVisibility(View.VISIBLE);
        mCouponArrow.setRotation(0);
    }

    private void refreshPayButton() {
        if (mOrderData == null) {
            return;
        }
        // The button colour, background, text and clickability all follow this one balance check
        // on the current order.
        mCanPay = IotDataConverter.hasEnoughBalance(mOrderData);
        mTvPay.setTextColor(
                mCanPay ? ResourceUtil.getColorById(R.color.white) : ResourceUtil.getColorById(R.color.white_forty));
        mTvPay.setBackgroundResource(
                mCanPay ? R.drawable.bg_ea5c4a_radius_4 : R.drawable.bg_btn_white_ten_radius_4);
        mTvPay.setText(mCanPay ? "一键购买" : "余额不足");
        mTvPay.setClickable(mCanPay);
    }

    private void showWarningDialog() {
        // Built once and reused on later taps.
        if (mWarningDialog == null) {
            mWarningDialog = new NormalDialogStyle2(getCActivity()).setTitle("【VIP购买须知】")
                    .setContent(ResourceUtil.getStringById(R.string.str_pay_vip_warming), Gravity.START)
                    .setConfirmText("我知道了", "vip购买须知弹框-我知道了");
        }
        mWarningDialog.show();
    }

	void onViewClick(View v) {
        // Every click is ignored after a successful payment.
        if (paySuccess) {
            return;
        }
        final int resId = v.getId();
        if (resId == R.id.tv_login) {
            FragmentUtils.showMine();
            // Because of the early return above, this always posts false.
            PayDialogFragment.postPayState(paySuccess);
        } else if (resId == R.id.iv_code) {
            // The weak reference is checked twice so that a cleared bitmap skips the dialog
            // instead of passing null.
            if (mQrCode != null && mQrCode.get() != null) {
                mQrCodeDialog.show(mQrCode.get());
            }
        } else if (resId == R.id.v_select_coupon) {
            XmTraceLogUtil.log(19584, "dialogClick");
            // The coupon row toggles: if the panel is open it is closed here, and otherwise the
            // presenter is asked to act.
            if (mRvCoupon.getVisibility() == View.VISIBLE) {
                mRvCoupon.setVisibility(View.GONE);
                mRvVipList.setVisibility(View.VISIBLE);
                mCouponArrow.setRotation(0);
            } else {
                ((VipPurchaseContract.VipPurchasePresenter) getPresenter()).clearArguments();
            }
        } else if (resId == R.id.indicator_xidian_pay || resId == R.id.tab_xidian_pay) {
            XmTraceLogUtil.log(19589, "dialogClick");
            switchPayTab(1);
        } else if (resId == R.id.indicator_scan_pay || resId == R.id.tab_scan_pay) {
            XmTraceLogUtil.log(19588, "dialogClick");
            switchPayTab(0);
        } else if (resId == R.id.tv_pay_warming || resId == R.id.tv_mark_pay_warming) {
            XmTraceLogUtil.log(19586, "dialogClick");
            showWarningDialog();
            TrackingHelper.createClickEvent()
                    .setPage("payVipPage")
                    .setItem("payWarmingIcon")
                    .send();
        } else if (resId == R.id.tv_pay) {
            // A tap while the balance check fails does nothing; otherwise the adapter's selected
            // product goes to the presenter.
            if (!mCanPay) {
                return;
            }
            ((VipPurchaseContract.VipPurchasePresenter) getPresenter()).selectProduct(mVipCardSubAdapter.getSelectedProduct());
        } else if (resId == R.id.v_select_auto_renew) {
            // 先触发埋点
            XmTraceLogUtil.log(19702, "dialogClick");
            // 修改状态
            mAutoRenewSelect = !mAutoRenewSelect;
            // 刷新图标
            refreshAutoRenewText();
            // 通知presenter
            ((VipPurchaseContract.VipPurchasePresenter) getPresenter()).setAutoRenew(mSelectTab == 0 && mAutoRenewSelect);
        }
    }

    /**
     * The icon text reflects only mAutoRenewSelect, so call this after each change to that field.
     */
    private void refreshAutoRenewText() {
        mTvMarkAutoRenew.setText(mAutoRenewSelect ? R.string.car_icon_subscribe_service
                : R.string.car_icon_unsubscribe_service);
    }

    private void refreshLayoutOnRotate() {
    }

    @Override
    public boolean initWhenRotate() {
        // Returning true makes the page go through onConfigurationChanged, which rebuilds its view
        // references on rotation.
        return true;
    }

    @Override
    public String returnLogicPageTitle() {
        return "Vip购买页面";
    }

    /**
     * A static description of the onClick method's execution, built once and reused for every
     * click.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        // Describes onClick by declaring class, name, parameter type and return type, so click
        // tracking can identify it.
        Factory factory = new Factory("PayVipSubFragment.java", PayVipSubFragment.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.purchase.PayVipSubFragment", "android.view.View", "v", "", "void"), 627);
    }

    /**
     * Clicks go through the around advice: runSecondAction reports the click to PluginAgent, then
     * runFirstAction runs onViewClick.
     */
    @Override
    public void onClick(View v) {
        // Each click builds a join point that carries this fragment and the clicked view, and
        // hands it to the around-click advice.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        AdviceDispatcher.aspectOf().aroundClick(new PayVipSubFragmentSecondAction(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Receives the fragment, the view and the join point in the same order they were packed into
     * the Object array in onClick.
     */
    static final void runSecondAction(PayVipSubFragment fragment, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new PayVipSubFragmentFirstAction(new Object[]{fragment, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The last step of the click chain; all per-view handling lives in onViewClick.
     */
    static final void runFirstAction(PayVipSubFragment fragment, View view, JoinPoint joinPoint) {
        fragment.onViewClick(view);
    }
}
