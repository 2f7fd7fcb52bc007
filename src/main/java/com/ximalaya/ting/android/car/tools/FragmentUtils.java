/*
 * Routes the car app's navigation from anywhere in the code. Each helper looks up the top activity
 * through ActivityManager2, finds the MainFragmentH in it as the route fragment and starts the
 * target page on that fragment. Most helpers then record a numeric route type with
 * XmPlayerControler. Play-list dialogs are kept in the shared static dialogFragment, so goBack and
 * handleRootBack can dismiss an open list dialog before doing any page navigation. Pay and login
 * dialogs are shown on a FragmentManager instead, and the later short methods are aliases that
 * delegate to the main helpers.
 */
package com.ximalaya.ting.android.car.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.device.LoginStateManager;

import com.ximalaya.ting.android.car.base.CommonCarDialogFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.album.AlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.album.AuthorAlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.collect.CollectFragmentH;
import com.ximalaya.ting.android.car.business.module.history.PlayHistoryFragmentH;
import com.ximalaya.ting.android.car.business.module.home.MainFragmentH;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryFragmentH;
import com.ximalaya.ting.android.car.business.module.home.h5.H5Fragment;
import com.ximalaya.ting.android.car.business.module.home.live.LiveCategoryTypeFragment;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginFragment;
import com.ximalaya.ting.android.car.business.module.home.mine.MineFragmentH;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.business.module.home.purchase.NewPaidFragment;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayAlbumSubFragment;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayDialogFragment;
import com.ximalaya.ting.android.car.business.module.home.radio.CommonRadioListFragmentH;
import com.ximalaya.ting.android.car.business.module.home.radio.RadioFragmentH;
import com.ximalaya.ting.android.car.business.module.home.radio.SelectCityFragmentH;
import com.ximalaya.ting.android.car.business.module.home.recommend.RecommendFragmentH;
import com.ximalaya.ting.android.car.business.module.home.search.SearchFragmentH;
import com.ximalaya.ting.android.car.business.module.play.PlayListFragmentH;
import com.ximalaya.ting.android.car.business.module.play.PlayLiveFragment;
import com.ximalaya.ting.android.car.business.module.play.PlayLiveListFragment;
import com.ximalaya.ting.android.car.business.module.play.PlayRadioFragmentH;
import com.ximalaya.ting.android.car.business.module.play.PlayTrackFragmentH;
import com.ximalaya.ting.android.car.business.module.play.ScheduleListFragmentH;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.service.XmPlayerControler;
import com.ximalaya.ting.android.car.framework.base.AbsCommonFragment;
import com.ximalaya.ting.android.car.framework.base.BaseActivity;
import com.ximalaya.ting.android.car.framework.base.BaseFragment;
import com.ximalaya.ting.android.car.framework.manager.ActivityManager2;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.pay.QuickTrackBuyItemVo;
import com.ximalaya.ting.android.car.view.dialog.LogoutDialog;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * fragment工具类
 */
public class FragmentUtils {

    /**
     * Holds the last list dialog shown by these helpers. showPlayListDialog opens no second one
     * while it is showing, and goBack and handleRootBack dismiss it and set it to null.
     */
    public static CommonCarDialogFragment dialogFragment;


    /**
     * Every routing helper starts its pages on the MainFragmentH found here. A null result means
     * the home container is not in the activity, and callers then give up without navigating.
     */
    public static BaseFragment getRouteFragment(BaseActivity activity) {

        BaseFragment fragment = activity.findFragment(MainFragmentH.class);
        return fragment;
    }

    /**
     * 显示当前的播放器
     */
    public static void showCurrentPlayer() {
        PlayableModel playableModel = PlayerModule.getInstance().getCurrentPlayable();
        if (playableModel == null) {
            return;
        }
        // Picks the player page from the playable's kind string: "track" or "paid_track" opens the
        // track player, "radio" or "schedule" opens the radio player, and "live_flv" opens the
        // live player with start false. Any other kind does nothing.
        if (playableModel.getKind().equals("track") || playableModel.getKind().equals("paid_track")) {
            FragmentUtils.showPlayTrack();
        } else if (playableModel.getKind().equals("radio") || playableModel.getKind().equals("schedule")) {
            FragmentUtils.showPlayRadioFragment();
        } else if (playableModel.getKind().equals("live_flv")) {
            FragmentUtils.showPlayLiveFragment(false);
        }
    }

