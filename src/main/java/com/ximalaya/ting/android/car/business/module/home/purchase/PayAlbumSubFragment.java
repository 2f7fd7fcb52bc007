/*
 * Shows a purchase panel for one album, with three payment tabs, a coupon picker and QR codes.
 * Taps are forwarded to a CouponContract.CouponPresenter, and the presenter pushes data back
 * through the CouponView callbacks. initUi binds every view from the portrait or landscape layout
 * that getContainerLayoutId picked. A configuration change binds the views again and asks the
 * presenter to loadData, because the old view references belong to the replaced layout. Each
 * panel-switching callback makes one of five content groups visible and hides the rest, and both
 * QR bitmaps are kept in fields so a tap can show them enlarged in one shared dialog.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.home.purchase.adapter.ChooseAlbumCouponAdapter;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.CouponContract;
import com.ximalaya.ting.android.car.business.module.home.purchase.vip.PayAlbumPresenter2;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle2;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;

import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import org.aspectj.runtime.internal.Conversions;

/**
 * Acts both as the click listener for every tappable view bound in initUi and as the view side of
 * the coupon contract. It keeps no presenter field of its own and reads the presenter back with
 * getPresenter and a cast at each use.
 */
public class PayAlbumSubFragment extends CommonCarFragment implements View.OnClickListener, CouponContract.CouponView {
    private ImageView albumCover;
    private TextView albumTitle;
    private TextView albumCount;
    private View couponContainer;
    /**
     * infoGroup and couponList take turns: expanding the coupon picker hides the album info, and
     * collapsing it shows the info again.
     */
    private Group infoGroup;
    private TextView coupon;
    private View arrow;
    private RecyclerView couponList;
    private TextView noPasswordPayTab;
    private TextView scanPayTab;
    private TextView xidianPayTab;
    private View noPasswordPayIndicator;
    private View scanPayIndicator;
    private View xidianPayIndicator;
    private View xidianPayGroup;
    private TextView xidianPayDesc;
    private TextView xidianPayPrice;
    private TextView xidianPayBtn;
    private Group scanPayGroup;
    private TextView scanPayDesc;
    private TextView scanPayPrice;
    private TextView scanPayDiscountPrice;
    private Group noPasswordPayGroup;
    private TextView noPasswordPayPrice;
    private TextView noPasswordPayBtn;
    private Group successGroup;
    private TextView successTxt;
    private CarImageView scanPayQrcode;
    private TextView scanPayQrcodeTip;
    /**
     * Last scan-pay QR image passed to showBanner, kept so a tap on the code can open it enlarged.
     * While it is still null, tapping the code does nothing.
     */
    private Bitmap scanPayQrBitmap;
    private Group openNoPasswordGroup;
    private CarImageView openNoPasswordQrcode;
    private TextView openNoPasswordDesc;
    private TextView openNoPasswordPrice;
    private TextView openNoPasswordDiscountPrice;
    /**
     * Last image passed to showIcon, kept for the same enlarge-on-tap behaviour as
     * scanPayQrBitmap.
     */
    private Bitmap openNoPasswordQrBitmap;
    /**
     * Created on the first QR tap and then reused for both QR codes.
     */
    private QrCodeDialog qrCodeDialog;
    private TextView noPasswordPayDesc;
    private TextView purchaseInstructions;


    /**
     * Holds only the album id plus pay type 1. argsForAlbumPay adds a description and track ids
     * and stores pay type 2, so the stored type tells the two bundles apart.
     */
    public static Bundle argsForAlbum(long albumId) {
        Bundle bundle = new Bundle();
        bundle.putLong("bundle_key_album_id", albumId);
        bundle.putInt("bundle_key_pay_type", 1);
        return bundle;
    }

    public static Bundle argsForAlbumPay(long albumId, String desc, String trackIds) {
        Bundle bundle = new Bundle();
        bundle.putLong("bundle_key_album_id", albumId);
        bundle.putString("bundle_key_pay_descrption", desc);
        bundle.putString("bundle_key_track_ids", trackIds);
        bundle.putInt("bundle_key_pay_type", 2);
        return bundle;
    }

