/*
 * Checks the main screen's play bar against PlayerModule. It starts with its idle texts, and once
 * a track of album 1003 plays from the album page, the bar shows that album after returning to
 * main. Its play button pauses and resumes, its next button moves to another track, and tapping
 * the bar opens the full track player. Each step waits on the player's state or the bar's text,
 * because both update asynchronously.
 */
package com.ximalaya.ting.android.car.business.module.home.main;

import static com.ximalaya.ting.android.car.testsupport.AppScreen.page;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.album.AlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.play.PlayTrackFragmentH;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.testsupport.AppScreen;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Play bar: it follows the player, and its buttons drive it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MainPagePlayBarFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void stop() {
        // Runs after the test whether it passed or failed.
        AppScreen.stop();
    }

    @Test
    public void thePlayBarFollowsThePlayerAndDrivesIt() {
        MainActivity activity = AppScreen.start();
        View bar = activity.findViewById(R.id.layout_play_bar);
        // Nothing has played yet, so the bar shows only its idle button, label and list texts.
        assertEquals("[▶❚][暂无播放][列表]", texts(bar));

        FragmentUtils.showAlbum(1003);
        // More than one laid-out row is needed, so that the tap below has a child at position 1.
        StubServerRule.await(() -> page(activity, AlbumFragmentH.class) != null
                && ((RecyclerView) page(activity, AlbumFragmentH.class).getView().findViewById(R.id.list_view)).getChildCount() > 1);
        ((RecyclerView) page(activity, AlbumFragmentH.class).getView().findViewById(R.id.list_view)).getChildAt(1).performClick();
        StubServerRule.await(() -> PlayerModule.getInstance().isPlaying());
        AppScreen.backToMain(activity);
        StubServerRule.await(() -> bar.isShown()
                && texts(bar).contains("Three Kingdoms Told Plainly"));
        // The bar's text for the first track, kept so the next step can tell when next has changed
        // it.
        String first = texts(bar);

        bar.findViewById(R.id.tv_track_play).performClick();
        StubServerRule.await(() -> !PlayerModule.getInstance().isPlaying());
        bar.findViewById(R.id.tv_track_play).performClick();
        StubServerRule.await(() -> PlayerModule.getInstance().isPlaying());

        bar.findViewById(R.id.tv_track_next).performClick();
        // Both the bar's text and the player's current id, 100302, must change, so the bar and the
        // player agree on the new track.
        StubServerRule.await(() -> !texts(bar).equals(first) && PlayerModule.getInstance().getCurrentPlayable().getDataId() == 100302);

        bar.findViewById(R.id.root_view).performClick();
        // Tapping anywhere on the bar's root opens the track player page.
        StubServerRule.await(() -> page(activity, PlayTrackFragmentH.class) != null);
    }
}