    /**
     * 车机版显示dialog
     */
    public static void showPlayListDialog(FragmentManager fragmentManager, IOTAlbumFull albumFull) {
        XmTraceLogUtil.log(12803, "dialogView");
        PlayableModel playableModel = PlayerModule.getInstance().getCurrentPlayable();
        if (playableModel == null || fragmentManager == null) {
            return;
        }
        String kind = playableModel.getKind();
        // While the previous list dialog is still on screen the call returns early, so repeated
        // taps leave at most one list dialog open at a time.
        if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
            Log.d("devtrace", "FragmentUtils/showPlayListDialogFragment: return by dialog isnot showing");
            return;
        }

        // Track kinds get the play list and radio kinds get the schedule list, built with -1L. For
        // any other kind nothing is shown and dialogFragment keeps its old value.
        if (kind.equals("track") || "paid_track".equals(kind)) {
            dialogFragment = PlayListFragmentH.loadConstraintSets();
            dialogFragment.show(fragmentManager, null);
        } else if (kind.equals("radio") || kind.equals("schedule")) {
            dialogFragment = ScheduleListFragmentH.newInstance(-1L);
            dialogFragment.show(fragmentManager, null);
        }
    }

    /**
     * Unlike showPlayListDialog, both live-list overloads replace dialogFragment and show a new
     * dialog without checking whether one is already showing.
     */
    public static void showPlayLiveListDialog(FragmentManager fragmentManager, PlayLiveFragment fragment, int roomPostion) {
        XmTraceLogUtil.log(12803, "dialogView");
        dialogFragment = PlayLiveListFragment.newInstanceWithFragment(fragment, roomPostion);
        dialogFragment.show(fragmentManager, null);
    }

    public static void showPlayLiveListDialog(FragmentManager fragmentManager) {
        XmTraceLogUtil.log(12803, "dialogView");
        dialogFragment = PlayLiveListFragment.loadConstraintSets();
        dialogFragment.show(fragmentManager, null);
    }

    /**
     * 帮助方法，显示播放track页面
     */
    public static void showPlayTrack() {
        showPlayTrackFragment(null);
    }

    /**
     * Pass fullAlbums through to the track player page; showPlayTrack passes null.
     */
    public static void showPlayTrackFragment(IOTAlbumFull fullAlbums) {
        BaseActivity baseActivity = (BaseActivity) ActivityManager2.getInstance().getTopActivity();
        if (baseActivity == null || (!(baseActivity instanceof me.yokeyword.fragmentation.ISupportActivity))) {
            return;
        }
        BaseFragment routeFragment = getRouteFragment(baseActivity);
        if (routeFragment == null) {
            Log.e("FragmentUtils", "showPlayTrackFragment:" + "routeFragment =" + routeFragment);
            return;
        }
        // Launch mode 2 is SINGLETASK in the Fragmentation library, so a player instance already
        // on the stack is brought back instead of being stacked again. Route type 1 then marks the
        // track player as the current route.
        routeFragment.start(PlayTrackFragmentH.newInstance(fullAlbums), 2);
        XmPlayerControler.setRouteType(1);
    }

    public static void showPlayRadioFragment() {
        BaseActivity baseActivity = (BaseActivity) ActivityManager2.getInstance().getTopActivity();
        if (baseActivity == null || (!(baseActivity instanceof me.yokeyword.fragmentation.ISupportActivity))) {
            return;
        }
        BaseFragment routeFragment = getRouteFragment(baseActivity);
        if (routeFragment == null) {
            return;
        }
        routeFragment.start(PlayRadioFragmentH.newInstance(), 2);
        // Route type 2 marks the radio player, using the same numbering that getRouteType reads
        // back.
        XmPlayerControler.setRouteType(2);
    }

    /**
     * 直播列表展示
     *
     * @param roomList  直播间列表
     * @param position  position
     * @param clickType clickType
     * @param topCid    上页分类
     * @param start     start
     */
    public static void playLiveList(List<IOTLive> roomList, int position, int clickType, int topCid,
                                    boolean start) {
        // The room list and position are stored in LivePlaybackState before the page is created,
        // so they are in place when PlayLiveFragment starts.
        LivePlaybackState.getInstance().updateState(roomList, position, clickType, topCid);

        showPlayLiveFragment(start);
    }


    public static void showPlayLiveFragment(boolean start) {
        BaseActivity baseActivity = (BaseActivity) ActivityManager2.getInstance().getTopActivity();
        if (baseActivity == null || (!(baseActivity instanceof me.yokeyword.fragmentation.ISupportActivity))) {
            return;
        }
        // Because this goes through startFragmentAsChild, the route type becomes 0:
        // getFragmentType has no case for PlayLiveFragment.
        startFragmentAsChild(PlayLiveFragment.newInstance(start));
    }

    public static void showLiveCategoryType(int pid, String bikey) {
        BaseActivity baseActivity = (BaseActivity) ActivityManager2.getInstance().getTopActivity();
        if (baseActivity == null || (!(baseActivity instanceof me.yokeyword.fragmentation.ISupportActivity))) {
            return;
        }
        startFragmentAsChild(LiveCategoryTypeFragment.newInstance(pid, bikey));
    }


    /**
     * @param fragment 待启动的fragment
     * @description 带上baseActivity，和flag的跳转到一个Fragment
     */
    public static void startFragment(ISupportFragment fragment) {
        BaseActivity baseActivity = (BaseActivity) ActivityManager2.getInstance().getTopActivity();
        if (baseActivity == null || (!(baseActivity instanceof me.yokeyword.fragmentation.ISupportActivity))) {
            return;
        }
        BaseFragment routeFragment = FragmentUtils.getRouteFragment(baseActivity);
        if (routeFragment == null) {
            return;
        }
        // Mode 0 (STANDARD) pushes a new instance on every call, whereas startFragmentAsChild uses
        // mode 2. The route type comes from getFragmentType: 3 for the album page, 4 for the
        // recommend, category and radio pages, and 0 for anything else.
        routeFragment.start(fragment, 0);
        XmPlayerControler.setRouteType(FragmentUtils.getFragmentType(fragment));
    }

    /**
     * @param fragment 待启动的fragment
     * @description 带上baseActivity，和flag的跳转到一个Fragment
     */
    public static void startFragmentAsChild(ISupportFragment fragment) {
        BaseActivity baseActivity = (BaseActivity) ActivityManager2.getInstance().getTopActivity();
        if (baseActivity == null || (!(baseActivity instanceof me.yokeyword.fragmentation.ISupportActivity))) {
            return;
        }
        BaseFragment routeFragment = FragmentUtils.getRouteFragment(baseActivity);
        if (routeFragment == null) {
            return;
        }
        // Mode 2 reuses an existing instance of the same page class on the stack.
        routeFragment.start(fragment, 2);
        XmPlayerControler.setRouteType(FragmentUtils.getFragmentType(fragment));
    }

    /**
     * 显示播放历史
     */
    public static void showPlayHistory() {
        startFragmentAsChild(PlayHistoryFragmentH.newInstance());
    }

    /**
     * 显示“对应id的” 专辑
     */
    public static void showAlbum(long albumId) {
        startFragmentAsChild(AlbumFragmentH.newInstance(albumId, null));
    }

    public static void showAlbumWithTitle(long albumId, String title) {
        startFragmentAsChild(AlbumFragmentH.newInstance(albumId, title));
    }

    /**
     * 显示“对应id的” 主播
     */
    public static void showAuthorAlbum(long uid, String title) {
        startFragmentAsChild(AuthorAlbumFragmentH.newInstance(uid, title));
    }

    public static void showCommonRadioListWithId(String title, String requestPath, long region) {
        // Common radio lists use startFragment, so opening two lists in a row stacks both pages.
        startFragment(CommonRadioListFragmentH.newInstance(title, requestPath, region));
    }

    public static void showCommonRadioList(String title, String requestPath) {
        startFragment(CommonRadioListFragmentH.newInstance(title, requestPath));
    }

    public static void updatePlayRouteType() {
        // Recomputes the route type from the current back stack, for example after the page on top
        // has closed.
        int routeType = getRouteType();
        XmPlayerControler.setRouteType(routeType);
    }

    /**
     * Returns -1 when there is no top activity and -2 when there is no route fragment. Otherwise
     * it returns 1 (track player), 2 (radio player), 3 (album), 4 (main) or 0 for any other page.
     */
    private static int getRouteType() {
        FragmentActivity fragmentActivity = ActivityManager2.getInstance().getTopActivity();
        if (fragmentActivity == null) {
            return -1;
        }
        BaseFragment routeFragment = FragmentUtils.getRouteFragment((BaseActivity) fragmentActivity);
        if (routeFragment == null) {
            //路由错误
            Log.e("FragmentUtils", "getRouteFragment: routeFragment : " + routeFragment);
            return -2;
        }
        FragmentManager fragmentManager = routeFragment.getFragmentManager();
        // With more than one entry, the entry just below the top decides the result. For example,
        // with entries named MainFragmentH, AlbumFragmentH and PlayTrackFragmentH, stackCount is
        // 3, index 1 is read, and the result is 3. Entry names are compared with fully qualified
        // class names.
        int stackCount = fragmentManager.getBackStackEntryCount();
        if (stackCount > 1) {
            FragmentManager.BackStackEntry backStackEntry =
                    fragmentManager.getBackStackEntryAt(stackCount - 2);
            String backStackEntryName = backStackEntry.getName();
            if (backStackEntryName.equals(PlayTrackFragmentH.class.getName())) {
                return 1;
            } else if (backStackEntryName.equals(PlayRadioFragmentH.class.getName())) {
                return 2;
            } else if (backStackEntryName.equals(AlbumFragmentH.class.getName())) {
                return 3;
            } else if (backStackEntryName.equals(MainFragmentH.class.getName())) {
                return 4;
            }
        } else if (stackCount == 1) {
            // With exactly one entry there is nothing below the top, so the top fragment itself is
            // classified instead. With zero entries the method falls through to 0.
            ISupportFragment top = routeFragment.getTopFragment();
            if (top instanceof PlayTrackFragmentH) {
                return 1;
            } else if (top instanceof PlayRadioFragmentH) {
                return 2;
            } else if (top instanceof AlbumFragmentH) {
                return 3;
            } else if (top instanceof MainFragmentH) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * 进入 Home 界面
     */
    public static void goHome() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // FLAG_ACTIVITY_NEW_TASK is required when the intent is started from the application
            // context instead of an activity. Any exception thrown while starting it is printed
            // and ignored.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            Activity activity = ActivityManager2.getInstance().getTopActivity();
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                AppContext.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSearch() {
        startFragmentAsChild(SearchFragmentH.newInstance());
    }

    public static void showCollect(int currentItem) {
        startFragmentAsChild(CollectFragmentH.newInstance(currentItem));
    }

    public static void showMine() {
        startFragmentAsChild(MineFragmentH.newInstance());
    }

    public static void showMineTab() {
        startFragmentAsChild(MineFragmentH.newInstanceAt(1));
    }

    public static void showLogin() {
        startFragmentAsChild(LoginFragment.newInstance());
    }

    public static void returnToMainTab() {
        FragmentActivity fragmentActivity = ActivityManager2.getInstance().getTopActivity();
        if (fragmentActivity == null) {
            return;
        }
        BaseFragment routeFragment = FragmentUtils.getRouteFragment((BaseActivity) fragmentActivity);
        if (routeFragment == null) {
            //路由错误
            return;
        }
        // If the main page is already on top, only tab 1 is selected.
        ISupportFragment top = routeFragment.getTopFragment();
        if (top instanceof MainFragmentH) {
            ((MainFragmentH) top).selectTab(1);
        } else {
            // Pops everything above MainFragmentH while keeping it (false), then selects tab 1.
            // The cast holds because getRouteFragment always looks up MainFragmentH.
            routeFragment.popTo(MainFragmentH.class, false);
            ((MainFragmentH) routeFragment).selectTab(1);
        }
    }

    public static void showNewPaid() {
        startFragmentAsChild(NewPaidFragment.newInstance());
    }

    public static void showSelectCity() {
        startFragmentAsChild(SelectCityFragmentH.newInstance());
    }

    /**
     * Only yields 3, 4 or 0. The player route types 1 and 2 are set directly by
     * showPlayTrackFragment and showPlayRadioFragment.
     */
    private static int getFragmentType(ISupportFragment dSupportFragment) {
        if (dSupportFragment instanceof AlbumFragmentH) {
            return 3;
        }
        if (dSupportFragment instanceof RecommendFragmentH) {
            return 4;
        }
        if (dSupportFragment instanceof CategoryFragmentH) {
            return 4;
        }
        if (dSupportFragment instanceof RadioFragmentH) {
            return 4;
        }
        return 0;
    }

    /**
     * Uses the same codes 1 to 4 as getRouteType but looks only at the top fragment, and adds 20
     * for MineFragmentH. It returns -1 both when there is no activity and when there is no route
     * fragment.
     */
    public static int getCurrentFragment() {
        FragmentActivity fragmentActivity = ActivityManager2.getInstance().getTopActivity();
        if (fragmentActivity == null) {
            return -1;
        }
        BaseFragment routeFragment = FragmentUtils.getRouteFragment((BaseActivity) fragmentActivity);
        if (routeFragment == null) {
            //路由错误
            return -1;
        }
        ISupportFragment top = routeFragment.getTopFragment();
        if (top instanceof PlayTrackFragmentH) {
            return 1;
        } else if (top instanceof PlayRadioFragmentH) {
            return 2;
        } else if (top instanceof AlbumFragmentH) {
            return 3;
        } else if (top instanceof MainFragmentH) {
            return 4;
        } else if (top instanceof MineFragmentH) {
            return 20;
        }
        return 0;
    }

    /**
     * Back on the root page: an open dialog is dismissed first; otherwise the user is asked whether to quit (the
     * exit dialog's exit sends the finish broadcast).
     */
    public static void handleRootBack(FragmentManager fragmentManager) {
        if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
            dialogFragment.dismiss();
            // Clearing the reference makes the next back press skip this branch and go on to the
            // exit handling.
            dialogFragment = null;
            return;
        }
        LoginStateManager.handleBackExit();
    }

    public static void goBack() {
        if (ActivityManager2.getInstance().getTopActivity() == null) {
            return;
        }
        BaseFragment routeFragment = getRouteFragment((BaseActivity) ActivityManager2.getInstance().getTopActivity());
        if (routeFragment == null) {
            //路由错误
            Log.e("FragmentUtils", "getRouteFragment: routeFragment : " + routeFragment);
            return;
        }
        ISupportFragment top = routeFragment.getTopFragment();

        // An open list dialog takes the back press first. Only after that is the home-page toast
        // shown, or the back press handed to the top page.
        if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment
                .getDialog().isShowing()) {
            dialogFragment.dismiss();
            dialogFragment = null;
            return;
        }
        if (top instanceof MainFragmentH) {
            ToastUtils.showToast("已经是首页啦");
            return;
        }
        // Top fragments that are not AbsCommonFragment ignore the back press here.
        if (top instanceof AbsCommonFragment) {
            ((AbsCommonFragment) top).onBackPressed();
        }
    }

    public static void showLoginDialog(FragmentManager fragmentManager) {
        //用户登录
        XmTraceLogUtil.log(19744, "dialogView");
        // Shows a new login dialog on the given manager without checking for one already open.
        LoginDialog.newInstance().show(fragmentManager, null);
    }

    public static void showLogoutDialog(FragmentManager fragmentManager) {
        LogoutDialog.newInstance().show(fragmentManager, null);
    }

    public static void showPayAlbum(long albumId) {
        FragmentActivity activity = ActivityManager2.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // Pay dialogs attach to the top activity's support FragmentManager, not to the route
        // fragment's manager. With no top activity nothing is shown.
        PayDialogFragment.newAlbumInstance(PayAlbumSubFragment.argsForAlbum(
                albumId))
                .show(activity.getSupportFragmentManager(), null);
    }

    public static void showQuickBuyDialog(long albumId, List<QuickTrackBuyItemVo> list) {
        FragmentActivity activity = ActivityManager2.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // A null or empty list shows no dialog at all.
        if (list == null || list.size() == 0) {
            return;
        }
        ArrayList<Bundle> arrayList = new ArrayList<>();
        for (QuickTrackBuyItemVo quickTrackBuyItemVo : list) {
            // Builds one Bundle per purchase option, with its track ids joined by commas and no
            // trailing comma. For example, ids 101, 102 and 103 give "101,102,103", a single id
            // gives "101", and an empty id list gives "".
            StringBuilder trackIds = new StringBuilder();
            for (int i = 0; i < quickTrackBuyItemVo.getTrackIds().size(); i++) {
                trackIds.append(quickTrackBuyItemVo.getTrackIds().get(i));
                if (i != quickTrackBuyItemVo.getTrackIds().size() - 1) {
                    trackIds.append(",");
                }
            }
            arrayList.add(
                    PayAlbumSubFragment.argsForAlbumPay(
                            albumId,
                            quickTrackBuyItemVo.getDescription(),
                            trackIds.toString()
                    )
            );
        }

        PayDialogFragment.newSinglePurchaseInstance(arrayList)
                .show(activity.getSupportFragmentManager(), null);
    }

    public static void showPayDialog() {
        FragmentActivity activity = ActivityManager2.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        PayDialogFragment.newVipInstance(null)
                .show(activity.getSupportFragmentManager(), null);
    }

    public static void showPayAlbumWithType(long albumId, int tabType) {
        FragmentActivity activity = ActivityManager2.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // tabType is passed through to newMixedInstance together with the same album arguments
        // that showPayAlbum uses.
        PayDialogFragment.newMixedInstance(tabType, null, PayAlbumSubFragment.argsForAlbum(albumId)).show(activity.getSupportFragmentManager(), null);
    }

    public static void showLoginDialogWithBundle(LoginBundle bundle) {
        //用户登录
        LoginDialog fragment = LoginDialog.newInstance(bundle);
        // getActiveFragmentManager may return null when no route fragment exists; the queued dialog
        // then does not show.
        fragment.setFragmentManager(FragmentUtils.getActiveFragmentManager());
    }

    public static void showH5(String url) {
        startFragmentAsChild(H5Fragment.newInstance(url));
    }

    // Other names the pages call these helpers by.

    public static void openAlbum(long albumId) {
        showAlbum(albumId);
    }

    public static void openAnchor(long uid, String title) {
        showAuthorAlbum(uid, title);
    }

    public static void openLive(List<IOTLive> roomList, int position, int clickType, int topCid, boolean start) {
        playLiveList(roomList, position, clickType, topCid, start);
    }

    public static void openPlayer() {
        showCurrentPlayer();
    }

    public static void openLoginPage(FragmentManager fragmentManager) {
        showLoginDialog(fragmentManager);
    }

    /**
     * This overload opens the login dialog, while the no-argument showLogin pushes LoginFragment
     * as a page.
     */
    public static void showLogin(FragmentManager fragmentManager) {
        showLoginDialog(fragmentManager);
    }

    /**
     * The track player's play-list button: the list dialog of the album being played.
     */
    public static void showAlbumWithManager(FragmentManager fragmentManager, IOTAlbumFull albumFull) {
        showPlayListDialog(fragmentManager, albumFull);
    }

    /**
     * Returns the FragmentManager that the route fragment is attached to, or null when the top
     * activity or the route fragment is missing.
     */
    public static FragmentManager getActiveFragmentManager() {
        BaseActivity activity = (BaseActivity) ActivityManager2.getInstance().getTopActivity();
        if (activity == null) { return null; }
        BaseFragment routeFragment = FragmentUtils.getRouteFragment(activity);
        if (routeFragment == null) {
            return null;
        }
        FragmentManager fragmentManager = routeFragment.getFragmentManager();
        return fragmentManager;
    }
}
