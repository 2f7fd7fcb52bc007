package com.ximalaya.ting.android.car.business.module.album;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.album.adapter.NewTrackAdapter;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AlbumExploreTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    MainActivity activity;

    void step(String name, Runnable r) {
        System.out.println("=== STEP " + name);
        try { r.run(); } catch (Throwable t) { t.printStackTrace(System.out); }
    }

    @Test
    public void explore() throws Exception {
        for (int i = 0; i < 17; i++) server.call("POST", "/stub/album/publish?album_id=1001");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("STARTED SERVICE " + started);
        if (XmPlayerService.getInstance() == null) Robolectric.buildService(XmPlayerService.class).create();
        wait(2000);
        System.out.println("PLAYBAR " + texts(activity.findViewById(R.id.layout_play_bar)));
        step("album", () -> {
            FragmentUtils.showAlbum(1001);
            StubServerRule.await(() -> list() != null && list().getAdapter().getItemCount() > 3);
            wait(1000);
            RecyclerView l = list();
            NewTrackAdapter a = (NewTrackAdapter) l.getAdapter();
            System.out.println("DATA " + a.getData().size() + " " + texts(l));
            l.scrollToPosition(a.getItemCount() - 1);
            wait(2000);
            System.out.println("DATA " + a.getData().size() + " " + texts(l));
            req("/iot/openapi-smart-device-api/albums/1001/tracks");
        });
        step("subscribe-album", () -> {
            list().scrollToPosition(0);
            wait(500);
            activity.findViewById(R.id.ll_subscribe).performClick();
            wait(2000);
            for (androidx.fragment.app.Fragment c : activity.getSupportFragmentManager().getFragments()) System.out.println("TOP " + c);
            try {
                java.lang.reflect.Field q = com.ximalaya.ting.android.car.business.module.pop.PopManager.class.getDeclaredField("queue");
                q.setAccessible(true);
                java.lang.reflect.Field cur = com.ximalaya.ting.android.car.business.module.pop.PopManager.class.getDeclaredField("currentPop");
                cur.setAccessible(true);
                System.out.println("POPQ " + q.get(com.ximalaya.ting.android.car.business.module.pop.PopManager.getInstance()) + " cur " + cur.get(com.ximalaya.ting.android.car.business.module.pop.PopManager.getInstance()) + " paused " + com.ximalaya.ting.android.car.business.module.pop.PopManager.paused);
            } catch (Exception e) { throw new RuntimeException(e); }
        });
        step("tap", () -> {
            RecyclerView l = list();
            l.scrollToPosition(0);
            wait(500);
            l.getChildAt(2).performClick();
            wait(2000);
            System.out.println("CURRENT " + PlayerModule.getInstance().getCurrentPlayable().getDataId() + " playing " + PlayerModule.getInstance().isPlaying());
            System.out.println("PLAYER " + texts(activity.findViewById(R.id.title).getRootView()));
        });
        step("playlist", () -> {
            activity.findViewById(R.id.play_list).performClick();
            wait(2000);
            PlayTrackFragmentHRef.print(activity);
            androidx.fragment.app.DialogFragment d = (androidx.fragment.app.DialogFragment) FragmentUtils.dialogFragment;
            View root = d.getDialog().getWindow().getDecorView();
            root.findViewById(R.id.play_mode).performClick();
            wait(300);
            System.out.println("MODE " + XmPlayerManager.getInstance(activity).getPlayMode() + " " + texts(root));
            root.findViewById(R.id.ll_order).performClick();
            wait(2000);
            System.out.println("ORDER " + texts(root));
            RecyclerView r = root.findViewById(R.id.track_list);
            r.getChildAt(3).performClick();
            wait(1000);
            System.out.println("CURRENT " + PlayerModule.getInstance().getCurrentPlayable().getDataId() + " list " + XmPlayerManager.getInstance(activity).n());
            req("/iot/openapi-smart-device-api/albums/1001/tracks");
            d.dismiss();
            wait(300);
        });
        step("playbar", () -> {
            FragmentUtils.goBack();
            wait(500);
            FragmentUtils.goBack();
            wait(500);
            FragmentUtils.goBack();
            wait(500);
            FragmentUtils.goBack();
            wait(500);
            System.out.println("TOPS " + activity.getSupportFragmentManager().getFragments());
            View bar = activity.findViewById(R.id.layout_play_bar);
            System.out.println("PLAYBAR " + texts(bar) + " shown " + (bar != null && bar.isShown()));
            bar.findViewById(R.id.tv_track_play).performClick();
            wait(500);
            System.out.println("PLAYING " + PlayerModule.getInstance().isPlaying());
            bar.findViewById(R.id.tv_track_play).performClick();
            wait(500);
            System.out.println("PLAYING " + PlayerModule.getInstance().isPlaying());
            bar.findViewById(R.id.tv_track_next).performClick();
            wait(1000);
            System.out.println("PLAYBAR " + texts(bar));
            bar.findViewById(R.id.root_view).performClick();
            wait(1000);
            System.out.println("TOPS " + activity.getSupportFragmentManager().getFragments());
        });
    }

    <T> T find(Class<T> c) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    static class PlayTrackFragmentHRef {
        static void print(MainActivity a) {
            for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                System.out.println("TOP " + f);
                for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                    System.out.println("  CHILD " + c + " " + (c.getView() == null ? "" : texts(c.getView())));
                    if (c instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) c).getDialog() != null) System.out.println("  DIALOG " + texts(((androidx.fragment.app.DialogFragment) c).getDialog().getWindow().getDecorView()));
                }
            }
        }
    }

    void req(String p) { try { System.out.println("REQ " + server.call("GET", "/stub/requests?path=" + p)); } catch (Exception e) { throw new RuntimeException(e); } }

    RecyclerView list() { return findList(activity.getWindow().getDecorView()); }

    static RecyclerView findList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof NewTrackAdapter && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { RecyclerView r = findList(((ViewGroup) v).getChildAt(i)); if (r != null) return r; }
        return null;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }
    static void collect(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    static void wait(int ms) {
        long end = System.currentTimeMillis() + ms;
        StubServerRule.await(() -> System.currentTimeMillis() > end);
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? safeName(v) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
    static String safeName(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#"; } }
}
