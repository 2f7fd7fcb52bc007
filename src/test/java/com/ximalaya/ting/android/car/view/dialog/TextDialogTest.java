/*
 * Opens TextDialog on a bare activity and checks the result through its views. The title and
 * content land in their text views, and the inflated root carries its layout id as a tag. A click
 * on confirm must close the dialog and raise the click count by exactly one.
 */
package com.ximalaya.ting.android.car.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ximalaya.common.res.CommonTags;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.xmtrace.ClickEventCollector;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dialog's layout is inflated and its button clicked through the woven aspect calls. */
@RunWith(RobolectricTestRunner.class)
public class TextDialogTest {

    /**
     * Idling after show lets the dialog's posted work run; the latest dialog Robolectric tracks is
     * the one just shown.
     */
    private Dialog open(String title, String content) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TextDialog(activity, title, content).show();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void inflateThroughTheAspectGivesTheDialogItsLayout() {
        Dialog dialog = open("Title", "Body");
        assertTrue(dialog.isShowing());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // the inflate advice marks the inflated root with its layout for the trace library
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the inflated text_dialog root, and it must be
        // tagged with that layout id.
        assertEquals(R.layout.text_dialog, content.getChildAt(0).getTag(CommonTags.common_key_mark_inflate_layout_name));
    }

    @Test
    public void clickOnConfirmRunsTheListenerAndRecordsOneClick() throws Exception {
        // A null title checks that the dialog still opens and its confirm still works without one.
        Dialog dialog = open(null, "Body");
        // Reading the count before the click turns the check into a difference, so clicks counted
        // by earlier tests do not matter.
        long before = clickCount();
        // performClick returns true only when a click listener is set on the confirm view.
        assertTrue(dialog.findViewById(R.id.tv_confirm).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(before + 1, clickCount());
    }

    /** The click trace kept by the collector that PluginAgent reports each click to. */
    private static long clickCount() throws Exception {
        // Reads the private clickCount field of the collector singleton by reflection; getLong
        // also accepts a narrower integer field, widening it.
        Field f = ClickEventCollector.class.getDeclaredField("clickCount");
        f.setAccessible(true);
        return f.getLong(ClickEventCollector.getInstance());
    }
}
