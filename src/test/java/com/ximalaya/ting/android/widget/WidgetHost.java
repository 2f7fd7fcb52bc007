package com.ximalaya.ting.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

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
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    /**
     * A provider as in a new process: each test has its own application, system services and player, while the
     * JVM keeps the statics; those that hold them are set anew.
     */
    public static void newProcess(Class<?> provider) throws IllegalAccessException {
        AppContext.init(RuntimeEnvironment.getApplication());
        for (Field f : provider.getDeclaredFields()) {
            Class<?> t = f.getType();
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && (t == AppWidgetManager.class || t == ComponentName.class || t == PendingIntent.class
                    || t == XmPlayerManager.class || f.getName().equals("inited"))) {
                f.setAccessible(true);
                f.set(null, t == boolean.class ? (Object) false : null);
            }
        }
    }
}
