/*
 * Dispatches "tingcar" scheme URIs to a handler chosen by the URI path, where each handler reads
 * and checks its query parameters, shows a toast when they are missing, and then either opens a
 * page at once or first starts an asynchronous request whose callback finishes the navigation or
 * playback. One shared progress dialog is shown before each request and dismissed in every
 * callback branch, and it is rebuilt whenever the current activity is not the one it was made for.
 * Login state steers several routes: some hand a LoginBundle to the login dialog, and another
 * looks up play history before choosing what to play. The builder methods at the end produce URIs
 * that route sends back to the matching handlers.
 */
package com.ximalaya.ting.android.car.business.module.router;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.home.mine.MineFragmentH;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.business.module.home.recommend.RecommendAlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.pop.dialog.CouponReceiveDialog;
import com.ximalaya.ting.android.car.business.module.pop.dialog.ProgressDialog;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.CustomizedActivityApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.LivePlayRequest;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.RadioRequests;
import com.ximalaya.ting.android.car.carbusiness.util.LiveTrackHelper;
import com.ximalaya.ting.android.car.framework.manager.ActivityManager2;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * URI路由帮助类。
 * <p>
 * 用于根据URI地址跳转到相应的Fragment和Activity。
 */
public class UriRouter {
    private static final String TAG = UriRouter.class.getSimpleName();
    /**
     * Shared by every route and reused across calls; showProgressDialog replaces it only when it
     * is missing or was created for a different activity than the current one.
     */
    private static ProgressDialog progressDialog;
    /**
     * Held weakly so the dialog's activity can still be collected, and compared by identity with
     * the current activity to decide whether the dialog must be rebuilt.
     */
    private static WeakReference<FragmentActivity> progressDialogOwner;
    /**
     * Resolved once when the class is initialised and used by buyVip, buyAlbum and
     * openPlayTrackFragment, while receiveActivity looks the service up again on each call.
     */
    private static LoginService userService = ModuleRegistry.get(LoginService.class);

    /**
     * 处理一个请求。
     *
     * @param router 请求的地址。
     * @param from   表明调用者是从哪个来源调用的
     */
    public static void route(String router, String from) {
        // A null or empty string stops here with a toast, before any parsing.
        if (TextUtils.isEmpty(router)) {
            ToastUtils.showToast("错误！无有效跳转路径", "UriRouter/route: router is null");
            return;
        }

        Uri uri = Uri.parse(router);

        // Any other scheme, such as http, is dropped silently, with no toast and no log entry.
        if ("tingcar".equals(uri.getScheme())) {
            String path = uri.getPath();

            // An opaque URI such as "tingcar:foo" has no hierarchical path, so it is rejected here
            // instead of reaching the switch.
            if (path == null) {
                ToastUtils.showToast("错误！无跳转路径", "UriRouter/route: path is null");
                return;
            }
            // Paths must match exactly, leading slash included; for example buildBuyAlbumUri(42)
            // yields "tingcar:/buy-album?albumId=42", whose path "/buy-album" selects buyAlbum.
            switch (path) {
                // 打开专辑详情
                case "/open-albumfragment":
                    openAlbumDetail(uri, from);
                    break;
                // 客户自定义活动，要求优先登录和领取
                case "/receive-activity":
                    receiveActivity(uri, from);
                    break;
                // 定位至play live直播页
                case "/open-playlivefragment":
                    openPlayLiveFragment(uri, from);
                    break;
                // 定位至albumlistfragment，需优先加载数据
                case "/open-albumlistfragment":
                    openAlbumListFragment(uri, from);
                    break;
                // 会员页
                case "/open-vipfragment":
                    openVipFragment(uri, from);
                    break;
                // 定位至RecommendFragment
                case "/open-recommendfragment":
                    openRecommendFragment(uri, from);
                    break;
                // 定位至couponListFragment
                case "/open-couponlistfragment":
                    openCouponListFragment(uri, from);
                    break;
                // 定位至PlayRadioFragment
                case "/open-playradiofragment":
                    openPlayRadioFragment(uri, from);
                    break;
                // 定位至PlayTrackFragment
                case "/open-playtrackfragment":
                    openPlayTrackFragment(uri, from);
                    break;
                // 定位至h5Fragment
                case "/open-h5fragment":
                    openH5Fragment(uri, from);
                    break;
                // 购买专辑
                case "/buy-album":
                    buyAlbum(uri, from);
                    break;
                // 购买会员
                case "/buy-vip":
                    buyVip(uri, from);
                    break;
                // 定位至MineFragment
                case "/open-minefragment":
                    openMineFragment(uri, from);
                    break;
                // An unknown path is only logged, together with the app version info, and the user
                // sees nothing.
                default:
                    Log.i(TAG, "UriRouter,route: can not resolve " + router + AppInfo.getVersionInfo());
                    break;
            }
        }
    }

