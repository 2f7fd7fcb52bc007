/*
 * Forwards fragment lifecycle, visibility, title and layout-tag reports to the xmtrace
 * PluginAgent, but only while the global enabled flag is true; otherwise each method returns
 * without effect. Fragments are passed as Object, so any fragment type can be reported.
 */
package com.ximalaya.ting.android.car.framework.base;

import android.content.Context;
import android.view.View;

import com.ximalaya.ting.android.xmtrace.PluginAgent;

public class FragmentTracker {

    /**
     * Public and mutable; setting it to false turns every method of this class into a no-op until
     * it is set back.
     */
    public static boolean enabled = true;

    public static void dispatchDestroy(Object fragment) {
        if (!enabled) {
            return;
        }
        PluginAgent.onFragmentDestroy(fragment);
    }

    public static void dispatchHiddenChanged(Object fragment, boolean hidden) {
        if (!enabled) {
            return;
        }
        PluginAgent.onFragmentHiddenChanged(fragment, hidden);
    }

    public static void dispatchResume(Object fragment) {
        if (!enabled) {
            return;
        }
        PluginAgent.onFragmentResume(fragment);
    }

    public static void dispatchPause(Object fragment) {
        if (!enabled) {
            return;
        }
        PluginAgent.onFragmentPause(fragment);
    }

    public static void dispatchUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (!enabled) {
            return;
        }
        PluginAgent.setFragmentUserVisibleHint(fragment, isVisibleToUser);
    }

    /**
     * 设置fragment title
     */
    public static void setTitle(View fragment, String title) {
        if (!enabled) {
            return;
        }
        PluginAgent.setFragmentTitle(fragment, title);
    }

    public static void setBuryPageAndLayoutTag(Object fragment, Context context, View curView, int layoutId) {
        if (!enabled) {
            return;
        }
        PluginAgent.setBuryPageAndLayoutTag(fragment, context, curView, layoutId);
    }

}
