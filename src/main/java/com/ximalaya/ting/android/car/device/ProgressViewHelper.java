/*
 * Runs a number countdown on a TextView: animateCountdown turns the duration into a step count,
 * generateSteps builds a descending list of random values from the total down to 0, and
 * CountdownTask posts itself on the view to show one value per interval and then calls the
 * listener. The two drawable methods swap a ProgressBar's drawables while keeping the old
 * indeterminate bounds.
 */
package com.ximalaya.ting.android.car.device;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ProgressViewHelper {

    public static void animateCountdown(final TextView view, final int totalValue, final long duration, OnFinishedListener callback) {
        // A zero total just shows 0 without posting a task, so the callback is not called in that
        // case.
        if (totalValue == 0) {
            view.setText("" + totalValue);
            return;
        }

        // Ten steps per second: a duration of 3000 ms gives 30 steps. A duration under 100 ms
        // gives 0 steps, and the division by stepCount in generateSteps then throws
        // ArithmeticException.
        int stepCount = (int) (10 * duration / 1000);

        Integer[] arrayInt = generateSteps(totalValue, stepCount);

        CountdownTask countdownTask = new CountdownTask(view, arrayInt, duration, callback);

        view.removeCallbacks(countdownTask);
        view.post(countdownTask);
    }

    /**
     * 随机数列表
     *
     * @param totalValue 总数值
     * @param stepCount  步长
     */
    private static Integer[] generateSteps(int totalValue, int stepCount) {
        // Each step subtracts a random 0..2*(totalValue-1)/stepCount (or 1 when that range is only
        // 0), so values may repeat when the drop is 0. Example: total 100 and 30 steps give drops
        // of 0 to 6. Random.nextInt
        // throws for a totalValue below 1.
        Random random = new Random();

        List<Integer> list = new LinkedList<>();
        list.add(totalValue);

        int temp = totalValue;
        while (true) {
            int drop = random.nextInt(totalValue) * 2 / stepCount;
            if (drop == 0 && 2L * (totalValue - 1) < stepCount) {
                drop = 1;
            }
            temp = temp - drop;
            // The loop ends once a drop would go below 0, and 0 is then appended; example: 100
            // with 30 steps might run 100, 97, 91, and so on down to a small value, then 0.
            if (temp < 0) {
                break;
            }
            list.add(temp);
            System.out.println("temp:" + temp);

        }

        list.add(0);

        Integer[] steps = list.toArray(new Integer[]{});
        return steps;
    }

    static class CountdownTask implements Runnable {

        private int index = 0;
        private TextView view;
        private Integer[] steps;

        private long interval;

        private OnFinishedListener callback;

        CountdownTask(TextView view, Integer[] steps, long totalTime, OnFinishedListener callback) {
            this.view = view;
            this.steps = steps;
            // The whole duration is split evenly over all values with integer division: 3000 ms
            // over 31 values gives 96 ms each.
            this.interval = totalTime / steps.length;
            this.callback = callback;
        }

        @Override
        public void run() {
            // After the last value has been shown, the next run calls the listener, so the
            // callback must be non-null.
            if (index > steps.length - 1) {
                view.removeCallbacks(this);
                callback.onFinished();
                return;
            }
            view.setText(String.valueOf(steps[index++]));
            view.removeCallbacks(this);
            view.postDelayed(this, interval);
        }
    }

    public static void applyDrawable(ProgressBar progressBar, Drawable drawable) {
        // Bounds are read before the swap and set on the new drawable, so the indeterminate
        // drawable keeps the old size; applyDrawableAgain does the same steps.
        Rect rect = progressBar.getIndeterminateDrawable().getBounds();
        progressBar.setIndeterminateDrawable(drawable);
        progressBar.setProgressDrawable(drawable);
        progressBar.getIndeterminateDrawable().setBounds(rect);
    }

    public static void applyDrawableAgain(ProgressBar progressBar, Drawable drawable) {
        Rect rect = progressBar.getIndeterminateDrawable().getBounds();
        progressBar.setIndeterminateDrawable(drawable);
        progressBar.setProgressDrawable(drawable);
        progressBar.getIndeterminateDrawable().setBounds(rect);
    }

    public interface OnFinishedListener {
        void onFinished();
    }
}
