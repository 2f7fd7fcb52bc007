package com.ximalaya.ting.android.car.business.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryFragmentH;
import com.ximalaya.ting.android.car.business.module.home.main.MainPagePlayBarFragment;
import com.ximalaya.ting.android.car.business.module.home.recommend.RecommendFragmentH;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MainActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        StubServerRule.await(() -> find(activity.getSupportFragmentManager(), RecommendFragmentH.class) != null);
        return activity;
    }

    @Test
    public void mainScreenShowsFiveTabsThePlayBarAndTheFirstPage() {
        MainActivity activity = start();
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String tab : new String[] {"推荐", "精品", "分类", "直播", "广播"}) {
            assertTrue(tab + " in " + texts, texts.contains(tab));
        }
        assertNotNull(find(activity.getSupportFragmentManager(), MainPagePlayBarFragment.class));
        assertTrue(find(activity.getSupportFragmentManager(), RecommendFragmentH.class).isVisible());
    }

    @Test
    public void aTabClickShowsThatTabsPage() {
        MainActivity activity = start();
        activity.findViewById(R.id.tab_category).performClick();
        StubServerRule.await(() -> find(activity.getSupportFragmentManager(), CategoryFragmentH.class) != null);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
        assertTrue(find(activity.getSupportFragmentManager(), CategoryFragmentH.class).isVisible());
    }

    @Test
    public void backOnTheRootAsksWhetherToQuitAndExitFinishesTheApp() {
        MainActivity activity = start();
        // a dialog an earlier start left open is the first thing back closes; this start has none
        FragmentUtils.dialogFragment = null;
        activity.onBackPressed();
        StubServerRule.await(() -> exitDialog(activity) != null);
        Dialog dialog = exitDialog(activity);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.getWindow().getDecorView().findViewById(R.id.ok_btn).performClick();
        StubServerRule.await(activity::isFinishing);
        Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> MainActivity.exitAction.equals(i.getAction())).findFirst().orElse(null);
        assertNotNull("the exit broadcast tells the rest of the app", exit);
    }

    /** The shown dialog with the exit question (the home pop dialogs may show too). */
    private static Dialog exitDialog(MainActivity activity) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.getWindow().getDecorView().findViewById(R.id.msg_tv);
            if (d.isShowing() && message != null
                    && activity.getString(R.string.exit_message).equals(message.getText().toString())) {
                return d;
            }
        }
        return null;
    }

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
