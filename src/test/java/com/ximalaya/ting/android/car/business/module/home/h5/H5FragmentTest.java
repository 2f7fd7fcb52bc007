/*
 * Drives MainActivity through Robolectric against the stub server. It routes an open-h5fragment
 * link carrying the encoded page address, then waits for the H5Fragment and its web view to
 * appear. It checks the URL the web view loaded and the parameters the fragment hands to the
 * page's script. It then calls route from a separate thread, as the script would, and waits until
 * the album's title is on screen.
 */
package com.ximalaya.ting.android.car.business.module.home.h5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.HomeScreen;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.router.UriRouter;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The H5 page: opened by its link, it loads the address; the page's script calls reach UriRouter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class H5FragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    @Rule
    public HomeScreen home = new HomeScreen();

    @Test
    public void theLinkLoadsThePageAndItsScriptOpensAnAlbum() throws Exception {
        MainActivity activity = home.start();
        // Advances the main looper clock by one second, so tasks the home screen posted within
        // that time run before the link is routed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String page = server.baseUrl() + "/h5/activity";
        // Uri.encode keeps the page's own slashes and colon from being parsed as part of the outer
        // tingcar link.
        UriRouter.route("tingcar:///open-h5fragment?url=" + Uri.encode(page), "test");
        StubServerRule.await(() -> find(activity.getSupportFragmentManager()) != null
                && activity.findViewById(R.id.webview) != null);
        WebView web = activity.findViewById(R.id.webview);
        // The loaded URL is the page address plus a ts parameter, so only the prefix can be
        // compared.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "?ts="));
        H5Fragment h5 = find(activity.getSupportFragmentManager());
        // the page's script reads the request parameters, then opens an album (on the bridge's own thread)
        assertTrue(h5.getParams().contains("\"app_key\""));
        Thread script = new Thread(() -> h5.route("tingcar:///open-albumfragment?albumId=1002"));
        script.start();
        // join only waits for the route call itself to return; the await below gives the main
        // looper time to show the album page.
        script.join();
        StubServerRule.await(() -> HomeScreen.texts(activity.getWindow().getDecorView()).contains("Harbour Detective"));
    }

    private static H5Fragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // Depth-first: a non-H5 fragment's children are searched before its later siblings,
            // the first match wins, and null comes back when the tree holds none.
            H5Fragment found = f instanceof H5Fragment ? (H5Fragment) f : find(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