    /**
     * Meant to take a bundle from one of the argsFor methods. The bundle is set as fragment
     * arguments, so it comes back when the framework recreates the fragment.
     */
    public static PayAlbumSubFragment newInstance(Bundle bundle) {
        PayAlbumSubFragment fragment = new PayAlbumSubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to buildPresenter so that subclasses override one typed hook instead of the
        // base-class signature.
        return buildPresenter();
    }

    /**
     * Protected hook: a subclass can return a different CouponPresenter, and the default is
     * PayAlbumPresenter2.
     */
    protected CouponContract.CouponPresenter buildPresenter() {
        return new PayAlbumPresenter2();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        // Runs at first creation and again from onConfigurationChanged, so every field is
        // reassigned to the views of the current layout. Both layouts need each id that is
        // dereferenced here, or binding throws NullPointerException.
        super.initUi(savedInstanceState);
        purchaseInstructions = (TextView) findViewById(R.id.tv_purchase_instructions);
        purchaseInstructions.setOnClickListener(this);
        infoGroup = (Group) findViewById(R.id.info_group);
        albumCover = (ImageView) findViewById(R.id.album_cover);
        albumCount = (TextView) findViewById(R.id.count);
        albumTitle = (TextView) findViewById(R.id.album_title);
        noPasswordPayTab = (TextView) findViewById(R.id.tab_no_password_pay);
        noPasswordPayTab.setOnClickListener(this);
        scanPayTab = (TextView) findViewById(R.id.tab_scan_pay);
        scanPayTab.setOnClickListener(this);
        xidianPayTab = (TextView) findViewById(R.id.tab_xidian_pay);
        xidianPayTab.setOnClickListener(this);
        noPasswordPayIndicator = findViewById(R.id.tab_no_password_pay_indicator);
        scanPayIndicator = findViewById(R.id.tab_scan_pay_indicator);
        xidianPayIndicator = findViewById(R.id.tab_xidian_pay_indicator);
        arrow = findViewById(R.id.arrow);
        couponContainer = findViewById(R.id.coupon_container);
        couponContainer.setOnClickListener(this);
        coupon = (TextView) findViewById(R.id.coupon);
        couponList = (RecyclerView) findViewById(R.id.coupon_list);
        // Two rows laid out horizontally: coupons fill a column top to bottom before moving right.
        // Five coupons therefore take three columns: 0 and 1, then 2 and 3, then 4.
        couponList.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        xidianPayGroup = findViewById(R.id.xidian_pay_group);
        xidianPayDesc = (TextView) findViewById(R.id.xidian_pay_desc);
        xidianPayPrice = (TextView) findViewById(R.id.xidian_pay_price);
        xidianPayBtn = (TextView) findViewById(R.id.xidian_pay_btn);
        xidianPayBtn.setOnClickListener(this);
        scanPayGroup = (Group) findViewById(R.id.scan_pay_group);
        scanPayQrcode = (CarImageView) findViewById(R.id.scan_pay_qrcode);
        // Both QR views get the same corner radius, taken from the size_4px dimension.
        scanPayQrcode.radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px));
        scanPayQrcode.setOnClickListener(this);
        scanPayQrcodeTip = (TextView) findViewById(R.id.scan_pay_qrcode_tip);
        scanPayQrcodeTip.setOnClickListener(this);
        scanPayDesc = (TextView) findViewById(R.id.scan_pay_desc);
        scanPayPrice = (TextView) findViewById(R.id.scan_pay_price);
        scanPayDiscountPrice = (TextView) findViewById(R.id.scan_pay_discount_price);
        noPasswordPayGroup = (Group) findViewById(R.id.no_password_pay_group);
        noPasswordPayDesc = (TextView) findViewById(R.id.no_password_pay_desc);
        noPasswordPayPrice = (TextView) findViewById(R.id.no_password_pay_price);
        noPasswordPayBtn = (TextView) findViewById(R.id.no_password_pay_btn);
        noPasswordPayBtn.setOnClickListener(this);
        openNoPasswordGroup = (Group) findViewById(R.id.open_no_password_group);
        openNoPasswordQrcode = (CarImageView) findViewById(R.id.open_no_password_qrcode);
        openNoPasswordQrcode.radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px));
        openNoPasswordQrcode.setOnClickListener(this);
        openNoPasswordDesc = (TextView) findViewById(R.id.open_no_password_desc);
        openNoPasswordPrice = (TextView) findViewById(R.id.open_no_password_price);
        openNoPasswordDiscountPrice = (TextView) findViewById(R.id.open_no_password_discount_price);
        successGroup = (Group) findViewById(R.id.success_group);
        successTxt = (TextView) findViewById(R.id.success_txt);
        // Leaves the fragment in the base class's loading state before any presenter data has been
        // shown.
        showLoading();
    }

    /**
     * Called from handleClick at the end of the click advice chain. In each branch that logs a
     * trace event, the log is written before the presenter is called. The three tab branches pair
     * the presenter's getDiscountAmount with the event.
     */
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_container:
                XmTraceLogUtil.log(19584, "dialogClick");
                ((CouponContract.CouponPresenter) getPresenter()).clearReferences();
                break;
            case R.id.no_password_pay_btn:
                ((CouponContract.CouponPresenter) getPresenter()).queryAlbumCoupons();
                break;
            // The tip under the scan QR code is clickable, so the retry text set by showEmpty
            // turns it into a button that starts queryVipCoupons.
            case R.id.scan_pay_qrcode_tip:
                ((CouponContract.CouponPresenter) getPresenter()).queryVipCoupons();
                break;
            // Tab taps change no views here. The highlighted tab and the visible panel change only
            // when the presenter calls one of the panel-switching callbacks below.
            case R.id.tab_no_password_pay:
                XmTraceLogUtil.logWithPair(19587,
                        "dialogClick", "goodId",
                        String.valueOf(((CouponContract.CouponPresenter) getPresenter()).getDiscountAmount()));
                ((CouponContract.CouponPresenter) getPresenter()).confirmSelection();
                break;
            case R.id.tab_scan_pay:
                XmTraceLogUtil.logWithPair(19588,
                        "dialogClick", "goodId",
                        String.valueOf(((CouponContract.CouponPresenter) getPresenter()).getDiscountAmount()));
                ((CouponContract.CouponPresenter) getPresenter()).cancelSelection();
                break;
            case R.id.tab_xidian_pay:
                XmTraceLogUtil.logWithPair(19589,
                        "dialogClick", "goodId",
                        String.valueOf(((CouponContract.CouponPresenter) getPresenter()).getDiscountAmount()));
                ((CouponContract.CouponPresenter) getPresenter()).showCouponList();
                break;
            case R.id.xidian_pay_btn:
                XmTraceLogUtil.logWithPair(19590,
                        "dialogClick", "goodId",
                        String.valueOf(((CouponContract.CouponPresenter) getPresenter()).getDiscountAmount()));
                ((CouponContract.CouponPresenter) getPresenter()).clearCoupon();
                break;
            case R.id.tv_purchase_instructions:
                XmTraceLogUtil.log(19586, "dialogClick");
                ((CouponContract.CouponPresenter) getPresenter()).clearArguments();
                break;
            // The early return means no dialog is built before the first QR image arrives. The one
            // dialog instance is shared with the open-no-password code.
            case R.id.scan_pay_qrcode:
                if (scanPayQrBitmap == null) {
                    return;
                }
                if (qrCodeDialog == null) {
                    qrCodeDialog = new QrCodeDialog(getContext());
                }
                qrCodeDialog.show(scanPayQrBitmap);
                break;
            case R.id.open_no_password_qrcode:
                if (openNoPasswordQrBitmap == null) {
                    return;
                }
                if (qrCodeDialog == null) {
                    qrCodeDialog = new QrCodeDialog(getContext());
                }
                qrCodeDialog.show(openNoPasswordQrBitmap);
                break;
            default:
                break;
        }
    }

    @Override
    public int getContainerLayoutId() {
        // Picks the landscape or portrait layout from the current screen orientation. That is why
        // initUi must cope with both layouts.
        return ScreenUtil.isLandscape() ? R.layout.fra_pay_album_dialog_h : R.layout.fra_pay_album_dialog_v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // rebind the views of the new layout and let the presenter fill them again
        initUi(null);
        ((CouponContract.CouponPresenter) getPresenter()).loadData();
    }

    @Override
    public void showTip(String tip) {
        // Puts the presenter's tip text into the album title view, so it becomes the heading.
        albumTitle.setText(tip);
    }

    @Override
    public void showDiscount(long remainCount) {
        // Appends the episode suffix 集 to the count, so 12 becomes "12集".
        albumCount.setText(remainCount + "集");
    }

    @Override
    public void showTitle(String url) {
        // Loads the URL into the album cover, not into a title view, as a rounded image with the
        // size_4px radius. The default placeholder shows while it loads.
        ImageDisplay.displayCircleImageUrl(this, albumCover, url,
                R.drawable.pic_place_holder_default,
                ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                ImageDisplay.ImageModes.ROUNDED);
    }

    @Override
    public void showCouponItems(List<IOTCouponInfo> coupons, IOTCouponInfo currentCoupon, boolean expand) {
        // Turned back on here because showLoading4 turns off clicks on the container.
        couponContainer.setClickable(true);
        // Null means no coupon is chosen, so the prompt text is shown. Otherwise value and unit
        // are joined with no space, so "20" and "元" give "20元".
        if (currentCoupon == null) {
            coupon.setText("选择优惠券");
        } else {
            coupon.setText(currentCoupon.getShowValueStr() + currentCoupon.getShowUnit());
        }
        // Each expanded call builds a new adapter with the listener and the current selection, so
        // the grid shows exactly the coupons passed in this call.
        if (expand) {
            arrow.setRotation(180);
            couponList.setVisibility(View.VISIBLE);
            infoGroup.setVisibility(View.GONE);
            ChooseAlbumCouponAdapter adapter = new ChooseAlbumCouponAdapter(coupons);
            adapter.setOnItemClickListener(new ItemClickListener(this));
            adapter.setSelectedCoupon(currentCoupon);
            couponList.setAdapter(adapter);
        } else {
            arrow.setRotation(0);
            // INVISIBLE rather than GONE keeps the list's space in the layout while the info group
            // comes back.
            couponList.setVisibility(View.INVISIBLE);
            infoGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading4() {
        // With no usable coupons, the container stops responding to taps and the picker is forced
        // into its collapsed look, arrow included.
        couponContainer.setClickable(false);
        coupon.setText("暂无可用券");
        couponList.setVisibility(View.INVISIBLE);
        infoGroup.setVisibility(View.VISIBLE);
        arrow.setRotation(0);
    }

    @Override
    public void showWarning(String warning) {
        // A new dialog is built on each call, with the warning left-aligned under the
        // purchase-notice title.
        new NormalDialogStyle2(_mActivity)
                .setConfirmText("我知道了", "购买须知弹框-我知道了")
                .setContent(warning, Gravity.START)
                .setTitle("购买须知")
                .show();
    }

    @Override
    public void hideLoading() {
        // Shows the loading text in the QR tip view over the scan code. showBanner hides the tip
        // again once an image arrives.
        scanPayQrcodeTip.setText("加载中");
        scanPayQrcodeTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        // The retry text is handled by the scan_pay_qrcode_tip branch of onViewClick.
        scanPayQrcodeTip.setText("点击重试");
        scanPayQrcodeTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUsage(String App) {
        // Fills the text of the success panel that showSubmitSuccess makes visible.
        successTxt.setText(App);
    }

    @Override
    public void hideRefresh() {
        // Selects the xidian tab: its indicator is shown and its text is white, while the other
        // two tabs are dimmed to white_sixty. Of the five content groups, only xidianPayGroup is
        // shown. These five panel methods each set all five groups, so a new panel has to be added
        // to each of them.
        noPasswordPayIndicator.setVisibility(View.INVISIBLE);
        scanPayIndicator.setVisibility(View.INVISIBLE);
        xidianPayIndicator.setVisibility(View.VISIBLE);
        noPasswordPayTab.setTextColor(getResources().getColor(R.color.white_sixty));
        scanPayTab.setTextColor(getResources().getColor(R.color.white_sixty));
        xidianPayTab.setTextColor(getResources().getColor(R.color.white));
        noPasswordPayGroup.setVisibility(View.GONE);
        scanPayGroup.setVisibility(View.GONE);
        xidianPayGroup.setVisibility(View.VISIBLE);
        successGroup.setVisibility(View.GONE);
        openNoPasswordGroup.setVisibility(View.GONE);
    }

    @Override
    public void refreshList() {
        // Same pattern as hideRefresh, but it selects the scan tab and shows only scanPayGroup.
        noPasswordPayIndicator.setVisibility(View.INVISIBLE);
        scanPayIndicator.setVisibility(View.VISIBLE);
        xidianPayIndicator.setVisibility(View.INVISIBLE);
        noPasswordPayTab.setTextColor(getResources().getColor(R.color.white_sixty));
        scanPayTab.setTextColor(getResources().getColor(R.color.white));
        xidianPayTab.setTextColor(getResources().getColor(R.color.white_sixty));
        noPasswordPayGroup.setVisibility(View.GONE);
        scanPayGroup.setVisibility(View.VISIBLE);
        xidianPayGroup.setVisibility(View.GONE);
        successGroup.setVisibility(View.GONE);
        openNoPasswordGroup.setVisibility(View.GONE);
    }

    @Override
    public void enableSubmit() {
        // Selects the no-password tab and shows the one-tap pay panel, noPasswordPayGroup.
        noPasswordPayIndicator.setVisibility(View.VISIBLE);
        scanPayIndicator.setVisibility(View.INVISIBLE);
        xidianPayIndicator.setVisibility(View.INVISIBLE);
        noPasswordPayTab.setTextColor(getResources().getColor(R.color.white));
        scanPayTab.setTextColor(getResources().getColor(R.color.white_sixty));
        xidianPayTab.setTextColor(getResources().getColor(R.color.white_sixty));
        noPasswordPayGroup.setVisibility(View.VISIBLE);
        scanPayGroup.setVisibility(View.GONE);
        xidianPayGroup.setVisibility(View.GONE);
        successGroup.setVisibility(View.GONE);
        openNoPasswordGroup.setVisibility(View.GONE);
    }

    @Override
    public void disableSubmit() {
        // Highlights the tabs exactly as enableSubmit does, but shows the open-no-password QR
        // panel instead of the pay button panel.
        noPasswordPayIndicator.setVisibility(View.VISIBLE);
        scanPayIndicator.setVisibility(View.INVISIBLE);
        xidianPayIndicator.setVisibility(View.INVISIBLE);
        noPasswordPayTab.setTextColor(getResources().getColor(R.color.white));
        scanPayTab.setTextColor(getResources().getColor(R.color.white_sixty));
        xidianPayTab.setTextColor(getResources().getColor(R.color.white_sixty));
        noPasswordPayGroup.setVisibility(View.GONE);
        scanPayGroup.setVisibility(View.GONE);
        xidianPayGroup.setVisibility(View.GONE);
        successGroup.setVisibility(View.GONE);
        openNoPasswordGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSubmitSuccess() {
        // Leaves the tab indicators and colours as they were; only the content area switches to
        // the success panel.
        noPasswordPayGroup.setVisibility(View.GONE);
        scanPayGroup.setVisibility(View.GONE);
        xidianPayGroup.setVisibility(View.GONE);
        successGroup.setVisibility(View.VISIBLE);
        openNoPasswordGroup.setVisibility(View.GONE);
    }

    @Override
    public void showBanner(Bitmap bitmap) {
        // Stores the bitmap before displaying it, so a later tap shows this same image in the
        // dialog.
        scanPayQrBitmap = bitmap;
        scanPayQrcodeTip.setVisibility(View.GONE);
        scanPayQrcode.setImageBitmap(bitmap);
    }

    @Override
    public void setCouponChecked(String price, boolean enough) {
        // The price is shown in either case. enough decides whether the pay button works: false
        // makes it unclickable, with the insufficient-balance text and a muted background.
        xidianPayPrice.setText(price);
        if (enough) {
            xidianPayBtn.setClickable(true);
            xidianPayBtn.setText("一键支付");
            xidianPayBtn.setBackgroundResource(R.drawable.shape_radius_4px_ea5c4a);
        } else {
            xidianPayBtn.setClickable(false);
            xidianPayBtn.setText("余额不足");
            xidianPayBtn.setBackgroundResource(R.drawable.shape_radius_4px_white_ten);
        }
    }

    @Override
    public void showCouponInfo(String desc, String price, String discountPrice) {
        scanPayDesc.setText(desc);
        scanPayPrice.setText(price);
        // A null or empty discount hides the second price line instead of leaving a blank view.
        if (TextUtils.isEmpty(discountPrice)) {
            scanPayDiscountPrice.setVisibility(View.GONE);
        } else {
            scanPayDiscountPrice.setVisibility(View.VISIBLE);
            scanPayDiscountPrice.setText(discountPrice);
        }
    }

    @Override
    public void showIcon(Bitmap bitmap) {
        // Unlike showBanner, there is no tip to hide here. The bitmap is still kept for the
        // enlarge dialog.
        openNoPasswordQrBitmap = bitmap;
        openNoPasswordQrcode.setImageBitmap(bitmap);
    }

    @Override
    public void showExpireInfo(String desc, String price, String discountPrice) {
        openNoPasswordDesc.setText(desc);
        openNoPasswordPrice.setText(price);
        // The null check lets a layout without this view still fill the description and price
        // above.
        if (openNoPasswordDiscountPrice != null) {
            if (TextUtils.isEmpty(discountPrice)) {
                openNoPasswordDiscountPrice.setVisibility(View.GONE);
            } else {
                openNoPasswordDiscountPrice.setText(discountPrice);
                openNoPasswordDiscountPrice.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showCouponResult(String desc, String price) {
        // Fills the no-password pay panel that enableSubmit shows.
        noPasswordPayDesc.setText(desc);
        noPasswordPayPrice.setText(price);
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    public String returnLogicPageTitle() {
        return "购买专辑tab页";
    }

    /**
     * Describes the onClick execution once for the class. Each click builds its JoinPoint from
     * this description.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        Factory factory = new Factory("PayAlbumSubFragment.java", PayAlbumSubFragment.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.purchase.PayAlbumSubFragment", "android.view.View", "v", "", "void"), 186);
    }

    /**
     * Clicks go through the around advice: onClickAdvice reports the click to PluginAgent, then
     * handleClick runs onViewClick.
     */
    @Override
    public void onClick(View v) {
        // The fragment is passed as both this and target, and v is the single argument, matching
        // the signature recorded in clickStaticPart.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        // The state array is ordered fragment, view, join point, which is the parameter order of
        // onClickAdvice and handleClick.
        AdviceDispatcher.aspectOf().aroundClick(new PayAlbumSubFragmentSecondAction(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickAdvice(PayAlbumSubFragment fragment, View view, JoinPoint joinPoint) {
        // The click is reported to PluginAgent first, and the AspectManager advice then wraps the
        // remaining steps.
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new PayAlbumSubFragmentFirstAction(new Object[]{fragment, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(PayAlbumSubFragment fragment, View view, JoinPoint joinPoint) {
        // The final step of the click chain, which hands the view to onViewClick.
        fragment.onViewClick(view);
    }

    /**
     * Coupon row tap: selects the coupon at that position. The click runs through the around
     * advice and ends in handleItemClick.
     */
    static class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        /**
         * Built once for the class and used for every row tap, whichever adapter delivers it.
         */
        private static JoinPoint.StaticPart itemClickStaticPart;

        static {
            Factory factory = new Factory("PayAlbumSubFragment.java", ItemClickListener.class);
            itemClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick",
                    "com.ximalaya.ting.android.car.business.module.home.purchase.PayAlbumSubFragment$ItemClickListener",
                    "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:i", "", "void"), 0);
        }

        /**
         * The fragment whose presenter receives the selection. The listener holds it for as long
         * as the adapter keeps this listener.
         */
        final PayAlbumSubFragment fragment;

        ItemClickListener(PayAlbumSubFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The row position goes straight to selectCoupon, so it indexes the coupon list that
         * showCouponItems gave the adapter.
         */
        static final void handleItemClick(ItemClickListener listener, BaseQuickAdapter adapter, View view, int i, JoinPoint joinPoint) {
            ((CouponContract.CouponPresenter) listener.fragment.getPresenter()).selectCoupon(i);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
            // Conversions.intObject boxes the position because join point arguments are held as
            // Objects.
            JoinPoint joinPoint = Factory.makeJP(itemClickStaticPart, this, this, new Object[]{adapter, view, Conversions.intObject(i)});
            // The state is ordered listener, adapter, view, boxed position, join point, which is
            // the parameter order of handleItemClick.
            Object[] state = {this, adapter, view, Conversions.intObject(i), joinPoint};
            AspectManager.aspectOf().aroundItemClick(new PayAlbumSubFragmentItemClickAction(state).linkClosureAndJoinPoint(69648));
        }
    }
}
