/*
 * A dialog fragment that lists the coupons of an IOTCouponPay and lets the user pick one.
 * newInstance puts the coupon pay in the argument bundle and keeps the result callback in a field.
 * handleArgs reads the coupon pay back, and initUi builds the list adapter from its promo code
 * list and attaches the row and child-view click listeners. The selected promo code is shared
 * state: the row listener and setSelectedPromoCode update it together with the items' selected
 * flags, and loadConstraintSets reads it back.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.DefaultDialogTempleteFragment;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.module.home.purchase.adapter.PayCouponChooseAdapter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponPay;

import java.lang.ref.SoftReference;

/**
 * 优惠劵选择弹窗
 */
public class PayCouponChooseFragment extends DefaultDialogTempleteFragment {

    //优惠劵实体
    IOTCouponPay couponPay;
    /**
     * Code of the chosen coupon, or null when none is chosen.
     */
    Long selectedPromoCode;
    PayCouponChooseAdapter couponAdapter;

    /**
     * Supplied by the caller; the row click listener does nothing while this field is null.
     */
    SoftReference<ResultCallback<IOTCouponInfo>> callbackRef;
    private RecyclerView recyclerView;

    /**
     * 创建弹窗，传入优惠券数据和选择回调
     */
    public static PayCouponChooseFragment newInstance(IOTCouponPay couponPay, SoftReference<ResultCallback<IOTCouponInfo>> callbackRef) {
        Bundle args = new Bundle();
        PayCouponChooseFragment tryCalculateFragment = new PayCouponChooseFragment();
        // The key must match the one handleArgs reads.
        args.putParcelable("bundle_key_coupon_info", couponPay);
        tryCalculateFragment.setArguments(args);
        // The callback is not put in the bundle; it lives only in this instance's field.
        tryCalculateFragment.setCallbackRef(callbackRef);
        return tryCalculateFragment;
    }

    //当前选中的优惠券码
    public Long loadConstraintSets() {
        return selectedPromoCode;
    }

    @Override
    public void onDialogClose() {
        this.dismiss();
    }

    @Override
    public void handleArgs(Bundle args) {
        couponPay = args.getParcelable("bundle_key_coupon_info");
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        //优惠券选择列表
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Relies on handleArgs having filled couponPay before initUi runs, otherwise this line
        // throws.
        couponAdapter = new PayCouponChooseAdapter(couponPay.getPromoCodeList());
        //设置不显示more按钮
        couponAdapter.setShowMore(false);
        recyclerView.setAdapter(couponAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets the same bottom gap, read from the size_20px dimension on each
                // layout pass.
                outRect.bottom = (int) getContext().getResources().getDimension(R.dimen.size_20px);
            }
        });
        // Row taps select or clear a coupon and report it through callbackRef.
        couponAdapter.setOnItemClickListener(new PayCouponChooseFragment$2(this));
        //点击显示更多的时候展示内容
        couponAdapter.setOnItemChildClickListener(new PayCouponChooseFragment$3(this));
    }

    public void setSelectedPromoCode(Long selectedPromoCode) {
        this.selectedPromoCode = selectedPromoCode;
        // Before initUi creates the adapter, only the field is stored and no item flags change.
        if (couponAdapter != null) {
            for (IOTCouponInfo couponInfo : couponAdapter.getData()) {
                // A null selection fails this test for every item, so all flags are cleared.
                if (selectedPromoCode != null && couponInfo.getPromoCode() == selectedPromoCode) {
                    couponInfo.setSelected(true);
                } else {
                    couponInfo.setSelected(false);
                }
            }
            // Redraws the rows so the new flags show.
            couponAdapter.notifyDataSetChanged();
        }
    }

    public void setCallbackRef(SoftReference<ResultCallback<IOTCouponInfo>> callbackRef) {
        this.callbackRef = callbackRef;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // show can run before initUi, when there is no adapter to refresh yet.
        if (couponAdapter != null) {
            couponAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fra_pay_coupon_choose;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The dialog works without a presenter.
        return null;
    }

    @Override
    public String returnLogicPageTitle() {
        return "优惠券选择弹窗";
    }
}
