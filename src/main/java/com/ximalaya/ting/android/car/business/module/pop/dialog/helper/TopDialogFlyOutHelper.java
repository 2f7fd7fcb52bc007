/*
 * ConstraintHelper that slides its referenced views upward over 500 ms when updatePostLayout is
 * called, then tells its Listener. TopDialogStyle2.dismiss sets that listener to the dialog's real
 * dismissal before calling updatePostLayout, so the dialog closes only after the views have moved
 * up by the size_72px dimension.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ximalaya.ting.android.car.R;

/**
 * 独立的弹出辅助类
 *
 */
public class TopDialogFlyOutHelper extends ConstraintHelper {

    public interface Listener {
        void complete();
    }

    private Listener listener;
    private View[] cachedViews = null;
    private Context context;

    public TopDialogFlyOutHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TopDialogFlyOutHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public TopDialogFlyOutHelper setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void updatePostLayout(ConstraintLayout container) {
        super.updatePostLayout(container);
        final ValueAnimator va = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        va.addUpdateListener(animation -> onAnimationUpdate(container, animation));
        // A null listener means nobody waits for completion, so the animator is built but never
        // started and this helper does not move the views.
        if (listener == null) {
            // 没有监听也没必要执行动画，想想哈
            return;
        }
        va.start();
    }

    private void onAnimationUpdate(ConstraintLayout container, ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        setFlyOutProgress(progress, container);
        // complete fires on the frame whose fraction is exactly 1, the last frame of the run.
        if (listener != null && progress == 1f) {
            listener.complete();
        }
    }

    private void setFlyOutProgress(float progress, ConstraintLayout container) {
        final View[] views = getViews(container);
        for (View view : views) {
            // Translation goes from 0 at progress 0 to minus the dimension at progress 1, so at
            // 0.5 each view sits half the dimension above its laid-out place.
            view.setTranslationY(-context.getResources().getDimension(R.dimen.size_72px) * progress);
        }
    }

    protected View[] getViews(ConstraintLayout constraintLayout) {
        // The array is reused across frames and rebuilt only when the referenced id count changes;
        // the entries are looked up afresh on each call.
        if (cachedViews == null || cachedViews.length != mCount) {
            cachedViews = new View[mCount];
        }
        for (int i = 0; i < mCount; i++) {
            int id = mIds[i];
            cachedViews[i] = constraintLayout.getViewById(id);
        }
        return cachedViews;
    }
}
