/*
 * Drives MainActivity's search screen under Robolectric on a landscape car-sized display, with
 * StubServerRule answering the app's requests and logging them. openSearch starts the activity
 * (and the player service when none runs yet), taps the search icon and keeps the search EditText
 * for the tests. Each test types into that field or fires IME_ACTION_SEARCH, then polls the
 * visible view tree through shown, find and click until the expected text appears. The server's
 * request log, read as text through server.call, shows which queries were really sent. release
 * clears the history and tears down the activity, modules, service and player client in that
 * order, so the next test starts with an empty history.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.car.manager.SearchHistoryManager;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Search, opened from the main screen's search icon, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SearchFragmentHTest {
    /**
     * Asks the server for the requests it logged under the search API path; tests append
     * "/suggest-words" to narrow it to suggestions and look for "q":"word" in the reply, which is
     * "[]" when nothing was asked.
     */
    private static final String SEARCH = "/stub/requests?path=/iot/openapi-smart-device-api/customized/search";
    @Rule
    public StubServerRule server = new StubServerRule();
    private ActivityController<MainActivity> controller;
    /**
     * Stays null when a player service instance already existed, so release destroys only a
     * service this test built.
     */
    private ServiceController<XmPlayerService> service;
    private MainActivity activity;
    private EditText input;

    @Before
    public void openSearch() {
        // AppContext keeps the first test's application in this JVM, and MainActivity starts the SDK with it
        AppContext.init(RuntimeEnvironment.getApplication());
        // Every media source reports a 60 000 ms duration and no preparation delay, so the shadow
        // player can prepare and play tracks at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The window is attached and visible, which collect and find need because they skip views
        // whose isShown is false.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        // getInstance is static, so a service still alive from an earlier test in this JVM is
        // reused instead of built twice.
        if (XmPlayerService.getInstance() == null) {
            service = Robolectric.buildService(XmPlayerService.class).create(); // the service the system starts
        }
        // The icon comes up after the home screen loads, so the click waits for it rather than
        // assuming it exists right after setup.
        StubServerRule.await(() -> activity.findViewById(R.id.iv_search) != null);
        activity.findViewById(R.id.iv_search).performClick();
        StubServerRule.await(() -> activity.findViewById(R.id.et_search) != null);
        input = activity.findViewById(R.id.et_search);
        pause(); // the history loads 500 ms after the screen opens
    }

    @After
    public void release() {
        // Cleared first so words searched here never appear in the next test's history list.
        SearchHistoryManager.getInstance().clearHistory();
        // The activity goes down before the modules are released, and the service only after the
        // pause below.
        controller.pause().stop().destroy();
        AppRegistry.release(false);
        pause(); // the answers to what the release sent (the play records) arrive while the player service still runs
        if (service != null) {
            service.destroy();
        }
        // Released last, after the service is gone, so the next test's MainActivity sets up a
        // fresh player client.
        XmPlayerManager.release();
    }

    @Test
    public void typingAWordShowsTheServersSuggestions() throws Exception {
        input.setText("detective");
        StubServerRule.await(() -> shown(R.id.rv_suggest).contains("detective"));
        // Checks the request as well as the screen: the suggestions must come from a request that
        // carried the typed word.
        assertTrue(server.call("GET", SEARCH + "/suggest-words").contains("\"q\":\"detective\""));
    }

    @Test
    public void aWordTypedAgainAfterDeletingItAsksForItsSuggestionsAgain() {
        input.setText("detective");
        StubServerRule.await(() -> shown(R.id.rv_suggest).contains("detective"));
        input.setText(""); // deleted key by key
        pause();
        // Counted after the deletion settles; requiring a strictly larger count below proves the
        // retyped word sent a new request instead of reusing the earlier answer.
        int asked = suggestionRequests("detective");
        input.setText("detective");
        StubServerRule.await(() -> suggestionRequests("detective") > asked);
    }

    @Test
    public void searchShowsAlbumsAndTracksAndKeepsTheWord() {
        search("detective");
        StubServerRule.await(() -> shown(R.id.vp).contains("Harbour Detective"));
        scrollDown("Harbour Detective"); // to the tracks block (the best album and the albums come first)
        // Track titles begin with the album title and a number, such as "Harbour Detective 02
        // Fog", which tells them apart from the album row.
        StubServerRule.await(() -> shown(R.id.vp).stream().anyMatch(t -> t.startsWith("Harbour Detective 0")));
        // Clearing the field brings back the history view, where the searched word must now be
        // listed.
        activity.findViewById(R.id.ic_clear).performClick();
        StubServerRule.await(() -> shown(R.id.rv_history).contains("detective"));
    }

    @Test
    public void tracksTabPlaysTheTappedTrack() {
        search("detective");
        StubServerRule.await(() -> shown(R.id.tab).contains("声音"));
        pause(); // the tab strip selects its first tab 200 ms after it is built
        click(R.id.tab, "声音");
        StubServerRule.await(() -> shown(R.id.vp).contains("Harbour Detective 02 Fog"));
        click(R.id.vp, "Harbour Detective 02 Fog");
        // Both checks are needed: right after the click the current playable may still be null or
        // the previous item.
        StubServerRule.await(() -> PlayerModule.getInstance().getCurrentPlayable() != null
                && PlayerModule.getInstance().getCurrentPlayable().getDataId() == 100202L);
    }

    @Test
    public void clearingTheHistoryEmptiesIt() {
        search("piano");
        activity.findViewById(R.id.ic_clear).performClick();
        StubServerRule.await(() -> shown(R.id.rv_history).contains("piano"));
        activity.findViewById(R.id.tv_clear_history).performClick();
        StubServerRule.await(() -> !shown(R.id.rv_history).contains("piano"));
        // Compares with the exact toast text the app shows after the history is cleared.
        assertEquals("删除成功", toast());
    }

    @Test
    public void tappingAHistoryWordSearchesItAgain() throws Exception {
        search("piano");
        StubServerRule.await(() -> shown(R.id.vp).contains("Piano for Night Driving"));
        activity.findViewById(R.id.ic_clear).performClick();
        StubServerRule.await(() -> shown(R.id.rv_history).contains("piano"));
        pause(); // the user reads the history before tapping it
        // split with limit -1 gives occurrences plus one; the same expression is taken after the
        // tap, so the extra one cancels, e.g. one earlier search gives 2 parts and a repeated
        // search gives 3.
        int searches = server.call("GET", SEARCH).split("\"q\":\"piano\"", -1).length;
        click(R.id.rv_history, "piano");
        StubServerRule.await(() -> shown(R.id.vp).contains("Piano for Night Driving"));
        pause();
        assertTrue(shown(R.id.vp).contains("Piano for Night Driving"));
        // Tapping a history word also puts it back into the search field.
        assertEquals("piano", input.getText().toString());
        assertTrue(server.call("GET", SEARCH).split("\"q\":\"piano\"", -1).length > searches);
    }

    @Test
    public void anAnnouncersNicknameShowsTheAnnouncer() {
        input.setText("old zhang");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubServerRule.await(() -> shown(R.id.vp).contains("Three Kingdoms Told Plainly"));
        scrollDown("Three Kingdoms Told Plainly"); // to the announcers block (the best album and the albums come first)
        StubServerRule.await(() -> shown(R.id.vp).contains("Tells history one dynasty at a time.")); // Old Zhang's intro
    }

    @Test
    public void aWordWithNoMatchShowsTheNoResultView() {
        // A word the catalog has no match for, so the results page shows its no-result text.
        input.setText("zzqx");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubServerRule.await(() -> shown(R.id.vp).contains("没有搜索结果，请换个搜索词重新试一次"));
    }

    @Test
    public void anEmptyKeywordSearchesNothingAndSaysSo() throws Exception {
        // Spaces only count as an empty keyword.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubServerRule.await(() -> "请输入关键字!".equals(toast()));
        // No tab strip was built and the server logged no search request at all.
        assertTrue(shown(R.id.tab).isEmpty());
        assertEquals("[]", server.call("GET", SEARCH));
    }

    /** Types a catalog word, waits for its suggestions as a person would, then presses the search key. */
    private void search(String word) {
        // Waiting for the suggestions first means the search key is pressed only after the suggest
        // request has been answered.
        input.setText(word);
        StubServerRule.await(() -> shown(R.id.rv_suggest).contains(word));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Scrolls the results that show this text down, as a finger would. */
    private void scrollDown(String text) {
        // Precondition: the text is shown inside a RecyclerView under vp; the climb stops at the
        // nearest one.
        View list = find(activity.findViewById(R.id.vp), text);
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        // Scrolling the RecyclerView lays out rows further down, which shown then reports once
        // they are visible.
        list.scrollBy(0, 2000);
    }

    /** How many suggestion requests the server got for this word. */
    private int suggestionRequests(String word) {
        try {
            // Occurrences are parts minus one, e.g. a log with one "q":"detective" splits into 2
            // parts and gives 1; limit -1 keeps a trailing empty part so a match at the very end
            // still counts.
            return server.call("GET", SEARCH + "/suggest-words").split("\"q\":\"" + word + "\"", -1).length - 1;
        } catch (java.io.IOException e) {
            // Wrapped unchecked so the method can be called inside await's lambdas.
            throw new AssertionError(e);
        }
    }

    private static void pause() {
        // Waits until at least one second of wall-clock time has passed, polling through
        // StubServerRule.await like every other wait here.
        long end = System.currentTimeMillis() + 1000;
        StubServerRule.await(() -> System.currentTimeMillis() > end);
    }

    /** The text of the last toast (the app shows its own TextView in it). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app sets its own TextView as the toast's view; the shadow's text is used only for
        // toasts that have no such view.
        return toast != null && toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The texts the user sees under the view with this id. */
    private List<String> shown(int id) {
        // Texts come in depth-first order; a missing or hidden view gives an empty list, so
        // contains stays false and awaits keep polling.
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(id), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the shown text under the view with this id, as a finger on its row would. */
    private void click(int id, String text) {
        View view = find(activity.findViewById(id), text);
        // Climbs from the matching TextView to the nearest ancestor with a click listener, usually
        // the row or tab, since the text itself often has none.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares characters only, so styled or spanned text matches too; the first
        // shown match in depth-first order wins, and null means none.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
