/*
 * Product-selection dialog in which a RecyclerView lists DialogOptions, a tap marks exactly one as
 * chosen, and confirm passes the chosen option to a SelectionListener. Clicks go through two
 * AspectJ closures: onClick hands a trace closure to AdviceDispatcher, which leads to
 * dispatchClickWithTrace, and that hands a dispatch closure to AspectManager, which leads to
 * dispatchClick. The layout and the ConstraintSet follow the screen orientation at inflate time
 * and at each start. Instances register with EventBus in onCreate and unregister in stop, so the
 * static dismissInternal closes every registered instance; a stop with no prior confirm resets
 * GuidePurchaseUtil.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.pop.IPDialog;
import com.ximalaya.ting.android.car.business.module.pop.dialog.model.DialogOptions;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import java.util.List;

import com.ximalaya.aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品选购类型弹窗
 */
public class NormalDialogStyle4 extends IPDialog implements View.OnClickListener {
    private TextView titleView, cancelView, confirmView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ProductAdapter adapter;
    private ConstraintLayout rootLayout;
    /**
     * Constraint sets cloned from the landscape and portrait layouts; start applies the one that
     * matches the current orientation to rootLayout.
     */
    private ConstraintSet verticalLayout, horizontalLayout;
    private SelectionListener listener;
    /**
     * Set only by a confirm click and read by stop to decide whether GuidePurchaseUtil.reset runs;
     * nothing here clears it, so once an instance is confirmed it stays confirmed.
     */
    private boolean confirmed;

    protected NormalDialogStyle4() {
        super(null, 0);
    }

    @Override
    protected int getLayoutId() {
        // Orientation is read at inflate time: landscape picks the _h layout, anything else the _v
        // layout.
        boolean landscape = ScreenUtil.isLandscape();
        return landscape ? R.layout.layout_dialog_style_4_h : R.layout.layout_dialog_style_4_v;
    }

    @Override
    protected void inflateContent(Activity activity) {
        super.inflateContent(activity);
        // initJoinPoints creates the adapter and layout manager that bindListeners attaches, and
        // findViews supplies the views bindListeners uses, so both must run first.
        initJoinPoints();
        findViews();
        bindListeners();
    }

    void initJoinPoints() {
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new ProductAdapter();
        horizontalLayout = new ConstraintSet();
        verticalLayout = new ConstraintSet();
        // clone reads constraints straight from each layout resource, so both sets exist no matter
        // which layout was inflated.
        horizontalLayout.clone(activity, R.layout.layout_dialog_style_4_h);
        verticalLayout.clone(activity, R.layout.layout_dialog_style_4_v);
    }

    void findViews() {
        titleView = findViewById(R.id.tv_title);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        recyclerView = findViewById(R.id.recyclerView);
        rootLayout = findViewById(R.id.root);
    }

