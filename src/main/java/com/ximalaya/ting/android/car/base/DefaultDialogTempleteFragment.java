/*
 * Abstract dialog-style fragment template. It picks a landscape or portrait container layout and
 * inflates the subclass's content layout into the left container. It shows optional titles and
 * closes through onDialogClose, from either the close button or the close area. initUi runs super,
 * then loads both orientation constraint sets, finds the views and attaches listeners; later steps
 * use views and fields set by earlier ones. On a configuration change it switches constraints and
 * the shadow in place instead of rebuilding the layout. Each close click is reported to the trace
 * plugin before onDialogClose runs.
 */
package com.ximalaya.ting.android.car.base;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class DefaultDialogTempleteFragment<P extends BaseFragmentPresenter> extends CommonCarDialogFragment<P> {

    // join points of the two close click handlers, reported to the trace plugin
    private static JoinPoint.StaticPart closeAreaClickJoinPoint;
    private static JoinPoint.StaticPart closeClickJoinPoint;

    /**
     * Set in initViews. onConfigurationChanged applies a constraint set to it, so initUi must have
     * run before any configuration change arrives.
     */
    private ConstraintLayout rootLayout;
    /**
     * Also set in initViews; its background depends on orientation.
     */
    private View shadowView;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DefaultDialogTempleteFragment.java", DefaultDialogTempleteFragment.class);
        closeAreaClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initListener$1", "com.ximalaya.ting.android.car.base.DefaultDialogTempleteFragment", "android.view.View", "v", "", "void"), 68);
        closeClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initListener$0", "com.ximalaya.ting.android.car.base.DefaultDialogTempleteFragment", "android.view.View", "v", "", "void"), 67);
    }

    public abstract int getContentLayoutId();

    @Override
    public int getContainerLayoutId() {
        // Read when the container is built, so the first layout matches the orientation at that
        // moment; later rotations are handled by the constraint sets.
        return ScreenUtil.isLandscape() ? R.layout.fra_default_dialog_templete_h : R.layout.fra_default_dialog_templete_v;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // Loaded before the views are looked up, but only used later on configuration changes.
        loadConstraintSets();
        initViews();
        initListeners();
    }

    /**
     * Cloned from both templates, so either arrangement can be applied to the current root without
     * inflating again.
     */
    private androidx.constraintlayout.widget.ConstraintSet landscapeConstraints = new androidx.constraintlayout.widget.ConstraintSet();
    private androidx.constraintlayout.widget.ConstraintSet portraitConstraints = new androidx.constraintlayout.widget.ConstraintSet();

    private void loadConstraintSets() {
        landscapeConstraints.clone(_mActivity, R.layout.fra_default_dialog_templete_h);
        portraitConstraints.clone(_mActivity, R.layout.fra_default_dialog_templete_v);
    }


    private void initViews() {
        rootLayout = findViewById(R.id.root);
        shadowView = findViewById(R.id.bg_shadow);
        FrameLayout flLeftContainer = findViewById(R.id.fl_left_container);
        // Inflated with a null parent, so the container's default layout parameters apply when it
        // is added.
        flLeftContainer.addView(View.inflate(getCActivity(), getContentLayoutId(), null));
        // The title views are only made visible when the hooks below return non-empty text. The
        // defaults return empty, so subclasses opt in by overriding them.
        if (!TextUtils.isEmpty(getTitleText())) {
            findViewById(R.id.title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title)).setText(getTitleText());
        }
        if(!TextUtils.isEmpty(getLeftTitleText())){
            findViewById(R.id.title_left_to_close).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title_left_to_close)).setText(getLeftTitleText());
        }
        CarModeModule.getInstance().applyViewBackground(findViewById(R.id.bg_dialog_container));
    }

    /**
     * 获取标题文本
     *
     * @return String
     */
    protected String getTitleText() {
        return "";
    }

    protected String getLeftTitleText(){
        return "";
    }

    private void onCloseClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(closeClickJoinPoint, this, this, view);
        PluginAgent.aspectOf().onClickLambda(joinPoint);
        onDialogClose();
    }

    private void initListeners() {
        // Both targets end in onDialogClose. Each lambda goes through its own handler so the trace
        // plugin gets a separate join point for each.
        findViewById(R.id.close).setOnClickListener(v -> onCloseClick(v));
        findViewById(R.id.v_close_area).setOnClickListener(v -> onCloseAreaClick(v));
    }

    private void onCloseAreaClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(closeAreaClickJoinPoint, this, this, view);
        PluginAgent.aspectOf().onClickLambda(joinPoint);
        onDialogClose();
    }

    /**
     * Called on every close click, from either the button or the area; the subclass decides how to
     * dismiss.
     */
    public abstract void onDialogClose();

    @Override
    public void onCarModeChange(int carMode) {
        // Unlike CommonCarFragment, this runs without a canUpdateUi check and does not refresh the
        // page-name prefix.
        CarModeModule.getInstance().applyViewBackground(findViewById(R.id.bg_dialog_container));
        initUiByCarMode(carMode);
        reloadData();
    }

    @Override
    public Drawable getPlaceViewBackgroundDrawable() {
        // In kid mode null is returned, so the placeholder has no background of its own.
        if(CarModeModule.getInstance().isKidMode()){
            return null;
        }else{
            return ResourceUtil.getDrawableById(R.drawable.app_dialog_bg);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean land = ScreenUtil.isLandscape();
        CarModeModule.getInstance().applyViewBackground(findViewById(R.id.bg_dialog_container));
        // In landscape the shadow's background is removed (resource 0); in portrait it is dimmed
        // with black_eighty.
        shadowView.setBackgroundResource(land ? 0 : R.color.black_eighty);
        // For example, rotating to portrait applies the set cloned from
        // fra_default_dialog_templete_v to the existing root, keeping the same view instances and
        // their state.
        if (land) {
            landscapeConstraints.applyTo(rootLayout);
        } else {
            portraitConstraints.applyTo(rootLayout);
        }
    }
}
