package com.ximalaya.ting.android.car.business.module.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.manager.SearchHistoryManager;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import java.util.ArrayList;
import java.util.List;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.device.AppRegistry;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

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

/** Search (J14) from the main screen's search icon, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SearchFragmentHTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private ActivityController<MainActivity> controller;
    private ServiceController<XmPlayerService> service;
    private MainActivity activity;
    private EditText input;

    @Before
    public void openSearch() {
        // AppContext keeps the first test's application in this JVM (MainActivity starts the SDK with it): this one's
        AppContext.init(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        if (XmPlayerService.getInstance() == null) {
            service = Robolectric.buildService(XmPlayerService.class).create(); // the service the system starts
        }
        await(() -> activity.findViewById(R.id.iv_search) != null);
        activity.findViewById(R.id.iv_search).performClick();
        await(() -> activity.findViewById(R.id.et_search) != null);
        input = activity.findViewById(R.id.et_search);
        pause(); // the history loads 500 ms after the screen opens
    }

    private void pause() {
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
    }

    @After
    public void release() {
        SearchHistoryManager.getInstance().clearHistory();
        controller.pause().stop().destroy();
        AppRegistry.release(false);
        if (service != null) {
            service.destroy();
        }
        XmPlayerManager.c();
    }

    @Test
    public void typingAWordShowsTheServersSuggestions() throws Exception {
        input.setText("detective");
        await(() -> shown(R.id.rv_suggest).contains("detective"));
        assertTrue(server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/customized/search/suggest-words")
                .contains("\"q\":\"detective\""));
    }

    @Test
    public void searchShowsAlbumsAndTracksAndKeepsTheWord() {
        search("detective");
        await(() -> shown(R.id.vp).contains("Harbour Detective"));
        // the user scrolls down to the tracks block (the best album and the albums come first)
        View row = find(activity.findViewById(R.id.vp), "Harbour Detective");
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ((RecyclerView) row).scrollBy(0, 2000);
        await(() -> shown(R.id.vp).stream().anyMatch(t -> t.startsWith("Harbour Detective 0")));
        activity.findViewById(R.id.ic_clear).performClick();
        await(() -> shown(R.id.rv_history).contains("detective"));
    }

    @Test
    public void tracksTabPlaysTheTappedTrack() {
        search("detective");
        await(() -> shown(R.id.tab).contains("声音"));
        pause(); // the tab strip selects its first tab 200 ms after it is built
        click(R.id.tab, "声音");
        await(() -> shown(R.id.vp).contains("Harbour Detective 02 Fog"));
        click(R.id.vp, "Harbour Detective 02 Fog");
        await(() -> PlayerModule.getInstance().getCurrentPlayable() != null
                && PlayerModule.getInstance().getCurrentPlayable().getDataId() == 100202L);
    }

    @Test
    public void clearingTheHistoryEmptiesIt() {
        search("piano");
        activity.findViewById(R.id.ic_clear).performClick();
        await(() -> shown(R.id.rv_history).contains("piano"));
        activity.findViewById(R.id.tv_clear_history).performClick();
        await(() -> !shown(R.id.rv_history).contains("piano"));
        assertEquals("删除成功", toast());
    }

    @Test
    public void aWordWithNoMatchShowsTheNoResultView() {
        input.setText("zzqx");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> shown(R.id.vp).contains("没有搜索结果，请换个搜索词重新试一次"));
    }

    @Test
    public void anEmptyKeywordSearchesNothingAndSaysSo() throws Exception {
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> "请输入关键字!".equals(toast()));
        assertTrue(shown(R.id.tab).isEmpty());
        assertEquals("[]", server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/customized/search"));
    }

    private void await(java.util.function.BooleanSupplier condition) {
        try {
            StubServerRule.await(condition);
        } catch (AssertionError e) {
            dump(activity.getWindow().getDecorView(), "");
            System.out.println("toast: " + toast());
            try { System.out.println(server.call("GET", "/stub/requests")); } catch (Exception x) { }
            okhttp3.Dispatcher d = com.ximalaya.ting.android.opensdk.httputil.BaseCall.getInstance().getHttpClient(null).dispatcher();
            System.out.println("running " + d.runningCallsCount() + " queued " + d.queuedCallsCount());
            for (okhttp3.Call c : d.runningCalls()) System.out.println("  running " + c.request().url());
            throw e;
        }
    }

    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) t += " items=" + ((RecyclerView) v).getAdapter().getItemCount() + " h=" + v.getHeight();
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " shown=" + v.isShown() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    /** The text of the last toast (the app shows its own TextView in it). */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types a catalog word, waits for its suggestions as a person would, then presses the search key. */
    private void search(String word) {
        input.setText(word);
        await(() -> shown(R.id.rv_suggest).contains(word));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The texts the user sees under the view with this id. */
    private List<String> shown(int id) {
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(id), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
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
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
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
