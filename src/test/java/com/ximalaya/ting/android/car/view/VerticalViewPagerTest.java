/*
 * Checks that VerticalViewPager reports its first page as selected by itself once an adapter is
 * set, exactly once, and then reports a jump made from code. A three-page adapter of plain views
 * is enough, because only the selection callbacks are recorded.
 */
package com.ximalaya.ting.android.car.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's pager: the page shown first is reported as selected, so its tab shows as current. */
@RunWith(RobolectricTestRunner.class)
public class VerticalViewPagerTest {

    @Test
    public void firstPageIsReportedSelectedOnceWithoutAnySwipe() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalViewPager pager = new VerticalViewPager(activity);
        activity.setContentView(pager);
        List<Integer> selected = new ArrayList<>();
        // The listener is added before setAdapter so that the first selection report is recorded.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // Each page is a bare View that serves as its own key, which is what the identity check in
        // isViewFromObject expects.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Running the main looper lets any posted layout or selection work happen; the list must
        // then hold 0 exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0), selected);
        // With smoothScroll false the pager jumps at once, so the selection of page 2 is recorded
        // without idling.
        pager.setCurrentItem(2, false);
        assertEquals(List.of(0, 2), selected);
    }
}
