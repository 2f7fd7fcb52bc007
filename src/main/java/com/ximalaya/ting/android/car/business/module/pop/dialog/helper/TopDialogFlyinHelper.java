/*
 * ConstraintHelper that slides its referenced views down into place over 500 ms each time
 * updatePostLayout runs, starting one dimension above their laid-out position; unlike the fly-out
 * helper it has no listener and always starts the animator.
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
public class TopDialogFlyinHelper extends ConstraintHelper {

    private View[] cachedViews = null;
    private Context context;

    public TopDialogFlyinHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TopDialogFlyinHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void updatePostLayout(ConstraintLayout container) {
        super.updatePostLayout(container);
        final ValueAnimator va = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        va.addUpdateListener(animation -> onAnimationUpdate(container, animation));
        va.start();
    }

    private void onAnimationUpdate(ConstraintLayout container, ValueAnimator animation) {
        setFlyInProgress(animation.getAnimatedFraction(), container);
    }

    private void setFlyInProgress(float progress, ConstraintLayout container) {
        final View[] views = getViews(container);
        for (View view : views) {
            // Mirror of the fly-out formula: at progress 0.25 each view sits three quarters of the
            // dimension above its place, and at 1 it rests at 0.
            view.setTranslationY((1 - progress) * -context.getResources().getDimension(R.dimen.size_72px));
        }
    }

    protected View[] getViews(ConstraintLayout constraintLayout) {
        // Same caching as the fly-out helper: the array is reused, and views are looked up by id
        // on every frame.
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
