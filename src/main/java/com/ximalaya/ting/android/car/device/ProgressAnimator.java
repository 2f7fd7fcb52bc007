/*
 * Passes each call straight on to ProgressViewHelper, and turns the helper's OnFinishedListener
 * into this class's own AnimationEndCallback, so the mine pages depend only on this class's types.
 */
package com.ximalaya.ting.android.car.device;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The cache-clearing animation under the names the mine pages use; the work is done by
 * ProgressViewHelper.
 */
public class ProgressAnimator {

    public static void applyDrawable(ProgressBar progressBar, Drawable drawable) {
        ProgressViewHelper.applyDrawable(progressBar, drawable);
    }

    /**
     * Maps to the helper's applyDrawableAgain, not to applyDrawable, so the end state goes through
     * that separate helper call.
     */
    public static void applyEndDrawable(ProgressBar progressBar, Drawable drawable) {
        ProgressViewHelper.applyDrawableAgain(progressBar, drawable);
    }

    public static void playCountdown(TextView view, int totalValue, long duration, final AnimationEndCallback callback) {
        // The anonymous listener holds on to callback and calls it without a null check when the
        // countdown ends, so callers must pass a non-null callback.
        ProgressViewHelper.animateCountdown(view, totalValue, duration, new ProgressViewHelper.OnFinishedListener() {
            @Override
            public void onFinished() {
                callback.onEnd();
            }
        });
    }

    public interface AnimationEndCallback {
        void onEnd();
    }
}
