/*
 * Base dialog fragment for car screens that follows the car mode: it registers with CarModeModule
 * in onCreate and unregisters in onDestroy, and on each mode change rebuilds its UI through the
 * initUiByCarMode hook and asks its presenter to reload. It also caches the network-error and
 * empty-state views and owns one progress dialog, hidden on destroy and on configuration changes.
 */
package com.ximalaya.ting.android.car.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ximalaya.ting.android.car.CarFragmentHelper;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.pop.dialog.ProgressDialog;
import com.ximalaya.ting.android.car.framework.base.AbsCommonDialogFragment;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.manager.CarModeModule;

import java.lang.ref.SoftReference;

public abstract class CommonCarDialogFragment<P extends BaseFragmentPresenter> extends AbsCommonDialogFragment<P> implements
        CarModeModule.CarModeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCarDialogStyle();
        CarModeModule.getInstance().addListener(this);
    }


    @Override
    protected void initUi(Bundle savedInstanceState) {
        // Queued through MainThread.post instead of called directly, with the mode read only when
        // the task runs.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                initUiByCarMode(CarModeModule.getInstance().getCarMode());
            }
        });
    }

    private void setCarDialogStyle() {
        // Portrait screens get the V style and landscape ones the other; the style is set once in
        // onCreate, right after super.
        if (!ScreenUtil.isLandscape()) {
            setStyle(STYLE_NO_FRAME, R.style.PlayListDialogStyleV);
        } else {
            setStyle(STYLE_NO_FRAME, R.style.PlayListDialogStyle);
        }
    }


    @Override
    protected View getNetworkErrorView() {
        // The view is held by a SoftReference, so it is reused until the collector clears it, then
        // inflated again with a new retry listener.
        if (mNetworkErrorViewRef != null && mNetworkErrorViewRef.get() != null) {
            return mNetworkErrorViewRef.get();
        }
        View networkErrorView = View.inflate(getCActivity(), R.layout.view_network_error, null);
        mNetworkErrorViewRef = new SoftReference<>(networkErrorView);
        networkErrorView.findViewById(R.id.bt_action_net_error).setOnClickListener(new CommonCarDialogFragment$2(this));
        return networkErrorView;
    }


    @Override
    protected View getNoContentView() {
        if (mNoContentViewRef != null && mNoContentViewRef.get() != null) {
            return mNoContentViewRef.get();
        }
        View noContentView = View.inflate(getCActivity(), R.layout.view_no_content, null);
        ((TextView) noContentView.findViewById(R.id.tv_title_no_content)).setText("内容为空！");
        mNoContentViewRef = new SoftReference<>(noContentView);
        return noContentView;
    }

    @Override
    public ViewGroup getPlaceViewContainer() {
        // Only valid while the fragment has a view, since getView() returns null before
        // onCreateView and after onDestroyView.
        return getView().findViewById(R.id.fra_content_container);
    }

    @Override
    public void reloadData() {
        if (getPresenter() != null) {
            getPresenter().loadData();
        }
    }


    @Override
    public void onCarModeChange(int newCarMode) {
        // The UI is refreshed for the new mode before data is reloaded; reloadData does nothing
        // without a presenter.
        initUiByCarMode(newCarMode);
        reloadData();
    }

    public void initUiByCarMode(int newCarMode) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CarFragmentHelper.onFragmentViewDestroyed(this);
    }

    @Override
    public void onDestroy() {
        CarModeModule.getInstance().removeListener(this);
        hideProgressDialog();
        super.onDestroy();
    }

    private ProgressDialog mProgressDialog;


    @Override
    public void showProgressDialog(String msg) {
        // If a dialog is already showing, the call is ignored and msg is not applied.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(_mActivity);
        }
        mProgressDialog.setText(msg).show();
    }


    @Override
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // Dropped after dismissal so the next show builds a new dialog; a dialog that exists
            // but is not showing is kept.
            mProgressDialog = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideProgressDialog();
    }

}
