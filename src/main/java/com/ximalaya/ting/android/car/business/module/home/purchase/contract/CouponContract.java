/*
 * Declares the view, model and presenter roles for choosing a coupon: the presenter is typed by
 * CouponView and CouponModel through BaseFragmentPresenter, and its abstract methods cover
 * listing, selecting, confirming or cancelling a coupon and reporting the discount. The view is
 * driven through many small display calls rather than one state object, so an implementation
 * updates banner, list, loading, submit state and expiry text separately. CouponModel adds no
 * members and relies entirely on ContentRepository.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import android.graphics.Bitmap;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;

import java.util.List;

public interface CouponContract {

    interface CouponView extends RefreshCallback {

        void showBanner(Bitmap banner);

        void showCouponItems(List<IOTCouponInfo> couponVOList, IOTCouponInfo selectedCouponInfo, boolean canLoadMore);

        void setCouponChecked(String couponTitle, boolean onlyCurrentVip);

        void showTip(String desc);

        void showLoading4();

        void hideLoading();

        void showCouponResult(String msg, String newExpire);

        void showSubmitSuccess();

        void showNoLogin();

        void showCouponInfo(String headPicUrl, String title, String expireTime);

        void showWarning(String title);

        void showEmpty();

        void disableSubmit();

        void enableSubmit();

        void refreshList();

        void hideRefresh();

        /**
         * The discount arrives as a long count of fen, so no floating-point amount crosses this
         * interface.
         */
        void showDiscount(long priceInFen);

        void showIcon(Bitmap iconBmp);

        void showTitle(String title);

        void showExpireInfo(String exist, String currentExpireTime, String newExpireTime);

        void showUsage(String usage);
    }

    interface CouponModel extends ContentRepository {
    }

    abstract class CouponPresenter extends BaseFragmentPresenter<CouponView, CouponModel> {

        public abstract void showCouponList();

        /**
         * Selection is by int list position, unlike VipPurchasePresenter.selectCoupon, which takes
         * the coupon object itself.
         */
        public abstract void selectCoupon(int position);

        public abstract void clearCoupon();

        public abstract void queryVipCoupons();

        public abstract void queryAlbumCoupons();

        public abstract void confirmSelection();

        public abstract void cancelSelection();

        /**
         * Returns a long, the same type that showDiscount takes, so the value can be passed to the
         * view without conversion.
         */
        public abstract long getDiscountAmount();

        public abstract void clearArguments();

        public abstract void clearReferences();
    }
}
