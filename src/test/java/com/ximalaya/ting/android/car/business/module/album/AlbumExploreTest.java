package com.ximalaya.ting.android.car.business.module.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AlbumExploreTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void explore() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        wait(2000);
        FragmentUtils.showAlbum(1001);
        wait(3000);
        dump(activity.getWindow().getDecorView(), "");
        System.out.println(server.call("GET", "/stub/requests?path=/"));
        RecyclerView list = findList(activity.getWindow().getDecorView());
        System.out.println("LIST " + list + " children " + (list == null ? -1 : list.getChildCount()));
        if (list != null && list.getChildCount() > 1) {
            list.getChildAt(2).performClick();
            wait(3000);
            dump(activity.getWindow().getDecorView(), "");
            System.out.println(server.call("GET", "/stub/requests?path=/"));
        }
    }

    static RecyclerView findList(View v) {
        if (v instanceof RecyclerView && v.getId() == R.id.list_view && v.isShown() && ((RecyclerView) v).getAdapter() instanceof com.ximalaya.ting.android.car.business.module.album.adapter.NewTrackAdapter) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { RecyclerView r = findList(((ViewGroup) v).getChildAt(i)); if (r != null) return r; }
        return null;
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
