/*
 * Shadows AppWidgetManager for the widget tests and resets the widget providers' statics between
 * tests. An update addressed by provider name becomes an update of every widget id bound to that
 * provider, which is how the widget under test gets its views. newProcess() must run before each
 * test, ahead of the main screen starting the providers. It points AppContext at the new
 * application and releases the player. Then, for each provider class, it clears the cached static
 * handles and rewinds its PlayStateTracker.
 */
package com.ximalaya.ting.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.manager.PlayStateTracker;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.widget2.GkuiWidgetProvider;
import com.ximalaya.ting.android.widget3.Link06WidgetProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The launcher hosting the widgets: an update by provider name reaches each of its placed widgets. */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // getAppWidgetIds gives the ids bound with bindAppWidgetId; with none bound, the array is
        // empty and no widget changes.
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    /**
     * A provider as in a new process: each test has its own application, system services and player, while the
     * JVM keeps the statics; those that hold them are set anew in every provider (the main screen starts them all).
     */
    public static void newProcess() throws IllegalAccessException {
        AppContext.init(RuntimeEnvironment.getApplication());
        XmPlayerManager.release(); // nor a player client yet
        for (Class<?> provider : new Class<?>[]{CarWidgetProvider.class, GkuiWidgetProvider.class, Link06WidgetProvider.class}) {
            newProcess(provider);
        }
    }

    private static void newProcess(Class<?> provider) throws IllegalAccessException {
        for (Field f : provider.getDeclaredFields()) {
            Class<?> t = f.getType();
            // Only static, non-final fields of these handle types, or a field named inited, are
            // reset, so nothing from an earlier test's application stays in them.
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && (t == AppWidgetManager.class || t == ComponentName.class || t == PendingIntent.class
                    || t == XmPlayerManager.class || f.getName().equals("inited"))) {
                f.setAccessible(true);
                // A boolean inited becomes false, since a primitive field can't take null; every
                // other match becomes null.
                f.set(null, t == boolean.class ? (Object) false : null);
            } else if (Modifier.isStatic(f.getModifiers()) && PlayStateTracker.class.isAssignableFrom(t)) {
                // the listener made anew: nothing is playing yet, and it asks this process's player
                f.setAccessible(true);
                try {
                    Field state = PlayStateTracker.class.getDeclaredField("state");
                    state.setAccessible(true);
                    // The static must already hold a tracker, because f.get(null) is the object
                    // written to.
                    state.setInt(f.get(null), PlayStateTracker.STATE_STOPPED);
                    Field player = PlayStateTracker.class.getDeclaredField("playerManager");
                    player.setAccessible(true);
                    player.set(f.get(null), XmPlayerManager.getInstance(RuntimeEnvironment.getApplication()));
                } catch (NoSuchFieldException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
