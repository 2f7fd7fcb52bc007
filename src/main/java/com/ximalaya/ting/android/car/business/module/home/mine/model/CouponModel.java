/*
 * Loads pages of the user's coupons from the remote content API, with one method for unused
 * coupons and one for used ones. Both request 20 items per page and pass the page index through as
 * given. The server's page or error is relayed to the callback held inside the caller's Reference.
 * The model keeps no fields, so every call stands alone and paging state lives with the caller.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.CouponContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;

import java.lang.ref.Reference;

public class CouponModel implements CouponContract.CouponModel {

    @Override
    public <R extends Reference<ResultCallback<IOTPage<IOTCouponInfo>>>> void loadUsableCoupons(
            int page, R reference) {
        // Page size is fixed at 20, so a caller asking for page 3 gets items 41 to 60 if the
        // server counts pages from 1. The caller decides which page comes next.
        ContentRequests.getUnusedCoupons(page, 20, new ResultCallback<IOTPage<IOTCouponInfo>>() {
            @Override
            public void onSuccess(IOTPage<IOTCouponInfo> iotPage) {
                if (EmptyUtil.isNotEmpty(reference)) {
                    // The page object is forwarded unchanged, including an empty page, and the
                    // caller decides how to treat it.
                    reference.get().onSuccess(iotPage);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (EmptyUtil.isNotEmpty(reference)) {
                    // Errors are passed through as the ErrorResponse built by the request layer,
                    // with no translation here.
                    reference.get().onError(errorResponse);
                }
            }
        });
    }

    /**
     * Same flow as loadUsableCoupons but for the used-coupon list.
     */
    @Override
    public <R extends Reference<ResultCallback<IOTPage<IOTCouponInfo>>>> void loadUnusableCoupons(
            int page, R reference) {
        // Same page size of 20 as the unused list, so both tabs page in equal steps.
        ContentRequests.getUsedCoupons(page, 20, new ResultCallback<IOTPage<IOTCouponInfo>>() {
            @Override
            public void onSuccess(IOTPage<IOTCouponInfo> iotPage) {
                if (EmptyUtil.isNotEmpty(reference)) {
                    reference.get().onSuccess(iotPage);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (EmptyUtil.isNotEmpty(reference)) {
                    reference.get().onError(errorResponse);
                }
            }
        });
    }
}
