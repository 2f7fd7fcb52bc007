/*
 * Starts MainActivity on a 960 by 540 landscape screen and keeps the main looper and real time
 * moving for a configurable wait. It then renders the activity's decor view, and every dialog
 * still showing, into one bitmap and writes it as PNG. shoot lays out and draws the activity, and
 * drawDialog places each dialog window by its layout params. spec turns those params into measure
 * specs, and printTexts lists the visible non-empty texts to standard output along the way.
 */
package com.ximalaya.ting.android.car.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command's run (not a test: surefire runs only *Test classes): the server stand-in, the host setting, the
 * program started at MainActivity on a landscape car screen, a few seconds to load, then a screenshot and the texts
 * on the screen, with each dialog showing drawn over the activity at its window's size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ScreenshotRun {
    /**
     * At mdpi one dp is one pixel, so these pixel sizes match the configured 960 by 540 dp screen.
     */
    private static final int WIDTH = 960;
    private static final int HEIGHT = 540;

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void startAndShoot() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Wait length in ms, from the screenshot.wait system property, or 4000 if it is unset.
        long end = System.currentTimeMillis() + Long.getLong("screenshot.wait", 4000L);
        while (System.currentTimeMillis() < end) {
            // the main looper's clock moves with the real one, so delayed loads and the network answers both arrive
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep matches the 50 ms the looper clock just advanced.
            Thread.sleep(50);
        }
        // Output path from screenshot.out, or else target/screenshot.png relative to the working
        // directory.
        shoot(activity, System.getProperty("screenshot.out", "target/screenshot.png"));
    }

    /** Saves what a person sees (the activity, then each showing dialog over it) and prints its texts. */
    public static void shoot(Activity activity, String out) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        View decor = activity.getWindow().getDecorView();
        // Exact specs force the decor to fill the whole screen size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        // as the window's software drawing does: a view drawn from a cached bitmap (a pager's page) keeps its size
        canvas.setDensity(activity.getResources().getDisplayMetrics().densityDpi);
        decor.draw(canvas);
        System.out.println("Screenshot: " + out);
        System.out.println("Texts on the screen:");
        printTexts(decor);
        // getShownDialogs lists every dialog shown during the run, so dialogs since dismissed are
        // skipped. Each showing dialog is drawn over the activity in list order.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog " + dialog.getClass().getSimpleName() + ":");
                drawDialog(dialog, canvas);
            }
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** Lays the dialog's window out as the window manager would (its size, gravity and offsets) and draws it. */
    private static void drawDialog(Dialog dialog, Canvas canvas) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dimming window darkens everything drawn so far; for example, a dimAmount of 0.5 gives
        // black at alpha 128.
        if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
        }
        View decor = dialog.getWindow().getDecorView();
        decor.measure(spec(lp.width, WIDTH), spec(lp.height, HEIGHT));
        int w = decor.getMeasuredWidth();
        int h = decor.getMeasuredHeight();
        decor.layout(0, 0, w, h);
        // A window with no gravity is treated as centred.
        int gravity = lp.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : lp.gravity;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // For example, a 400 px wide centred dialog with x offset 0 starts at (960 - 400) / 2 =
        // 280. With RIGHT, the offset is measured from the right edge instead.
        int x = horizontal == Gravity.LEFT ? lp.x : horizontal == Gravity.RIGHT ? WIDTH - w - lp.x : (WIDTH - w) / 2 + lp.x;
        int y = vertical == Gravity.TOP ? lp.y : vertical == Gravity.BOTTOM ? HEIGHT - h - lp.y : (HEIGHT - h) / 2 + lp.y;
        // save and restore keep this dialog's translate and density from carrying over to the next
        // dialog.
        canvas.save();
        canvas.setDensity(dialog.getContext().getResources().getDisplayMetrics().densityDpi);
        canvas.translate(x, y);
        decor.draw(canvas);
        canvas.restore();
        // Texts are printed after drawing, under the dialog's heading line.
        printTexts(decor);
    }

    /**
     * MATCH_PARENT fills the screen, and WRAP_CONTENT may use up to the screen. A fixed size is
     * capped at the screen, so a width of 1200 becomes 960.
     */
    private static int spec(int size, int screen) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(Math.min(size, screen), View.MeasureSpec.EXACTLY);
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so none of its texts are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth first, in child order.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