    /**
     * Opens the album page directly from the albumId parameter with no network request; from is
     * not used.
     */
    private static void openAlbumDetail(Uri uri, String from) {
        String albumIdStr = uri.getQueryParameter("albumId");

        if (TextUtils.isEmpty(albumIdStr)) {
            ToastUtils.showToast("错误！缺少专辑id", "UriRouter/openAlbumDetail: albumIdStr is null");
            return;
        }

        long albumId = Long.valueOf(albumIdStr);
        FragmentUtils.showAlbum(albumId);
    }

    /**
     * When not logged in, this opens the login dialog carrying the activity id. When logged in, it
     * loads the activity details and then allocates the activity, and only a successful allocation
     * shows the coupon dialog.
     */
    private static void receiveActivity(Uri uri, String from) {
        String activitiIdStr = uri.getQueryParameter("activityId");

        if (TextUtils.isEmpty(activitiIdStr)) {
            ToastUtils.showToast("错误！缺少活动id", "UriRouter/receiveActivity: activitiIdStr is null");
            return;
        }

        long activityId = Long.valueOf(activitiIdStr);

        // 如果没登录，则跳转至登录
        if (!ModuleRegistry.get(LoginService.class).isLogin()) {
            // The id goes into the login dialog's option map under "activityId", and the bundle
            // code 30 is passed along unchanged together with from.
            Map<String, Long> options = new HashMap<>();
            options.put("activityId", activityId);
            LoginBundle loginBundle = new LoginBundle(30, options, from);
            LoginDialog.newInstance(loginBundle).setFragmentManager(FragmentUtils.getActiveFragmentManager());
        } else {
            // 如果已登录
            showProgressDialog("正在获取活动详情");
            // The two requests are chained: allocation starts only after the detail request
            // returns a non-null bean, because both the coupon dialog and the fallback route need
            // that bean.
            CustomizedActivityApi.loadCustomizedActivityById(activityId, new ResultCallback<IotCustomizedActivityBean>() {

                @Override
                public void onSuccess(IotCustomizedActivityBean bean) {
                    // The dialog is dismissed before each early return so it never stays on screen
                    // after a failed lookup.
                    if (bean == null) {
                        dismissProgressDialog();
                        ToastUtils.showToast("抱歉，领取失败，请稍后重试", "UriRouter/receiveActivity: var1 is null");
                        return;
                    }
                    CustomizedActivityApi.allocCustomizedActivity(activityId, new ResultCallback<String>() {

                        @Override
                        public void onSuccess(String s) {
                            dismissProgressDialog();
                            FragmentActivity activity = ActivityManager2.getInstance().getCurrentActivity();
                            // Without a current activity the allocation succeeded but nothing is
                            // shown; the progress dialog has already been dismissed.
                            if (activity == null) {
                                return;
                            }
                            new CouponReceiveDialog(activity, bean, true).enqueue();
                        }

                        @Override
                        public void onError(ErrorResponse error) {
                            dismissProgressDialog();
                            // Only this exact error code gets the already-received toast followed
                            // by a new call to route with the activity's own router; if that
                            // router is empty, route shows its own error toast.
                            if ("01020100406".equals(error.getError())) {
                                ToastUtils.showToast("您已领取优惠券，快去使用吧", "UriRouter/receiveActivity: has recevied");
                                route(bean.getRouter(), from);
                            } else {
                                // Every other allocation error shows the message text from the
                                // server response.
                                ToastUtils.showToast(error.getMessage(),
                                        "UriRouter/receiveActivity: receive error :" + error.describe());
                            }
                        }
                    });
                }

                @Override
                public void onError(ErrorResponse error) {
                    dismissProgressDialog();
                    ToastUtils.showToast("抱歉，领取失败，请稍后重试", "UriRouter/receiveActivity: getActivity error :" + error.describe());
                }
            });
        }

    }