    void bindListeners() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Item taps go straight to selectItem and do not pass through the traced click chain.
        adapter.setOnItemClickListener((adapter, view, position) -> selectItem(adapter, view, position));
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // A tap on the root layout is handled like cancel in dispatchClick.
        rootLayout.setOnClickListener(this);
    }

    // 单选：只保留被点击的那一项为选中状态
    private static void selectItem(BaseQuickAdapter adapter, View view, int position) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            DialogOptions options = (DialogOptions) adapter.getData().get(i);
            // Each option's cancelable flag serves as the selection mark; for example, with three
            // items and position 1 the flags become false, true, false.
            boolean selected = (i == position);
            options.setCancelable(selected);
        }
        // A full refresh rebinds every row, so the previously chosen row loses its selected state.
        adapter.notifyDataSetChanged();
    }

    static final void dispatchClick(NormalDialogStyle4 dialog, View v, JoinPoint jp) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Set before the listener check, so stop skips GuidePurchaseUtil.reset even when
                // no listener is set.
                dialog.confirmed = true;
                if (dialog.listener == null) {
                    dialog.dismiss();
                    return;
                } else {
                    List<DialogOptions> optionsList = dialog.adapter.getData();
                    // Only the first option whose flag is set is reported; if none is marked,
                    // onConfirm is not called, but the dialog still dismisses.
                    for (DialogOptions temp : optionsList) {
                        if (temp.isCancelable()) {
                            dialog.listener.onConfirm(temp);
                            break;
                        }
                    }
                    dialog.dismiss();
                }
                return;
            case R.id.tv_cancel:
            // Root taps share the cancel path, which calls listener.onCancel when a listener is
            // set and then dismisses; other ids match no case and do nothing.
            case R.id.root:
                if (dialog.listener == null) {
                    dialog.dismiss();
                    return;
                } else {
                    dialog.listener.onCancel();
                    dialog.dismiss();
                }
        }
    }

    /**
     * Reports the click to PluginAgent, then gives {dialog, view, join point} to AspectManager
     * inside a dispatch closure whose run method calls dispatchClick.
     */
    static final void dispatchClickWithTrace(NormalDialogStyle4 dialog, View v, JoinPoint jp) {
        PluginAgent.aspectOf().onClick(jp);
        AspectManager manager = AspectManager.aspectOf();
        Object[] args = {dialog, v, jp};
        manager.aroundClick(new NormalDialogStyle4DispatchClosure(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint jp = Factory.makeJP(clickJoinPoint, this, this, v);
            AdviceDispatcher dispatcher = AdviceDispatcher.aspectOf();
            Object[] args = {this, v, jp};
            // The trace closure's run method calls dispatchClickWithTrace, which continues the
            // chain.
            dispatcher.aroundClick(new NormalDialogStyle4TraceClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any Throwable from the advice chain unchanged.
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in stop; while registered, onEvent receives each
        // DialogShowEvent post.
        EventBusHelper.register(this);
    }

    @Override
    public void stop() {
        EventBusHelper.unregister(this);
        // A stop with no confirm click before it, for example after cancel, a root tap or
        // dismissInternal, resets GuidePurchaseUtil.
        if (!confirmed){
            GuidePurchaseUtil.reset();
        }
        super.stop();
    }

    @Override
    public void start() {
        super.start();
        // Reapplies constraints for the current orientation at each start; rootLayout must already
        // be found, so start relies on inflateContent having run.
        if (ScreenUtil.isLandscape()) {
            horizontalLayout.applyTo(rootLayout);
        } else {
            verticalLayout.applyTo(rootLayout);
        }
    }

    /**
     * Private marker event that only dismissInternal posts and only onEvent receives.
     */
    private static class DialogShowEvent {
    }

    public interface SelectionListener {
        void onConfirm(DialogOptions options);

        void onCancel();
    }

    /**
     * Static broadcast: every instance registered at post time dismisses itself; with none
     * registered, nothing closes.
     */
    public static void dismissInternal() {
        EventBusHelper.post(new DialogShowEvent());
    }

    /**
     * MAIN thread mode delivers on the main thread, so dismiss runs on the UI thread even when
     * dismissInternal is called from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogShowEvent event) {
        dismiss();
    }

    static {
        // Fills clickJoinPoint at class load; the field below has no initializer, so the value set
        // here is kept.
        initJoinPoints2();
    }

    private static void initJoinPoints2() {
        Factory factory = new Factory("NormalDialogStyle4.java", NormalDialogStyle4.class);
        // Describes execution of onClick taking a View named v and returning void.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle4", "android.view.View", "v", "", "void"), 146);
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    // 在不声明受检异常的情况下重新抛出原异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Inner class, so it can reach the dialog; rows are DialogOptions cast from Object in convert.
     */
    private class ProductAdapter extends XmCarBaseAdapter {

        public ProductAdapter() {
            super(R.layout.item_dialog_style_4);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            DialogOptions options = (DialogOptions) item;
            bindItem(helper, options);
        }

        /**
         * The title goes to tv_product and the message to tv_price; the cancelable flag sets the
         * selected state on the row root and on both text views.
         */
        protected void bindItem(BaseViewHolder helper, DialogOptions item) {
            View item_root = helper.getView(R.id.root);
            helper.setText(R.id.tv_product, item.getTitle());
            helper.setText(R.id.tv_price, item.getMessage());
            item_root.setSelected(item.isCancelable());
            helper.getView(R.id.tv_product).setSelected(item.isCancelable());
            helper.getView(R.id.tv_price).setSelected(item.isCancelable());
        }
    }
}
