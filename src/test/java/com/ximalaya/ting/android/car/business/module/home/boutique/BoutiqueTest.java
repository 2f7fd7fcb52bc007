/*
 * Robolectric UI tests that open the main activity on a 960x540 landscape screen, tap the boutique
 * tab, then poll with StubServerRule.await until the expected labels or player state appear. The
 * views are found through whichever BoutiqueFragment or BoutiqueVipFragment is resumed, and the
 * private helpers walk that view tree depth-first to find an id or an exact text and tap it. The
 * category test opens an album, then reads the log files through XmLoggerTest.readLogs to check
 * which page names were recorded. start and stop bracket every test, so each test begins on the
 * boutique tab of a fresh activity.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import static com.ximalaya.ting.android.car.testsupport.AppScreen.page;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.resumed;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.album.AlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryHostFragmentH;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryHotOrLastFragmentH;
import com.ximalaya.ting.android.car.testsupport.AppScreen;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmlog.XmLoggerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Boutique: the server's tabs, the VIP page (VIP state, play card), the categories and their albums. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BoutiqueTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private MainActivity activity;
    private View root;

    @Before
    public void start() {
        activity = AppScreen.start();
        // The decor view covers the whole window, so texts(root) in the tab test sees the tab
        // strip as well as the page.
        root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.tab_boutique).performClick();
    }

    @After
    public void stop() {
        AppScreen.stop();
    }

    @Test
    public void theBoutiqueTabShowsTheServersTabs() {
        StubServerRule.await(() -> texts(root).contains("[VIP][Stories][All]"));
        // Index 1 of the main pager is where the click on tab_boutique in start should have left
        // it.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void theVipPageShowsNotVipForANewUserAndItsPlayCardPlays() {
        // vipPage() is null until the VIP fragment is resumed, so the wait checks that before
        // looking for the play card inside it.
        StubServerRule.await(() -> vipPage() != null && find(vipPage(), R.id.iv_card_play_bg) != null);
        View page = vipPage();
        // A visible tv_btn with a gone tv_name is the not-VIP state checked here; texts(page) is
        // the failure message, so a failure shows the screen's text.
        assertEquals(texts(page), View.VISIBLE, find(page, R.id.tv_btn).getVisibility());
        assertEquals(View.GONE, find(page, R.id.tv_name).getVisibility());
        assertTrue(texts(page), texts(page).contains("[开通会员]") && texts(page).contains("[Great books]"));

        // The player is then polled until it plays a Track whose title starts with the card's
        // first track title.
        find(page, R.id.iv_card_play_bg).performClick();
        XmPlayerManager player = XmPlayerManager.getInstance(activity);
        // the card's albums (1003, 1001), from its first track
        StubServerRule.await(() -> player.isPlaying() && player.getCurrSound() instanceof Track
                && ((Track) player.getCurrSound()).getTrackTitle().startsWith("Three Kingdoms 01"));
    }

    @Test
    public void aCategoryOfTheAllTabShowsItsAlbums() throws Exception {
        StubServerRule.await(() -> boutique() != null && texts(boutique()).contains("[All]"));
        // A fixed pause, not a condition, because no view state here marks the strip as settled.
        AppScreen.pause(500); // the tab strip settles on its first tab
        click(boutique(), "All");
        // "[Listen]" appearing shows that the All tab's content has loaded, so its categories can
        // be tapped.
        StubServerRule.await(() -> texts(boutique()).contains("[Listen]"));
        assertTrue(texts(boutique()), texts(boutique()).contains("[Family]") && texts(boutique()).contains("[History]"));
        click(boutique(), "History");
        StubServerRule.await(() -> page(activity, CategoryHostFragmentH.class) != null
                && texts(page(activity, CategoryHostFragmentH.class).getView()).contains("[Silk Road Stories]"));
        assertTrue(texts(page(activity, CategoryHostFragmentH.class).getView()).contains("[Three Kingdoms Told Plainly]"));

        // an album tapped on its most-played tab is logged as seen on the boutique most-played page
        CategoryHostFragmentH host = page(activity, CategoryHostFragmentH.class);
        // "最热" is the most-played tab's label. The wait below needs both a calc argument of
        // "mostplay" and at least one album row, because another tab's fragment can be the resumed
        // one first.
        click(host.getView(), "最热");
        StubServerRule.await(() -> {
            CategoryHotOrLastFragmentH tab = resumed(host.getChildFragmentManager(), CategoryHotOrLastFragmentH.class);
            return tab != null && "mostplay".equals(tab.getArguments().getString("calc"))
                    && ((RecyclerView) tab.getView().findViewById(R.id.list_albums)).getChildCount() > 0;
        });
        ((RecyclerView) resumed(host.getChildFragmentManager(), CategoryHotOrLastFragmentH.class).getView()
                .findViewById(R.id.list_albums)).getChildAt(0).performClick();
        // Logs are read only once the album page exists, after the tap has been handled.
        StubServerRule.await(() -> page(activity, AlbumFragmentH.class) != null);
        String logs = XmLoggerTest.readLogs();
        assertTrue(logs, logs.contains("boutiquePlayMostListPage") && logs.contains("boutiqueCategoryPage"));
    }

    /**
     * Returns null until BoutiqueFragment is resumed, which the await conditions rely on.
     */
    private View boutique() {
        BoutiqueFragment f = resumed(activity.getSupportFragmentManager(), BoutiqueFragment.class);
        return f == null ? null : f.getView();
    }

    private View vipPage() {
        BoutiqueVipFragment f = resumed(activity.getSupportFragmentManager(), BoutiqueVipFragment.class);
        return f == null ? null : f.getView();
    }

    /** The first visible view with the id under the view. */
    private static View find(View view, int id) {
        // A gone subtree is skipped, but a gone view that has the id is still returned; this lets
        // the VIP test read tv_name's GONE state. Invisible views are still searched.
        if (view.getVisibility() == View.GONE && view.getId() != id) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a person would: the nearest view that takes the tap. */
    private static void click(View view, String text) {
        View v = withText(view, text);
        // Climbs from the matched text to the nearest ancestor with a click listener; if no
        // ancestor has one, the topmost view reached is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View withText(View view, String text) {
        // Stricter than find: anything not VISIBLE, including INVISIBLE, is skipped with its
        // subtree, so labels on hidden pages are not matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals needs the whole text to match, so "All" does not match a longer label that
        // contains it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
