/*
 * Switches the main screen into kid mode with the mode button and checks the tab bar: boutique,
 * live and radio hide while category stays. kidChannels searches the view tree for the list whose
 * adapter is the kid page's CardListAdapter. The test waits until that list holds both server
 * channels, plays the first, and checks which album the track comes from. The kid page's own mode
 * button then restores the normal tabs.
 */
package com.ximalaya.ting.android.car.business.module.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.HomeScreen;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MainRecommondKidFragmentHTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    @Rule
    public HomeScreen home = new HomeScreen();

    @Test
    public void kidModeShowsTheKidTabsAndItsChannelPlays() {
        MainActivity activity = home.start();
        StubServerRule.await(() -> activity.findViewById(R.id.iv_mode) != null);
        activity.findViewById(R.id.iv_mode).performClick();
        // The await covers the switch itself; the other tabs are then checked without waiting.
        StubServerRule.await(() -> activity.findViewById(R.id.tab_boutique).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.tab_live).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tab_radio).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_category).getVisibility());

        // the server's kid channels (sleep stories, fairy tales), shown under their own labels
        RecyclerView[] list = new RecyclerView[1];
        StubServerRule.await(() -> (list[0] = kidChannels(activity.getWindow().getDecorView())) != null
                && list[0].getAdapter().getItemCount() == 2 && list[0].getChildCount() > 0);
        // The first text in the first card is its label.
        assertEquals("睡前故事", HomeScreen.texts(list[0].getChildAt(0)).get(0));

        list[0].getChildAt(0).performClick();
        StubServerRule.await(() -> PlayerModule.getInstance().getCurrentPlayable() instanceof Track
                && PlayerModule.getInstance().isPlaying());
        // 1007 is the album that the first channel's track belongs to on the stub server.
        assertEquals(1007, ((Track) PlayerModule.getInstance().getCurrentPlayable()).getAlbum().getAlbumId());

        // the kid page's own toggle goes back to the normal tabs
        kidChannels(activity.getWindow().getDecorView()).getRootView().findViewById(R.id.iv_mode).performClick();
        StubServerRule.await(() -> activity.findViewById(R.id.tab_boutique).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_radio).getVisibility());
    }

    private static RecyclerView kidChannels(View view) {
        // Matched by adapter type, not by id, so the kid list is found wherever it sits in the
        // tree.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof MainRecommondKidFragmentH.CardListAdapter) {
            return (RecyclerView) view;
        }
        // Only view groups have children to search, depth-first in child order.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = kidChannels(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing under this view matches.
        return null;
    }
}