    /**
     * Fetches the live room by liveId, stops with a toast for the two status values handled below,
     * and otherwise starts playback of that single room.
     */
    private static void openPlayLiveFragment(Uri uri, String from) {
        String liveIdStr = uri.getQueryParameter("liveId");
        if (TextUtils.isEmpty(liveIdStr)) {
            ToastUtils.showToast("错误！缺少直播Id", "UriRouter/openPlayLiveFragment : no liveId");
            return;
        }

        // The id is kept as a boxed Long and passed to LivePlayRequest.getLiveById.
        Long liveId = Long.valueOf(liveIdStr);
        showProgressDialog("正在获取直播间详情");
        LivePlayRequest.getLiveById(liveId, new ResultCallback<IOTLive>() {
            @Override
            public void onSuccess(IOTLive iotLive) {
                dismissProgressDialog();
                if (iotLive == null) {
                    ToastUtils.showToast("抱歉无法获取直播id", "UriRouter/OpenPlayliveFragment: var1 is null");
                    return;
                }
                // Status 1 and status 5 each show their toast and return before playback; any
                // other status falls through and plays.
                switch (iotLive.getStatus()) {
                    // 根据直播状态判断是否已结束或未开始
                    case 1:
                        ToastUtils.showToast("直播已结束", "UriRouter/OpenPlayLiveFragment: STATUS_LIVE_HAS_END");
                        return;

                    case 5:
                        ToastUtils.showToast("直播暂未开始，敬请期待", "UriRouter/OpenPlayLiveFragment: STATUS_LIVE_NOT_START");
                        return;

                    default:
                        break;
                }

                List<IOTLive> lives = new ArrayList<>();
                lives.add(iotLive);
                // The room is wrapped in a one-element list and played from index 0; the other
                // arguments are passed as given.
                FragmentUtils.playLiveList(lives, 0, 1, -1, true);
                // Room details are passed to LiveTrackHelper only after playback has been
                // requested.
                LiveTrackHelper.playLiveRoom(iotLive.getName(), iotLive.getNickName(), iotLive.getRoomId(),
                        iotLive.getLiveId(), iotLive.getUid(), iotLive.getCoverLarge());
            }

            @Override
            public void onError(ErrorResponse error) {
                dismissProgressDialog();
                ToastUtils.showToast("网络错误，无法获取直播id", "UriRouter/getLiveId error " + error.describe());
            }
        });

    }

    /**
     * The url parameter holds an API path with its query. For example, url
     * "/albums/list?card_id=7&page=1" becomes a GET to the smart-device host plus "/albums/list"
     * with params {card_id=7, page=1}, cardId "7" and cardSegmentId "".
     */
    private static void openAlbumListFragment(Uri uri, String from) {
        String title = uri.getQueryParameter("title");
        String url = Uri.decode(uri.getQueryParameter("url"));
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            ToastUtils.showToast("错误！缺少专辑列表必要参数", "UriRouter/openAlbumListFragment " + uri.toString());
            return;
        }

