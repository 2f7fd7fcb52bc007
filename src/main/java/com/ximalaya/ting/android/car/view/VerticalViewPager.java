/*
 * Turns ViewPager vertical by swapping a touch's coordinates before the base class sees it. A page
 * transformer cancels the horizontal slide and moves each page vertically instead. canScroll gates
 * both touch entry points. Listeners are mirrored in a set, so the delayed first onPageSelected
 * reaches only those still registered.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.HashSet;
import java.util.Set;

/**
 * A ViewPager whose pages move vertically: swipes are read with their axes swapped and each page
 * is laid out over the previous one. Scrolling by touch can be switched off. Each page listener
 * added to it is told which page is selected once the pager has laid out, so the page shown
 * first knows it is selected although no selection change happened.
 */
public class VerticalViewPager extends ViewPager {

    private boolean canScroll = true;
    /**
     * Mirror of the listeners added here. The posted callback checks it, so a listener removed
     * before the callback runs is not called.
     */
    private final Set<OnPageChangeListener> pageListeners = new HashSet<>();

    public VerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public VerticalViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Pages more than one page away are hidden.
                if (position < -1 || position > 1) {
                    page.setAlpha(0);
                } else {
                    page.setAlpha(1);
                    // Cancels the base horizontal offset and shifts the page vertically instead:
                    // at position 0.5, translationX of -0.5 × width brings the page back to x 0,
                    // and translationY of 0.5 × height puts it half a page below.
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(page.getHeight() * position);
                }
            }
        });
        // No overscroll glow at the first or last page.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void addOnPageChangeListener(@NonNull final OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);
        pageListeners.add(listener);
        // Posted so it runs after pending layout, when getCurrentItem is settled; nothing is sent
        // when the adapter is null or empty.
        post(new Runnable() {
            @Override
            public void run() {
                if (pageListeners.contains(listener) && getAdapter() != null && getAdapter().getCount() > 0) {
                    listener.onPageSelected(getCurrentItem());
                }
            }
        });
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.removeOnPageChangeListener(listener);
        pageListeners.remove(listener);
    }

    /**
     * Maps the point proportionally onto the other axis and changes the event in place: in a 400
     * by 800 view, (300, 200) becomes (200/800 × 400, 300/400 × 800) = (100, 600).
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves touches to the children, so the pager neither pages nor takes
        // their gestures.
        if (!canScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Applying the mapping twice restores the original point, so children that get the event
        // after a false interception see real coordinates.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll) {
            return false;
        }
        return super.onTouchEvent(swapXY(event));
    }
}
