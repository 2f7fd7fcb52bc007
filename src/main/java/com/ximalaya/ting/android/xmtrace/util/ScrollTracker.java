/*
 * Helpers for scroll tracking: estimating how far AbsListView and RecyclerView content has
 * scrolled, checking whether a view is on screen, checking scroll configuration and reporting a
 * scroll event. recordChildHeights fills a static cache of measured child heights keyed by the
 * list's hashCode and item position. getListScrollDistance reads that cache, so a height counts
 * only if its position was recorded earlier. reportScrollEvent turns the offsets into a dp window
 * of the visible area and sends it through PluginAgent.wrapEvent. Screen size comes from
 * PluginAgent fields, which isViewVisible initializes when they are still zero.
 */
package com.ximalaya.ting.android.xmtrace.util;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ximalaya.ting.android.xmtrace.PluginAgent;
import com.ximalaya.ting.android.xmtrace.XmTraceApi;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.ConfigModel;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class ScrollTracker {

    /**
     * The outer key is the list's hashCode as a string, the inner key is the item position as a
     * string, and the value is the measured height in px.
     */
    private static Map<String,Map<String, Integer>> childHeightCache = new HashMap<>();

    public static void recordChildHeights(AbsListView absListView){
        int childCount = absListView.getChildCount();
        if (childCount == 0){
            return;
        }
        String key = absListView.hashCode() + "";
        Map<String, Integer> childHeightMap = childHeightCache.get(key);
        if (childHeightMap == null){
            childHeightMap = new HashMap<>();
            childHeightCache.put(key,childHeightMap);
        }

        for (int i = 0; i < childCount; i++) {
            View view = absListView.getChildAt(i);
            // Positions come from the adapter, so scrolling adds new positions, and re-recording a
            // position overwrites its height.
            int position = absListView.getPositionForView(view);
            int height = view.getMeasuredHeight();
            childHeightMap.put(position+"",height);
        }

    }

    /**
     * Sums the recorded heights of positions 0 to position-1, counting missing ones as 0, and adds
     * how far the first child is scrolled past the top. Example: cached heights 100 and 120 for
     * positions 0 and 1, position 2 and a first-child top of -30 give 100+120+30=250. Returns 0
     * when the list has no children or nothing has been recorded.
     */
    public static int getListScrollDistance(AbsListView absListView,int position){
        if (absListView.getChildCount() == 0){
            return 0;
        }
        String key = absListView.hashCode() + "";
        Map<String, Integer> childHeightMap = childHeightCache.get(key);
        if (childHeightMap == null){
            return 0;
        }

        int result = 0;
        for (int i = 0; i < position; i++) {
            Integer height = childHeightMap.get(i + "");
            if (height != null){
                result += height;
            }
        }

        result += Math.abs(absListView.getChildAt(0).getTop());

        return result;
    }

    /**
     * Needs a non-null layout manager.
     */
    public static boolean isRtl(RecyclerView recyclerView) {
        return recyclerView.getLayoutManager().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Offers only direct children that are ViewGroups. Plain views are not queued, and the method
     * does not recurse.
     */
    public static void enqueueChildGroups(Queue<View> queue, View target) {
        if (target instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                if (view instanceof ViewGroup) {
                    queue.offer(view);
                }
            }
        }
    }

    public static int getListHorizontalOffset(AbsListView absListView) {
        // The estimate assumes every item is as wide as the first visible child. Returns 0 when
        // the list has no children.
        View firstChild = absListView.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        int firstVisiblePosition = absListView.getFirstVisiblePosition();
        int top = firstChild.getLeft();
        // Width of the items before the first visible one plus how far it has moved past the left.
        // For example, position 2 with 300 px children and left -50 gives 2*300+50 = 650.
        return firstVisiblePosition * firstChild.getWidth() - top;
    }

    /**
     * First loads the screen size if either dimension is still 0 and a context is available. The
     * view then needs to be VISIBLE, have part of it in its local visible rect, and have a global
     * rect that overlaps the screen with nonzero width and height.
     */
    public static boolean isViewVisible(View view) throws Exception {
        if(PluginAgent.screenHeight == 0 || PluginAgent.screenWidth == 0){
            if(XmTraceApi.getInstance().getContext() != null && XmTraceApi.getInstance().getContext().getResources() != null){
                PluginAgent.initScreenValue(XmTraceApi.getInstance().getContext());
            }
        }

        if (view == null) {
            return false;
        }

        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        Rect bounds = new Rect();
        if (!view.getLocalVisibleRect(bounds)) {
            return false;
        }

        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return !(rect.right <= 0 || rect.left >= PluginAgent.screenWidth || rect.bottom <= 0 || rect.top >= PluginAgent.screenHeight) && Math.abs(rect.bottom - rect.top) > 0 && Math.abs(rect.right - rect.left) > 0;
    }

    public static boolean isViewHalfVisible(View view) {
        Rect bounds = new Rect();
        boolean isVisible = view.getLocalVisibleRect(bounds);
        if (isVisible) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // Half visible means at least half the view height is actually on screen. Any view
            // taller than half the screen is treated as half visible regardless of position.
            isVisible = rect.right > 0 && rect.left < PluginAgent.screenWidth && rect.bottom > 0 && rect.top < PluginAgent.screenHeight && Math.abs(rect.bottom - rect.top) >= view.getMeasuredHeight() / 2;
        }

        // This fallback uses ActivityTracker's screen height, while the overlap check above uses
        // PluginAgent's size.
        if (!isVisible && view.getMeasuredHeight() > ActivityTracker.getScreenHeight() / 2) {
            isVisible = true;
        }
        return isVisible;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so it takes the first branch. A staggered
     * grid uses the first span's result, and any other manager gives 0. LinearLayoutManager
     * returns RecyclerView.NO_POSITION (-1) when nothing is visible.
     */
    public static int getFirstVisibleItemPosition(RecyclerView recyclerView) {
        int position = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            if (into != null && into.length > 0) {
                position = into[0];
            }
        }
        return position;
    }

    /**
     * Checks the page-plus-view key first when an identifier is given, then falls back to the page
     * alone, so a page-level config counts for any view on that page.
     */
    public static boolean isScrollConfigured(String currentPage, String viewIndentify) {
        if (!TextUtils.isEmpty(viewIndentify)) {
            String key = ViewTraceUtils.appendTraceKey(currentPage, viewIndentify);
            if (ConfigDataModel.scrollDepthConfigs.hasConfig(key) || ConfigDataModel.pageScrollConfigs.hasConfig(key)) {
                return true;
            }
        }

        return ConfigDataModel.scrollDepthConfigs.hasConfig(currentPage) || ConfigDataModel.pageScrollConfigs.hasConfig(currentPage);
    }

    /**
     * Any exception while building the trace info or finding the model counts as having no config.
     */
    public static boolean hasScrollDepthConfig(View view) {
        SpecialProperty specialProperty = new SpecialProperty();
        ConfigModel.ScrollDepths scrollDepths;
        try {
            String viewIdName = ViewTraceUtils.getViewIdName(view);
            ViewTraceUtils.ViewTraceInfo viewTraceInfo = ViewTraceUtils.createViewTraceInfo(view,viewIdName,specialProperty);
            scrollDepths 	= ConfigDataModel.scrollDepthConfigs.findModel(viewTraceInfo, specialProperty);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return scrollDepths != null;
    }

    /**
     * For AbsListView, a dimension of 1 means vertical and any other value means horizontal, while
     * direction is passed through as a string. Coordinates are "x,y" strings in dp. Views of any
     * other type keep "0,0" and their measured width and height, which are not converted.
     */
    public static void reportScrollEvent(View view, String pageName, int dimension, int direction) {
        String topLeft = "0,0";
        String lowerRight = view.getMeasuredWidth() + "," + view.getMeasuredHeight();

        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            if (dimension == 1) {
                // The vertical offset comes from the height cache, so it is only as complete as
                // the earlier recordChildHeights calls.
                int offset = getListScrollDistance(absListView, absListView.getFirstVisiblePosition());
                topLeft = "0," + ActivityTracker.px2dp(offset);
                lowerRight = ActivityTracker.px2dp(view.getLeft() + view.getMeasuredWidth()) + "," + ActivityTracker.px2dp(offset + view.getMeasuredHeight());
            } else {
                int offset = getListHorizontalOffset(absListView);
                topLeft = ActivityTracker.px2dp(offset) + "," + ActivityTracker.px2dp(view.getTop());
                lowerRight = ActivityTracker.px2dp(offset + view.getMeasuredWidth()) + "," + ActivityTracker.px2dp(view.getTop() + view.getMeasuredHeight());
            }
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;

            // For RecyclerView the dimension argument is ignored and replaced by the layout
            // manager's scroll axis: vertical scrolling is reported as vertical, otherwise horizontal.
            if (recyclerView.getLayoutManager().canScrollVertically()){
                dimension = 1;
            }else{
                dimension = 0;
            }
            if (dimension == 1) {
                // Uses RecyclerView's own offset estimate, so no cache is needed.
                int offset = recyclerView.computeVerticalScrollOffset();
                topLeft = ActivityTracker.px2dp(recyclerView.getLeft()) + "," + ActivityTracker.px2dp(offset);
                lowerRight = ActivityTracker.px2dp(recyclerView.getLeft() + recyclerView.getMeasuredWidth()) + "," + ActivityTracker.px2dp(offset + recyclerView.getMeasuredHeight());
            } else {
                int offset = recyclerView.computeHorizontalScrollOffset();
                topLeft = ActivityTracker.px2dp(offset) + "," + ActivityTracker.px2dp(recyclerView.getTop());
                lowerRight = ActivityTracker.px2dp(offset + recyclerView.getMeasuredWidth()) + "," + ActivityTracker.px2dp(recyclerView.getTop() + recyclerView.getMeasuredHeight());
            }

        }

        SpecialProperty specialProperty = new SpecialProperty();
        specialProperty.topLeftPosition = topLeft+"";
        specialProperty.lowerRightPosition = lowerRight + "";
        specialProperty.dimension = dimension+"";
        specialProperty.direction = direction + "";

        try {
            String viewIdName = ViewTraceUtils.getViewIdName(view);
            ViewTraceUtils.ViewTraceInfo viewTraceInfo = ViewTraceUtils.createViewTraceInfo(view,viewIdName,specialProperty);
            // currPage is set only when a page config exists for this page-plus-view key.
            String key = ViewTraceUtils.appendTraceKey(pageName, viewTraceInfo.id);

            ConfigModel configModel =  ConfigDataModel.pageConfigModels.get(key);
            if (configModel != null) {
                specialProperty.currPage = configModel.pageName;
            }

            PluginAgent.wrapEvent(view, viewTraceInfo, specialProperty, 7, key, viewTraceInfo.viewDomain, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
