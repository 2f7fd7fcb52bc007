/*
 * Decides, while a touch gesture runs, whether the enclosing parent may take it over from this
 * list. A down event records the start point and blocks parent interception. Each move compares
 * the total displacement on both axes, and once the larger one reaches 100 pixels the parent stays
 * blocked only if the list can still scroll that way. Up or cancel lifts the block, and every
 * event still goes through the normal RecyclerView dispatch.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerView2 extends RecyclerView {

    /**
     * Start coordinates of the current gesture in view pixels, set on each down event and read by
     * the moves that follow it.
     */
    private int startY;
    private int startX;

    public RecyclerView2(@NonNull Context context) {
        super(context);
    }

    public RecyclerView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) e.getX();
                startY = (int) e.getY();
                //禁止父类拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) e.getX();
                int endY = (int) e.getY();
                int disX = Math.abs(endX - startX);
                int disY = Math.abs(endY - startY);
                // Equal displacements count as vertical. Below the 100 pixel threshold the block
                // set on down stays in place.
                if (disX > disY) {//横向滑动
                    if (disX < 100) {//横向滑动距离未达到阈值
                        return super.dispatchTouchEvent(e);
                    }
                    //这里去RecycleView是否可以在横向滑动
                    Log.e("carlist","RecyclerView2/dispatchTouchEvent: " +canScrollHorizontally(startX - endX) + ",startX = " + startX + ",endX = " + endX );
                    // Direction is start minus end, so a finger moving from x 300 to x 150 gives
                    // 150, and the list is asked whether it can scroll toward later items; if it
                    // cannot, the parent may intercept.
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(startX - endX));

                } else {//上下滑动
                    if (disY < 100) {
                        return super.dispatchTouchEvent(e);
                    }
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - endY));
                    //这里去RecycleView是否可以在垂直滑动
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }



}
