/*
 * Works out which page is on screen for tracing. getCurrentPageName first gathers the visible
 * fragments of the current activity, nested ones included, then checks two fixed fragment class
 * names, then the best-sized visible fragment, and last walks the view tree from the content view
 * looking for views tagged as page roots. getVisibleFragments fills a list with parents before
 * their children, and fills a class-name map that the fixed-name check reads. fillViewNode and
 * collectChildViews drive a breadth-first walk over ViewNode items, which hold their views weakly.
 * getBundleMap and getIntentData turn Bundle contents plus provider data into a plain map of page
 * parameters.
 */
package com.ximalaya.ting.android.xmtrace.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.res.TraceTags;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.ConfigModel;
import com.ximalaya.ting.android.xmtrace.page.PageTracker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PageFinder {

    /**
     * Caches the Method that isCurrentFragment finds, across calls. It is held weakly, so it is
     * looked up again if it has been collected, and it is looked up on the class of the first
     * object passed.
     */
    private static WeakReference<Method> currentFragmentMethod;

    /**
     * Returns true when the back stack is empty or when no entry's name equals the fragment's tag,
     * with two nulls counting as equal. Example: entries named A and B with tag C give true, while
     * tag A breaks the loop and gives false.
     */
    private static boolean isTopOfBackStack(Fragment fragment) {
        int count = fragment.getFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            return true;
        }

        for (int i = 0; i < count; i++) {
            FragmentManager.BackStackEntry entryAt = fragment.getFragmentManager().getBackStackEntryAt(i);
            if (entryAt.getName() != null && entryAt.getName().equals(fragment.getTag()) || entryAt.getName() == null && fragment.getTag() == null) {
                break;
            }
            // Reached only when the last entry also failed to match.
            if (i == count - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 收集childFragment
     */
    @SuppressLint("RestrictedApi")
    public static boolean collectChildFragments(Fragment root, List<Fragment> results, Map<String, Fragment> clearBannerFragments) {
        // Depth-first, adding each parent before its children. It returns true when root has no
        // child fragments to walk and false otherwise, and the recursive call below ignores that
        // value.
        if (root == null || root.getChildFragmentManager() == null || root.getChildFragmentManager().getFragments() == null) {
            return true;
        }
        List<Fragment> fragments = root.getChildFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            return true;
        }

        for (Fragment child : fragments) {
            // Fragments that are hidden, not added, have no view or have a false user-visible hint
            // are not descended into, so their whole subtree is skipped. Children that fail the
            // back-stack test are still descended.
            if (child != null && child.isAdded() && !child.isHidden() && child.getUserVisibleHint() && child.getView() != null) {
                if (isTopOfBackStack(child)) {
                    results.add(child);
                    // The map is keyed by class name, so a later fragment of the same class
                    // replaces an earlier one.
                    clearBannerFragments.put(child.getClass().getName(), child);
                }
                collectChildFragments(child, results, clearBannerFragments);
            }
        }
        return false;
    }


    /**
     * 获取当前可见fragment列表（支持嵌套）
     */
    public static List<Fragment> getVisibleFragments(Activity mActivity, Map<String, Fragment> clearBannerFragments) {
        // Returns an empty list for a non-FragmentActivity or when there are no fragments. Outer
        // fragments come before their nested ones, and findBestFragment scans from the end, so the
        // last-collected fragments are tried first.
        List<Fragment> list = new LinkedList<>();
        if (!(mActivity instanceof FragmentActivity)) {
            return list;
        }

        FragmentActivity fragmentActivity = (FragmentActivity) mActivity;
        if (fragmentActivity.getSupportFragmentManager() == null) {
            return list;
        }
        List<Fragment> fragments = fragmentActivity.getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return list;
        }

        // Top-level fragments get the same filter that collectChildFragments applies to children.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded() && !fragment.isHidden() && fragment.getUserVisibleHint() && fragment.getView() != null) {
                if (isTopOfBackStack(fragment)) {
                    list.add(fragment);
                    clearBannerFragments.put(fragment.getClass().getName(), fragment);
                }
                collectChildFragments(fragment, list, clearBannerFragments);
            }
        }
        return list;
    }


    /**
     * 找到最合适的fragment
     */
    public static Fragment findBestFragment(List<Fragment> visibleFragments) {
        if (visibleFragments == null || visibleFragments.isEmpty()) {
            return null;
        }

        Fragment result = null;
        // When the first visible fragment's simple class name is "ManageFragment", only fragments
        // that isCurrentFragment accepts against it can be chosen.
        boolean flag = TextUtils.equals(visibleFragments.get(0).getClass().getSimpleName(), "ManageFragment");
        // A fragment's view must be taller than a quarter of the screen and wider than half of it.
        // Example: on a 1080x1920 screen it needs a height above 480 and a width above 540.
        int height = PageTracker.screenHeight / 4;
        int width = PageTracker.screenWidth / 2;
        // The first fragment from the end that passes every check is returned.
        for (int i = visibleFragments.size() - 1; i >= 0; i--) {
            Fragment fragment = visibleFragments.get(i);
            View view = fragment.getView();

            if (view != null) {
                String page = fragment.getClass().getCanonicalName();
                ConfigModel configModel = ConfigDataModel.pageConfigModels.get(page);
                // Pages configured with isCommon == 1 are never chosen.
                if (configModel != null && configModel.isCommon == 1) {
                    continue;
                }
                if (flag && !isCurrentFragment(visibleFragments.get(0), fragment)) {
                    continue;
                }
                if (view.getMeasuredHeight() > height && view.getMeasuredWidth() > width) {
                    result = fragment;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Calls the no-argument getCurrentFragment on manageFragment by reflection. It returns true
     * when that call returns null or this same instance, and any exception gives false.
     */
    private static boolean isCurrentFragment(Object manageFragment, Fragment fragment) {
        Class<?> aClass = manageFragment.getClass();
        try {
            Method method = null;
            if (currentFragmentMethod != null) {
                method = currentFragmentMethod.get();
            }
            if (method == null) {
                // getDeclaredMethod sees only methods declared on that exact class, not inherited
                // ones.
                method = aClass.getDeclaredMethod("getCurrentFragment");
                method.setAccessible(true);

                currentFragmentMethod = new WeakReference<>(method);
            }

            Fragment invoke = (Fragment) method.invoke(manageFragment);
            if (invoke == null || fragment == invoke) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the canonical class name of the page. It returns null when there is no current
     * activity or when no step finds a page.
     */
    public static String getCurrentPageName() {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity == null) {
            return null;
        }

        Map<String, Fragment> clearBannerFragments = new HashMap<>();
        List<Fragment> visibleFragments = getVisibleFragments(activity, clearBannerFragments);

        // These fixed class names are checked before any size test, so a visible one wins
        // outright, and the first wins when both are present.
        if (clearBannerFragments.containsKey("com.ximalaya.ting.android.main.playModule.PlayFragment")) {
            return clearBannerFragments.get("com.ximalaya.ting.android.main.playModule.PlayFragment").getClass().getCanonicalName();
        } else if (clearBannerFragments.containsKey("com.ximalaya.ting.android.main.playpage.fragment.AudioPlayFragment")) {
            return clearBannerFragments.get("com.ximalaya.ting.android.main.playpage.fragment.AudioPlayFragment").getClass().getCanonicalName();
        }

        Fragment bestFragment = findBestFragment(visibleFragments);
        if (bestFragment != null) {
            return bestFragment.getClass().getCanonicalName();
        }

        // Fallback used when no fragment qualifies, which walks the view tree instead.
        View decorView = activity.getWindow().getDecorView();
        View view = decorView.findViewById(android.R.id.content);
        List<ViewNode> viewNodes = new ArrayList<>();
        ViewNode content = new ViewNode();
        content.viewRef = new WeakReference<View>(view);

        LinkedList<ViewNode> viewNodesQueue = new LinkedList<>();
        viewNodesQueue.add(content);
        Intent intent = activity.getIntent();
        // Breadth-first walk. Nodes whose views were collected or were marked invisible are
        // dropped together with their subtrees, so viewNodes ends up in walk order with shallow
        // roots first.
        while (!viewNodesQueue.isEmpty()) {
            ViewNode remove = viewNodesQueue.poll();
            if (remove == null) {
                continue;
            }
            View remover = remove.viewRef.get();
            if (remover == null) {
                continue;
            }


            // needData is false here, so only the name, class, page-root, page-name and pageId
            // fields get filled.
            fillViewNode(intent, visibleFragments, remove, remover, false);
            if (!remove.visible) {
                continue;
            }

            if (remove.pageRoot) {
                viewNodes.add(remove);
            }

            collectChildViews(remover, remove, viewNodesQueue);
        }

        if (!viewNodes.isEmpty()) {
            int height = PageTracker.screenHeight / 4;
            int width = PageTracker.screenWidth / 2;

            // Uses the same size thresholds as findBestFragment. Scanning from the end prefers the
            // page roots found last, which are the deeper ones.
            for (int i = viewNodes.size() - 1; i >= 0; i--) {
                ViewNode node = viewNodes.get(i);
                if (node.viewRef == null || node.viewRef.get() == null) {
                    continue;
                }
                View view1 = node.viewRef.get();
                if (view1.getMeasuredHeight() > height && view1.getMeasuredWidth() > width) {
                    return node.pageName;
                }
            }
        }

        return null;
    }

    /**
     * View.NO_ID (-1) gives null, and any other id is resolved to its resource name.
     */
    public static String getViewIdName(View view) {
        int id = view.getId();
        return (-1 == id ? null : ViewTraceUtils.getResourceNameById(view.getContext(), id));
    }

    /**
     * Both the canonical class name and the identity of the fragment's root view must match, and
     * the first match is returned.
     */
    public static Fragment findFragment(List<Fragment> fragments, String canonicalClassName, View view) {
        if (fragments == null || fragments.isEmpty()) {
            return null;
        }
        for (Fragment fragment : fragments) {
            if (!fragment.getClass().getCanonicalName().equals(canonicalClassName)) {
                continue;
            }
            if (fragment.getView() == view) {
                return fragment;
            }
        }
        return null;
    }

    private static void fillViewNode(Intent intent, List<Fragment> visibleFragments, ViewNode viewNode, View view, boolean needData) {
        String viewName = getViewIdName(view);
        viewNode.viewName = viewName;
        viewNode.className = view.getClass().getCanonicalName();

        // A missing tag means the view is not a page root. Nodes start out visible, and only the
        // failing path below clears that.
        Object traceTagValue = view.getTag(TraceTags.trace_mark_view_is_page_root_view);
        boolean isRootPageView = traceTagValue == null ? false : (boolean) traceTagValue;
        viewNode.visible = true;

        String canonicalPageClassName = null;
        Fragment fragment = null;

        if (isRootPageView) {
            Object classNameTagValue = view.getTag(TraceTags.trace_record_page_class_current);
            canonicalPageClassName = classNameTagValue == null ? null : (String) classNameTagValue;

            // The content view skips the fragment match. When the class tag is missing, the view
            // stays a page root with a null page name.
            if (canonicalPageClassName != null && !"content".equals(viewName)) {
                fragment = findFragment(visibleFragments, canonicalPageClassName, view);
                isRootPageView = fragment != null && fragment.isAdded() && fragment.isVisible()
                        && !fragment.isHidden() && fragment.getUserVisibleHint();
            }

            // Marking the node invisible makes the walk drop this view and everything below it.
            if (!isRootPageView) {
                viewNode.visible = false;
                return;
            }

            // An empty ViewGroup stays visible but is not counted as a page root.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0) {
                isRootPageView = false;
            }
        }

        viewNode.pageRoot = isRootPageView;
        viewNode.pageName = canonicalPageClassName;

        Bundle arguments = null;
        Object data = null;
        String pageId = null;

        // The data source depends on the kind of root. A fragment root sets pageId and, with
        // needData, reads the fragment's arguments and page data provider. The content root reads
        // intent extras and the root provider. Any other view reads the trace data attached to it.
        if (isRootPageView && fragment != null) {
            pageId = ViewTraceUtils.getPageTitleKey(fragment.getView());
            if (needData) {
                arguments = fragment.getArguments();
                AutoTraceHelper.IDataProvider dataProvider = ViewTraceUtils.getPageDataProvider(fragment.getView());
                if (dataProvider != null) {
                    data = dataProvider.getData();
                }
                if (arguments != null || data != null) {
                    // params is built only when there is something to put in it, and otherwise
                    // keeps its previous value.
                    viewNode.params = getBundleMap(arguments, data);
                }
            }
        } else if (needData && isRootPageView && "content".equals(viewName)) {
            // Is null when the intent has no extras and the root provider gives no data.
            viewNode.params = getIntentData(intent, view);

            arguments = (intent != null ? intent.getExtras() : null);
            AutoTraceHelper.IDataProvider dataProvider = ViewTraceUtils.getRootDataProvider(view);
            if (dataProvider != null) {
                data = dataProvider.getData();
            }
        } else if (needData) {
            data = ViewTraceUtils.getTraceData(view);
        }
        viewNode.arguments = arguments;
        viewNode.data = data;
        viewNode.pageId = pageId;
    }

    /**
     * Queues only VISIBLE direct children that are ViewGroups. AbsListView, RecyclerView and
     * GridView children are not queued, so their items stay out of the walk.
     */
    private static void collectChildViews(View target, ViewNode parentNode, LinkedList<ViewNode> queue) {
        if (!(target instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) target;
        if (viewGroup.getChildCount() == 0) {
            return;
        }

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE ||
                    view instanceof AbsListView ||
                    view instanceof RecyclerView ||
                    view instanceof GridView) {
                continue;
            }

            if (view instanceof ViewGroup) {
                ViewNode item = new ViewNode();
                item.pageName = parentNode.pageName;
                item.viewRef = new WeakReference<>(view);
                queue.add(item);
            }
        }
    }

    /**
     * Returns an empty new map when both inputs are null, when nothing could be read and there is
     * no extra data, or when any exception occurs.
     */
    public static Map getBundleMap(Bundle bundle, Object extraData) {
        Map pageParams = new HashMap();

        if (bundle == null && extraData == null) {
            return pageParams;
        }

        Object mMap = null;
        try {
            // 通过反射读取Bundle内部的mMap，LOLLIPOP起该字段位于父类
            if (bundle != null) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                    Field mMapField = bundle.getClass().getDeclaredField("mMap");
                    mMapField.setAccessible(true);
                    mMap = mMapField.get(bundle);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Field mMapField = bundle.getClass().getSuperclass().getDeclaredField("mMap");
                    mMapField.setAccessible(true);
                    mMap = mMapField.get(bundle);
                }
            }

            // When bundle is null or the field read gave null, a fresh map carries only the extra
            // data.
            if (mMap == null) {
                mMap = new HashMap<>();
            }

            if (mMap instanceof Map) {
                Map map = (Map) mMap;
                if (extraData != null) {
                    // The extra data is stored in the map read from the Bundle itself, so that
                    // Bundle gains the "append#data" key, and that same map object is what gets
                    // returned.
                    map.put("append#data", extraData);
                }

                // An empty map leads to returning the separate pageParams instead of the read map.
                if (map.size() == 0) {
                    return pageParams;
                } else {
                    return (Map) mMap;
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageParams;
    }

    /**
     * Returns null when there are neither extras nor provider data, unlike getBundleMap, which
     * returns an empty map.
     */
    public static Map getIntentData(Intent intent, View view) {
        AutoTraceHelper.IDataProvider dataProvider = ViewTraceUtils.getRootDataProvider(view);

        Bundle bundle = intent != null ? intent.getExtras() : null;

        Object data = null;
        if (dataProvider != null) {
            data = dataProvider.getData();
        }
        if (bundle == null && data == null) {
            return null;
        }
        return getBundleMap(bundle, data);
    }

    /**
     * One node of the page-root view walk. Its view is held weakly, so queued nodes whose views
     * were collected are skipped.
     */
    public static class ViewNode {
        public WeakReference<View> viewRef;

        public boolean pageRoot;
        /**
         * When false, this tells the walk to prune the node's subtree.
         */
        public boolean visible;
        public String pageName;
        public String viewName;
        public String className;
        public String pageId;
        public Bundle arguments;
        /**
         * params, arguments and data are filled only when fillViewNode runs with needData true.
         */
        public Map params;
        public Object data;
    }
}
