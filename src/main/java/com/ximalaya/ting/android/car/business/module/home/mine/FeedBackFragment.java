/*
 * Shows the user feedback page: a QR image and its label, laid out by screen orientation, with no
 * presenter. initUi looks up both views and attaches the two listeners. Those listeners read and
 * write the package-private fields below, so these fields carry no private modifier.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

/**
 * 用户反馈
 */
public class FeedBackFragment extends CommonCarFragment {


    /**
     * Tap timing state used by the label listener; clickCount is reset to 0 after a gap longer
     * than 800 ms.
     */
    long lastClickTime = 0L;
    int clickCount = 0;

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().setMainTitle("个人中心").setSubTitle("用户反馈").build();
    }

    /**
     * 得到Fragment
     */
    public static FeedBackFragment newInstance() {
        Bundle args = new Bundle();
        FeedBackFragment fragment = new FeedBackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read by the image listener as the source drawable for the dialog. qrCodeDialog is created by
     * that listener and stays null until the first tap on the image.
     */
    ImageView qrCodeView;
    private TextView qrCodeLabel;
    QrCodeDialog qrCodeDialog;

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
        qrCodeLabel = (TextView) findViewById(R.id.tv_qr_code);

        // Loads the bundled QR drawable into the view, scaled with the size_4px dimension. The
        // image listener later shows this view's drawable in the dialog.
        ImageDisplay.displayImageScaled(qrCodeView, R.drawable.wechat_qr, ResourceUtil.getDimenPixelSize(R.dimen.size_4px), ImageDisplay.ImageModes.DEFAULT);

        qrCodeView.setOnClickListener(new FeedBackFragment$1(this));

        qrCodeLabel.setOnClickListener(new FeedBackFragment$2(this));

    }

    @Override
    public int getContainerLayoutId() {
        // Both layouts must contain iv_qr_code and tv_qr_code, since initUi uses the findViewById
        // results without null checks.
        return ScreenUtil.isLandscape() ? R.layout.fra_feedback : R.layout.fra_feedback_vertical;
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
