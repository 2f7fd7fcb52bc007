/*
 * Runs MainActivity under Robolectric on a 960×540 dp landscape screen. The StubServerRule's
 * server answers the app's requests, and the HomeScreen rule cleans up after every test; server is
 * declared before home, as HomeScreen requires. Most tests build their own activity through the
 * private start(); only the intent test uses home.start(), because it needs the controller to
 * deliver new intents. Outcomes are checked by polling with StubServerRule.await, by searching
 * fragments through nested fragment managers, by reading visible texts from the window, and by
 * reading the server's request log.
 */
package com.ximalaya.ting.android.car.business.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryFragmentH;
import com.ximalaya.ting.android.car.business.module.home.main.MainPagePlayBarFragment;
import com.ximalaya.ting.android.car.business.module.home.mine.MineFragmentH;
import com.ximalaya.ting.android.car.business.module.home.recommend.RecommendFragmentH;
import com.ximalaya.ting.android.car.business.module.play.PlayTrackFragmentH;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * At mdpi one dp is one pixel, so the screen is 960×540 px in landscape.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MainActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    @Rule
    public HomeScreen home = new HomeScreen();

    /**
     * The recommend page is added after setup() returns, so later lookups only work once it
     * exists; home.activity stays null with this start.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        StubServerRule.await(() -> find(activity.getSupportFragmentManager(), RecommendFragmentH.class) != null);
        return activity;
    }

    @Test
    public void mainScreenShowsFiveTabsThePlayBarAndTheFirstPage() {
        MainActivity activity = start();
        List<String> texts = new ArrayList<>();
        // Walks from the decor view, so text anywhere in the window counts, not only in the
        // content view.
        collectTexts(activity.getWindow().getDecorView(), texts);
        // Each of the five tab labels only has to appear somewhere among the visible texts; their
        // order is not checked.
        for (String tab : new String[] {"推荐", "精品", "分类", "直播", "广播"}) {
            assertTrue(tab + " in " + texts, texts.contains(tab));
        }
        assertNotNull(find(activity.getSupportFragmentManager(), MainPagePlayBarFragment.class));
        // The first page must be visible as well as added.
        assertTrue(find(activity.getSupportFragmentManager(), RecommendFragmentH.class).isVisible());
    }

    @Test
    public void aTabClickShowsThatTabsPage() {
        MainActivity activity = start();
        activity.findViewById(R.id.tab_category).performClick();
        StubServerRule.await(() -> find(activity.getSupportFragmentManager(), CategoryFragmentH.class) != null);
        // Index 2 is the third page, the same position as the third of the five tab labels checked
        // above.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
        assertTrue(find(activity.getSupportFragmentManager(), CategoryFragmentH.class).isVisible());
    }

    @Test
    public void backOnTheRootAsksWhetherToQuitAndExitFinishesTheApp() {
        MainActivity activity = start();
        // a dialog an earlier start left open is the first thing back closes; this start has none
        FragmentUtils.dialogFragment = null;
        activity.onBackPressed();
        // The dialog is awaited rather than read at once, because back may show it after
        // onBackPressed returns.
        StubServerRule.await(() -> exitDialog(activity) != null);
        Dialog dialog = exitDialog(activity);
        assertTrue(dialog.isShowing());
        // Back alone only asks the question; the activity keeps running until the dialog is
        // confirmed.
        assertFalse(activity.isFinishing());

        dialog.getWindow().getDecorView().findViewById(R.id.ok_btn).performClick();
        StubServerRule.await(activity::isFinishing);
        // Scans every broadcast the application has sent for the first one with
        // MainActivity.exitAction; any other broadcasts are ignored.
        Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> MainActivity.exitAction.equals(i.getAction())).findFirst().orElse(null);
        assertNotNull("the exit broadcast tells the rest of the app", exit);
    }

    @Test
    public void theOpenLoginIntentOpensTheMinePage() {
        // The "bundle_key_open_login" extra set to true is what makes the activity open the mine
        // page on start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("bundle_key_open_login", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        // The await itself is the check: the test fails if MineFragmentH never becomes both
        // present and visible.
        StubServerRule.await(() -> find(activity.getSupportFragmentManager(), MineFragmentH.class) != null
                && find(activity.getSupportFragmentManager(), MineFragmentH.class).isVisible());
    }

    @Test
    public void continuePlayAndShowPlayerIntentsResumeTheSoundAndOpenItsPlayer() {
        // home.start() is used here because home.controller is needed for newIntent below.
        MainActivity activity = home.start();
        ViewGroup cards = activity.findViewById(R.id.rv_cards);
        // At least three cards must be laid out before the first one is tapped.
        StubServerRule.await(() -> cards.getChildCount() >= 3);
        cards.getChildAt(0).findViewById(R.id.iv_card_play_bg).performClick();
        // the card's tracks play (not the list an earlier start may have left)
        StubServerRule.await(() -> {
            try {
                // Reads the server's log for the card-tracks path; "card_id" in it shows the tap
                // requested that card's tracks. A lambda cannot throw the checked IOException, so
                // it is rethrown as an AssertionError.
                return server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/customized/cards/tracks").contains("card_id");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        // Moves the main looper clock on by one second so work the tap posted with a delay gets to
        // run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        StubServerRule.await(() -> PlayerModule.getInstance().isPlaying());
        // Playback is paused so that the continue_play intent below has to resume it.
        XmPlayerManager.getInstance(activity).pause();
        StubServerRule.await(() -> !PlayerModule.getInstance().isPlaying());

        // the activity runs once (singleTask): a later start hands it the new intent
        home.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("itingwelcom://open?msg_type=continue_play")));
        // The itingwelcom continue_play link must start playback again.
        StubServerRule.await(() -> PlayerModule.getInstance().isPlaying());
        // EXTRA_SHOW_PLAYER set to true must open the player page.
        home.controller.newIntent(new Intent().putExtra(AppConfig.EXTRA_SHOW_PLAYER, true));
        StubServerRule.await(() -> find(activity.getSupportFragmentManager(), PlayTrackFragmentH.class) != null);
    }

    /** The shown dialog with the exit question (the home pop dialogs may show too). */
    private static Dialog exitDialog(MainActivity activity) {
        // getShownDialogs also returns dialogs shown earlier and since dismissed, so isShowing is
        // checked too.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs without a msg_tv view are skipped; a match needs the exact exit_message
            // string.
            TextView message = d.getWindow().getDecorView().findViewById(R.id.msg_tv);
            if (d.isShowing() && message != null
                    && activity.getString(R.string.exit_message).equals(message.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Depth-first over nested managers, returning the first instance whether or not it is resumed
     * or visible. Children are searched only for added fragments, because a fragment without a
     * host has no child manager to search.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Appends into out instead of building a new list, in the same order as HomeScreen.texts; an
     * INVISIBLE or GONE view cuts off its subtree.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