        showProgressDialog("正在获取专辑列表");
        // 只用于解析路径和参数，主机部分不会被使用
        Uri albumListUri = Uri.parse("http://router.example" + url);
        Map<String, String> params = new HashMap<>();
        // These default to empty strings so the source map later receives "" rather than null when
        // the url lacks these keys.
        String cardId = "";
        String cardSegmentId = "";
        for (String p : albumListUri.getQueryParameterNames()) {
            String v = albumListUri.getQueryParameter(p);
            // Parameters with empty values are left out of the request and never set the card ids.
            if (!TextUtils.isEmpty(v)) {
                params.put(p, v);
                if ("card_id".equals(p)) {
                    cardId = v;
                }
                if ("card_segment_id".equals(p)) {
                    cardSegmentId = v;
                }
            }
        }
        // Final copies are needed because the anonymous callback captures them, and the loop above
        // reassigns the originals.
        final String cardIdFinal = cardId;
        final String cardSegmentIdFinal = cardSegmentId;

        // The host always comes from ApiUrls, so only the path and query of the decoded url
        // matter; the last argument turns the raw JSON into the page object.
        ApiClient.getInstance().doGet(ApiUrls.Hosts.getSmartDeviceApiHost() + albumListUri.getPath(), params,
                new ResultCallback<IOTPage<IOTAlbumFull>>() {

                    @Override
                    public void onSuccess(IOTPage<IOTAlbumFull> page) {
                        dismissProgressDialog();

                        if (page == null || page.getItems() == null) {
                            ToastUtils.showToast("错误!无法获取专辑数据", "UriRouter/openAlbumListFragment var1 is null or var1.getItems is null");
                            return;
                        }
                        // The card ids and from travel with the albums into
                        // RecommendAlbumFragmentH, which opens as a child fragment.
                        Map<String, String> map = new HashMap<>();
                        // 记录跳转回调来源数据
                        map.put("cardId", cardIdFinal);
                        map.put("cardSegmentId", cardSegmentIdFinal);
                        map.put("from", from);
                        FragmentUtils.startFragmentAsChild(RecommendAlbumFragmentH.newInstance(page.getItems(), title, map));
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        dismissProgressDialog();
                        ToastUtils.showToast("网络请求失败", "UriRouter/openAlbumListFragment error :" + error.describe());
                        Log.w(TAG, "openAlbumListFragment/onError: " + error.describe());
                    }
                }, json -> {
                    // A TypeToken keeps the generic element type, so Gson builds IOTAlbumFull
                    // items instead of plain maps.
                    Type type = new TypeToken<IOTPage<IOTAlbumFull>>() {
                    }.getType();
                    return (IOTPage) new Gson().fromJson(json, type);
                });
    }

    /**
     * Returns to the main tab; uri and from are not used.
     */
    private static void openVipFragment(Uri uri, String from) {
        FragmentUtils.returnToMainTab();
    }

    /**
     * Same behaviour as openVipFragment: returns to the main tab and ignores its arguments.
     */
    private static void openRecommendFragment(Uri uri, String from) {
        FragmentUtils.returnToMainTab();
    }

    private static void openCouponListFragment(Uri uri, String from) {
        // 当前已在"我的"页时直接发送事件，否则切换到"我的"页
        if (FragmentUtils.getCurrentFragment() == 5) {
            MineFragmentH.postMineTabEvent();
        } else {
            FragmentUtils.showMineTab();
        }
    }

    /**
     * A missing or non-numeric radioId leaves the sentinel -1 and only opens the radio page. A
     * valid id fetches the radio, starts playing it and then opens the page.
     */
    private static void openPlayRadioFragment(Uri uri, String from) {
        String str = uri.getQueryParameter("radioId");
        long radioId = -1;
        try {
            if (str != null) {
                // For example, radioId "abc" throws, the exception is printed, and radioId stays
                // -1; a literal "-1" is treated the same as a missing id.
                radioId = Long.valueOf(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (radioId != -1) {
            showProgressDialog("正在获取电台信息...");
            RadioRequests.getRadio(radioId, new ResultCallback<IOTRadio>() {

                @Override
                public void onSuccess(IOTRadio radio) {
                    dismissProgressDialog();
                    if (radio == null) {
                        ToastUtils.showToast("抱歉，无法获取电台信息", "UriRouter,getRadioById onSuccess: but val is null");
                        return;
                    }
                    // Playback is started before the page is shown, so the page opens on the new
                    // radio.
                    PlaybackHelper.playRadio(AppContext.getContext(), radio);

                    FragmentUtils.showPlayRadioFragment();
                }

                @Override
                public void onError(ErrorResponse error) {
                    dismissProgressDialog();
                    ToastUtils.showToast("抱歉，无法获取电台信息", "UriRouter,getRadioById onError: " + error.describe());
                }
            });

        } else {
            FragmentUtils.showPlayRadioFragment();
        }
    }

    /**
     * Has three outcomes. A parsable albumId resumes from the play record when logged in, or plays
     * the whole album otherwise. Without an albumId, a parsable trackId plays that single track.
     * With neither, only the play page is opened.
     */
    private static void openPlayTrackFragment(Uri uri, String from) {
        String str = uri.getQueryParameter("albumId");
        long albumId = -1;
        try {
            if (str != null) {
                albumId = Long.valueOf(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (albumId != -1) {
            showProgressDialog("正在查找专辑信息...");
            // Only logged-in users query the single play record, which tells whether this album
            // has history.
            if (userService.isLogin()) {
                final long targetAlbumId = albumId;
                ContentRequests.getSinglePlayRecord(albumId, new ResultCallback<IOTSinglePlayRecord>() {
                    @Override
                    public void onSuccess(IOTSinglePlayRecord record) {
                        // Success does not dismiss the dialog here: the next method calls
                        // showProgressDialog again, which updates the text of the same dialog and
                        // dismisses it in its own callbacks.
                        if (record != null && record.getExist()) {
                            // 获取到lastTrackId
                            long lastId = record.getTrackPlayRecord().getTrackId();
                            playAlbumByTrackId(lastId, targetAlbumId);
                        } else {
                            // 无历史记录
                            playAllTracks(targetAlbumId);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        dismissProgressDialog();
                        ToastUtils.showToast("抱歉，无法获取专辑信息", "UriRouter,getIotPlayHistoryByAlbum onError: " + error.describe());
                    }
                });
            } else {
                // The dialog shown just above is dismissed, and playAllTracks then shows it again
                // with its own text.
                dismissProgressDialog();
                // 未登陆
                playAllTracks(albumId);
            }

        } else {
            // 未获取到albumId的跳转逻辑
            long trackId = -1;
            // trackId is read only when albumId is missing or could not be parsed, so a URI with
            // both plays by album.
            str = uri.getQueryParameter("trackId");
            try {
                if (str != null) {
                    trackId = Long.valueOf(str);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (trackId != -1) {
                showProgressDialog("正在获取该音频...");
                AlbumApi.getTrackById(trackId, new ResultCallback<IOTTrackFull>() {
                    @Override
                    public void onSuccess(IOTTrackFull val) {
                        dismissProgressDialog();
                        if (val != null) {
                            PlaybackHelper.playTrack(AppContext.getContext(), val.asTrack());

                            FragmentUtils.showPlayTrack();
                        } else {
                            ToastUtils.showToast("抱歉，无法获取该音频", "UriRouter, getTrack onSuccess: but val is null");
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        dismissProgressDialog();
                        ToastUtils.showToast("抱歉，无法获取该音频", "UriRouter,getTrack onError: " + error.describe());
                    }
                });
            } else {
                FragmentUtils.showPlayTrack();
            }
        }
    }

    /**
     * Passes the url query value, already decoded by getQueryParameter, straight to the H5 page,
     * or stops with a toast when it is empty.
     */
    private static void openH5Fragment(Uri uri, String from) {

        String url = uri.getQueryParameter("url");

        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("错误！缺少专辑列表必要参数", "UriRouter/OpenH5Fragment url is null");
            return;
        }
        // h5
        FragmentUtils.showH5(url);
    }

    /**
     * Without login, the login dialog opens with bundle code 40 and from, and no option map. With
     * login, the pay dialog opens directly.
     */
    private static void buyVip(Uri uri, String from) {
        if (!userService.isLogin()) {
            LoginBundle loginBundle = new LoginBundle(40, from);
            FragmentUtils.showLoginDialogWithBundle(loginBundle);
        } else {

            FragmentUtils.showPayDialog();
        }
    }

    /**
     * 购买专辑
     *
     * @param uri
     * @param from
     */
    private static void buyAlbum(Uri uri, String from) {
        // The album id is parsed with the same -1 sentinel as the play routes, but here a missing
        // id ends the route.
        String str = uri.getQueryParameter("albumId");
        long albumId = -1;
        try {
            if (str != null) {
                albumId = Long.valueOf(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (albumId == -1) {
            // buy_album时，未获取到AlbumId 报错并终止
            ToastUtils.showToast("抱歉，无法获取需要购买的专辑id", "UriRouter,buyAlbum: id = " + str);
            return;
        }
        // 如果未登录，跳转至登录，并带上该专辑id
        if (!userService.isLogin()) {
            // The id is carried into the login dialog under "bundle_key_album_id", with bundle
            // code 50 and from.
            Map<String, Long> options = new HashMap<>();
            options.put("bundle_key_album_id", albumId);
            LoginBundle loginBundle = new LoginBundle(50, options, from);
            FragmentUtils.showLoginDialogWithBundle(loginBundle);
        } else {
            // 如果已登录直接购买
            showProgressDialog("正在查询该专辑详情...");
            // A separate local copy is used inside the anonymous callback because albumId is
            // reassigned above.
            long finalAlbumId = albumId;
            AlbumApi.getAlbumById(finalAlbumId, new ResultCallback<IOTAlbumFull>() {
                @Override
                public void onSuccess(IOTAlbumFull album) {
                    dismissProgressDialog();
                    if (album == null) {
                        ToastUtils.showToast("无法获取专辑详情", "UriRouter,buyAlbum getAlbumInfo onSuccess: but var is null");
                        return;
                    }
                    // Only an album that is not authorized starts the guided purchase; the album
                    // id comes from the response, and -1L and 100 are passed unchanged.
                    if (!album.isAuthorized()) {
                        GuidePurchaseUtil.start(album.getId(), -1L, 100);
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    dismissProgressDialog();

                    ToastUtils.showToast("获取专辑详情失败", "UriRouter,buyAlbum getAlbumInfo onError: " + error.describe());
                }
            });

        }
    }

    /**
     * Opens the mine page directly; uri and from are not used.
     */
    private static void openMineFragment(Uri uri, String from) {
        FragmentUtils.showMine();
    }

    /**
     * 领取活动路由
     *
     * @param activityId 活动id
     * @return 路由地址
     */
    public static String buildReceiveActivityUri(long activityId) {
        // For example, buildReceiveActivityUri(12) gives
        // "tingcar:/receive-activity?activityId=12". Because no authority is set,
        // "/receive-activity" parses back as the path and route sends it to receiveActivity.
        return new Uri.Builder().scheme("tingcar").path("/receive-activity")
                .appendQueryParameter("activityId", String.valueOf(activityId))
                .build()
                .toString();
    }

    /**
     * 购买专辑路由
     *
     * @param albumId 专辑ID
     * @return 路由地址
     */
    public static String buildBuyAlbumUri(long albumId) {
        // The id is written as decimal text, which buyAlbum parses back with Long.valueOf.
        return new Uri.Builder().scheme("tingcar").path("/buy-album")
                .appendQueryParameter("albumId",
                        String.valueOf(albumId))
                .build()
                .toString();
    }

    /**
     * 购买会员路由
     *
     * @return 路由地址
     */
    public static String buildBuyVipUri() {
        // Carries no parameters; buyVip decides between login and payment from login state alone.
        return new Uri.Builder().scheme("tingcar").path("/buy-vip")
                .build()
                .toString();
    }

    static {
        // Runs on first use of the class, so sShowDialogJoinPoint is set before any
        // showProgressDialog call. The field has no initializer, so textual declaration order does
        // not overwrite it.
        initAspect();
    }

    private static void initAspect() {
        // Describes the call to ProgressDialog.show as a static join point; showProgressDialog
        // reuses this description on every call.
        Factory factory = new Factory("UriRouter.java", UriRouter.class);
        sShowDialogJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show",
                "com.ximalaya.ting.android.car.business.module.pop.dialog.ProgressDialog", "", "", "", "void"), 607);

    }

    private static JoinPoint.StaticPart sShowDialogJoinPoint;

    /**
     * Rebuilds the dialog when there is none, no owner, or an owner other than the current
     * activity. If a rebuild is needed but there is no current activity, it returns without
     * showing anything, and the callbacks' later dismiss calls do nothing.
     */
    private static void showProgressDialog(String content) {
        FragmentActivity activity = ActivityManager2.getInstance().getCurrentActivity();
        if (progressDialog == null || progressDialogOwner == null || progressDialogOwner.get() != activity) {
            if (activity == null) {
                return;
            }
            progressDialog = new ProgressDialog(activity);
            progressDialogOwner = new WeakReference<>(activity);
        }
        // The text is set on every call, so a reused dialog switches to the new message, as when
        // openPlayTrackFragment hands over to playAllTracks.
        progressDialog.setText(content);
        ProgressDialog dialog = progressDialog;
        // The join point names no caller object and the dialog as its target, matching the static
        // part built in initAspect.
        JoinPoint joinPoint = Factory.makeJP(sShowDialogJoinPoint, null, dialog);
        try {
            dialog.show();
        } finally {
            // This sits in a finally block, so PluginAgent is notified after show even if show
            // throws.
            PluginAgent.aspectOf().afterDialogShow(joinPoint);
        }
    }

    /**
     * The isShowing check makes repeated calls harmless; the dialog is kept, not cleared, so the
     * next show can reuse it.
     */
    private static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requests the album's tracks with the arguments 0 and true as given, and plays the returned
     * items from index 0. A null or empty page shows a toast and leaves playback unchanged.
     */
    private static void playAllTracks(long albumId) {
        showProgressDialog("正在查找该专辑下的声音...");

        AlbumApi.getAlbumTracks(albumId, 0, true, new ResultCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> val) {
                dismissProgressDialog();
                if (val != null && val.getItems() != null && val.getItems().size() > 0) {
                    // Playback is requested before the play page is opened, so the page shows the
                    // new queue.
                    PlaybackHelper.playIotTracks(AppContext.getContext(), val.getItems(), 0);

                    FragmentUtils.showPlayTrack();
                } else {
                    ToastUtils.showToast("抱歉，无法获取该专辑下的声音", "UriRouter,playAllTracks onSuccess: but val is null");
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                dismissProgressDialog();
                ToastUtils.showToast("抱歉，无法获取该专辑下的声音", "UriRouter,playAllTracks onError: " + error.describe());
            }
        });

    }

    /**
     * 从上次播放的声音开始播放所在专辑
     *
     * @param lastId  上次播放的声音id
     * @param albumId 专辑id
     */
    private static void playAlbumByTrackId(long lastId, long albumId) {
        // Both ids are sent as strings, and the returned page is played from its first item; the
        // request decides where in the album that list starts.
        showProgressDialog("正在查找该音频所在专辑下的声音...");
        AlbumApi.getTracksByLastTrack(String.valueOf(lastId), String.valueOf(albumId),
                new ResultCallback<IOTPage<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTTrackFull> val) {
                        dismissProgressDialog();
                        // A null page, null items or an empty list all end with the same toast,
                        // and nothing is played.
                        if (val != null && val.getItems() != null && val.getItems().size() > 0) {
                            PlaybackHelper.playIotTracks(AppContext.getContext(), val.getItems(), 0);

                            FragmentUtils.showPlayTrack();
                        } else {
                            ToastUtils.showToast("抱歉，无法获取该专辑下的声音", "UriRouter,playAlbumByTrackId onSuccess: but val is null");
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        dismissProgressDialog();
                        ToastUtils.showToast("抱歉，无法获取该专辑下的声音", "UriRouter,playAlbumByTrackId onError: " + error.describe());
                    }
                });
    }

}
