/*
 * Queues the startup pop-ups for one screen, and whether LoginService reports a logged-in user
 * decides which set is tried. Each show method checks its own gates first: preferences, the player
 * state and the process-wide flags in DialogStaticConst. Coupon, continue-listen and album-update
 * dialogs first fetch data through DialogDataSource. Every dialog is handed over with enqueue
 * rather than shown directly. Dialog callbacks write back to AppPrefs and clear DialogStaticConst
 * flags, so a dialog that was shown or dismissed is skipped by later calls in the same process
 * until those flags are set again.
 */
package com.ximalaya.ting.android.car.business.module.pop.control;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.business.model.CountbyTime;
import com.ximalaya.ting.android.car.business.module.history.HistoryDateUtils;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.business.module.pop.PopManager;
import com.ximalaya.ting.android.car.business.module.pop.dialog.CouponReceiveDialog;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle1;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle3;
import com.ximalaya.ting.android.car.business.module.pop.dialog.ProgressDialog;
import com.ximalaya.ting.android.car.business.module.pop.dialog.TopDialogStyle1;
import com.ximalaya.ting.android.car.business.module.pop.dialog.TopDialogStyle2;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryModuleImpl;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryStore;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.util.DateUtils;
import com.ximalaya.ting.android.car.device.LoginStateManager;
import com.ximalaya.ting.android.car.device.VipManager;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumUpdateInfo;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Decides which startup pop-up dialogs are shown, depending on the login state.
 */
public class DialogControl {

    private final String tag = "DialogControl";

    /**
     * Created lazily by showProgressDialog and reused; dismissProgressDialog acts on it only once
     * it exists and is showing.
     */
    private ProgressDialog progressDialog;

    private Activity activity;

    private FragmentManager fragmentManager;

    private DialogDataSource dataSource = new DialogDataSource();

    private LoginService userManager;

    /**
     * Process-wide cache of the agreement preference. It is null until the first
     * showAgreementDialog call reads AppPrefs, then the dialog's buttons keep it in step, so later
     * calls skip the preference read. Being static, it is shared by every DialogControl instance.
     */
    private static Boolean agreementSigned = null;

    /**
     * LoginService is looked up from ModuleRegistry once here; showDialogs reads its login state
     * at call time.
     */
    public DialogControl(Activity activity, FragmentManager fragmentManager) {
        this.userManager = ModuleRegistry.get(LoginService.class);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.dataSource = new DialogDataSource();
    }

    /**
     * The login state at the moment of this call picks one of two fixed sequences. A later login
     * change takes effect only on another call.
     */
    public void showDialogs() {
        if (userManager.isLogin()) {
            showLoggedInDialogs();
        } else {
            showDefaultDialogs();
        }
    }

    /**
     * Sequence for a user who is not logged in. Each step returns early when its gate is closed,
     * so any subset of these dialogs may end up queued.
     */
    private void showDefaultDialogs() {
        showLoginExpiredDialog();
        showAgreementDialog();
        showSendVipDialog();
        showActivityDialogs(false);
        showContinueListenDialog(false);
    }

    /**
     * Sequence for a logged-in user. It leaves out the login-expired and send-VIP dialogs. The
     * subscribe-update check comes last and makes its own play-history request, separate from the
     * one made by showContinueListenDialog.
     */
    private void showLoggedInDialogs() {
        showAgreementDialog();
        showActivityDialogs(true);
        showContinueListenDialog(true);
        showSubscribeNewsDialog();
    }

    /**
     * Queued only while the PRE_LOGIN_EXPIRE preference is true. Both buttons reset it to false,
     * so the prompt appears once each time that preference is set.
     */
    private void showLoginExpiredDialog() {

        if (!AppPrefs.getBooleanDefault("PRE_LOGIN_EXPIRE", false)){
            return;
        }

        new NormalDialogStyle1(activity)
                .setContent("您的登录身份已过期，请重新登录")
                .setCancelText("取消登录", "登录失效弹框-取消登录")
                .setConfirmText("前往登录", "登录失效弹框-前往登录")
                .setDismissCallback(new NormalDialogStyle1.AgreementDialogCallback() {
                    @Override
                    public void onConfirm() {
                        FragmentUtils.showLogin();
                        AppPrefs.putBoolean("PRE_LOGIN_EXPIRE", false);
                    }

                    @Override
                    public void onCancel() {
                        AppPrefs.putBoolean("PRE_LOGIN_EXPIRE", false);
                    }
                }).enqueue();
    }

    public void showAgreementDialog() {

        // The first call reads the stored value. Its default of false means a fresh install sees
        // the dialog.
        if (agreementSigned == null) {
            agreementSigned = AppPrefs.getBooleanDefault("user_agreement_have_signed", false);
        }

        if (agreementSigned) {
            return;
        }
        XmTraceLogUtil.log(19738, "dialogView");
        new NormalDialogStyle1(activity)
                .setTitle(activity.getResources().getString(R.string.str_agreement_title))
                .setContent(activity.getResources().getString(R.string.str_agreement_content))
                .setConfirmText("我已同意", "车载协议弹框-我已同意")
                .setCancelText("我不同意", "车载协议弹框-我不同意")
                .setPriority(2)
                .setDismissCallback(new NormalDialogStyle1.AgreementDialogCallback() {

                    @Override
                    public void onConfirm() {
                        XmTraceLogUtil.log(19739, "dialogClick");
                        // Writes the preference and the cache together, so later calls in this
                        // process and the next process agree.
                        AppPrefs.putBoolean("user_agreement_have_signed", true);
                        agreementSigned = true;
                    }

                    @Override
                    public void onCancel() {
                        XmTraceLogUtil.log(19740, "dialogClick");
                        // Declining stores false, so the dialog is queued again at the next
                        // startup, and LoginStateManager is notified.
                        AppPrefs.putBoolean("user_agreement_have_signed", false);
                        agreementSigned = false;
                        LoginStateManager.onAgreementDeclined();
                    }
                }).enqueue();
    }

    /**
     * Two gates apply: VipManager must report that the offer is needed, and
     * DialogStaticConst.showSendVip must still be true in this process.
     */
    public void showSendVipDialog() {
        if (!VipManager.needShowSendVip()) {
            Log.i(tag, "DialogControl,checkAndShowSendVip: return because no need to show send vip");
            return;
        }

        if (!DialogStaticConst.showSendVip){
            return;
        }

        new NormalDialogStyle3(activity)
                .setTitle("赠送VIP福利")
                .setContent(Html.fromHtml("恭喜您获得7天会员权益\n请<font color='#ea5c4a'>登录账号</font>后领取"), Gravity.CENTER)
                .setImage(R.drawable.img_send_vip)
                .setConfirmText("前往登录")
                .setCancelText("不再提醒")
                .setDialogType(4)
                .setDismissCallback(new NormalDialogStyle3.NormalDialogStyle3Listener() {
                    @Override
                    public void onConfirm() {
                        LoginDialog.newInstance().show(fragmentManager, null);
                    }

                    @Override
                    public void onCancel() {
                        VipManager.getInstance().markSendVipNoRemind();
                    }

                    @Override
                    public void onShow() {
                        // The flag is cleared when the dialog actually shows, not when it is
                        // queued. A dialog that was queued but never shown can therefore still be
                        // offered by a later call.
                        DialogStaticConst.showSendVip = false;
                    }
                })
                .enqueue();
    }

    /**
     * Skipped once showActivityFlag is false; a coupon dialog showing clears it, and
     * DialogStaticConst.markActivityShown or resetAll set it again. Otherwise this requests the
     * activity list and enqueues one dialog for each coupon-type activity that is still under its
     * daily limit. Activities of other types are ignored.
     */
    public void showActivityDialogs(boolean userLogin) {

        Log.i(tag, "DialogControl,checkAndShowActivity: DialogStaticConst.SHOW_ACTIVITY = " + DialogStaticConst.showActivityFlag);
        if (!DialogStaticConst.showActivityFlag) {
            return;
        }

        dataSource.requestActivities(new ResultCallback<IotCustomizedActivityBean[]>() {
            @Override
            public void onSuccess(IotCustomizedActivityBean[] activityBeans) {
                if (activityBeans == null || activityBeans.length == 0) {
                    return;
                }

                // The date string from DateUtils is what the daily count is compared against, so a
                // stored record from another day never blocks.
                String today = DateUtils.getTodayDate();
                // Called once for each non-empty response, before any coupon dialog is enqueued.
                PopManager.getInstance().removeWithIdOne();

                for (int i = 0; i < activityBeans.length; i++) {

                    IotCustomizedActivityBean activityBean = activityBeans[i];

                    if (activityBean.isCouponType()) {
                        // Per-activity preference key that holds a JSON CountbyTime with a count
                        // and a date.
                        String key = "couponactivity_" + activityBean.getId();
                        // A push rate of 0 wipes the stored record. The read below then finds it
                        // empty, and the dialog is shown with no daily cap.
                        if (activityBean.getPushRate().intValue() == 0) {
                            AppPrefs.putString(key, "");
                        }
                        String record = AppPrefs.getStringDefault(key, "");

                        if (!TextUtils.isEmpty(record)) {

                            CountbyTime countbyTime = new Gson().fromJson(record, CountbyTime.class);
                            // Daily cap check. With pushRate 3, a record of count 2 dated today
                            // gives 2 >= 3 false, so the dialog shows and onShow stores count 3.
                            // The next run finds 3 >= 3 and skips it. A record dated yesterday
                            // fails the date test and never blocks.
                            if (TextUtils.equals(countbyTime.getTime(), today) && countbyTime.getCount() >= activityBean.getPushRate()) {
                                Log.i(tag, "DialogControl,checkAndShowActivity onSuccess: now activity id = " + activityBean.getId() + " has reach limit");
                                continue;
                            }

                            // The existing record is passed on so that onShow can increment it
                            // instead of starting over.
                            showCouponDialog(userLogin, key, today, countbyTime, activityBean, i);

                        } else {
                            showCouponDialog(userLogin, key, today,null, activityBean, i);
                        }


                    }

                }

            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.i(tag, "DialogControl,checkAndShowActivity onError:" + errorResponse.describe());
            }
        });
    }

    private void showCouponDialog(boolean isLogin, String key, String today, CountbyTime countbyTime, IotCustomizedActivityBean activityBean, int position) {
        new CouponReceiveDialog(activity, activityBean)
                .setPosition(position)
                .setListener(new CouponReceiveDialog.Listener() {

                    @Override
                    public void onShow() {
                        // A record from today is incremented in place and stored again. A missing
                        // or older record restarts at count 1 dated today. The count is written
                        // only when the dialog appears, so a dialog that was queued but not shown
                        // does not use up the limit.
                        if (countbyTime != null && TextUtils.equals(countbyTime.getTime(), today)) {
                            AppPrefs.putString(key, JsonUtil.toJson(countbyTime.setCount(countbyTime.getCount() + 1)));
                        } else {
                            CountbyTime countbyTime1 = new CountbyTime(1, today);
                            AppPrefs.putString(key, JsonUtil.toJson(countbyTime1));
                        }

                        // Any coupon dialog that appears closes the activity gate for later
                        // showActivityDialogs calls in this process.
                        DialogStaticConst.showActivityFlag = false;
                    }

                    @Override
                    public void onReceived() {
                         // The activity id is carried to the login dialog inside a LoginBundle
                         // with scene 30.
                         Map<String ,Long> extraParams = new HashMap<>();
                         extraParams.put("activityId", activityBean.getId());
                         LoginDialog.newInstance(new LoginBundle(30,extraParams,"优惠券弹框")).show(fragmentManager, null);
                    }
                    @Override
                    public void onDismiss() {

                    }

                })
                .enqueue();
    }

    /**
     * Two preconditions apply in both branches: the listen preference must be on, and the player
     * must have no current sound loaded. Otherwise nothing is offered.
     */
    public void showContinueListenDialog(boolean isLogin) {

        if (!PlayHistoryStore.getInstance().isListenPreference()) {
            return;
        }

        if (XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound() != null) {
            return;
        }

        // A logged-in user is gated by showHistoryListen and gets a dialog driven by server play
        // history. A user who is not logged in is gated by showContinueListen and gets a login
        // prompt, with no history fetched.
        if (isLogin) {
            if (!DialogStaticConst.showHistoryListen) {
                return;
            }

            dataSource.requestPlayHistory(new ResultCallback<IOTPage<IOTHistoryPlayRecordFull>>() {
                @Override
                public void onSuccess(IOTPage<IOTHistoryPlayRecordFull> historyPlayRecordFullIOTPage) {
                    checkAndShowContinueListen(historyPlayRecordFullIOTPage);
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    Log.i(tag, "DialogControl,checkAndShowActivity onError: fail to get play history code = " + errorResponse.describe());
                }
            });
        } else {

            if (!DialogStaticConst.showContinueListen) {
                return;
            }

            // Every outcome (either button or the timeout) clears showContinueListen, so this
            // prompt is offered at most once per process until resetAll.
            new TopDialogStyle2(activity)
                    .setContent("继续最新收听记录播放")
                    .setConfirmButton("登录账号", "断点续听未登录弹框-登录账号")
                    .setCancelButton("不再提醒", "断点续听未登录弹框-不再提醒")
                    .setAutoDismissDelay(6)
                    .setDialogType(8)
                    .setDismissCallback(new TopDialogStyle2.Callback() {
                        @Override
                        public void onConfirm() {
                            // Login scene 10 is the value for which
                            // DialogStaticConst.onLoginTypeChanged sets continueFromLogin. While
                            // that flag is set, checkAndShowContinueListen skips the resume
                            // dialog.
                            LoginDialog.newInstance(new LoginBundle(10,"断点续听")).show(fragmentManager, null);
                            DialogStaticConst.showContinueListen = false;
                        }

                        @Override
                        public void onCancel() {
                            DialogStaticConst.showContinueListen = false;
                        }

                        @Override
                        public void onTimeout() {
                            DialogStaticConst.showContinueListen = false;
                        }
                    })
                    .enqueue();
        }
    }


    /**
     * Offers to resume the given record under its title. Cancelling clears showContinueListen,
     * showHistoryListen and showActivity, and tapping the content clears them once addRecord
     * finishes, whatever its result. Clearing showActivity also blocks the subscribe-update check.
     */
    private void showResumeDialog(String title, IOTHistoryPlayRecordFull full) {
        new TopDialogStyle1(activity)
                .setTitle("根据上次记录续播：")
                .setContent(title)
                .setCancelText("不再提醒", "断点续听已登录弹框-不再提醒")
                .setDurationMillis(6)
                .setDialogType(8)
                .setDismissCallback(new TopDialogStyle1.TopDialogListener() {
                    @Override
                    public void onCancel() {
                        DialogStaticConst.showContinueListen = false;
                        DialogStaticConst.showHistoryListen = false;
                        DialogStaticConst.showActivity = false;
                    }

                    @Override
                    public void onContentClick() {

                        // The progress dialog covers the addRecord request and is dismissed in
                        // both callbacks.
                        showProgressDialog("正在获取上次记录的断点...");
                        new PlayHistoryModuleImpl().addRecord(full, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                dismissProgressDialog();

                                DialogStaticConst.showContinueListen = false;
                                DialogStaticConst.showHistoryListen = false;
                                DialogStaticConst.showActivity = false;
                            }

                            @Override
                            public void onError(ErrorResponse errorResponse) {
                                dismissProgressDialog();
                                DialogStaticConst.showContinueListen = false;
                                DialogStaticConst.showHistoryListen = false;
                                DialogStaticConst.showActivity = false;
                                Log.i(tag, "DialogControl,checkAndShowActivity onError: fail to continue listen because " + errorResponse.describe());
                            }
                        });
                    }
                })
                .enqueue();
    }

    /**
     * Takes the title from the first record of the filtered page, but first requires a record from
     * today or the past three days anywhere in the page. Content type 2 needs both a radio and a
     * program and uses the program name. Type 1 needs a track and uses its title. Any other type
     * keeps the empty title.
     */
    private void checkAndShowContinueListen(IOTPage<IOTHistoryPlayRecordFull> recordFullIOTPage) {
        String title = "";
        if (recordFullIOTPage == null || recordFullIOTPage.getItems() == null || recordFullIOTPage.getItems().size() == 0) {
            return;
        } else {
            if (!hasRecentListenHistory(recordFullIOTPage)){
                Log.i(tag, "DialogControl,checkAndShowContinueListen: no three day inner listen history, so not show continue listen");
                return;
            }
            // Index 0 is non-null here because DialogDataSource removes null records before this
            // callback runs.
            IOTHistoryPlayRecordFull full = recordFullIOTPage.getItems().get(0);
            if (full.getContentType() == 2) {
                IOTRadio ioTRadio = full.getRadio();
                if (ioTRadio == null) {
                    Log.i(tag, "DialogControl,checkAndShowContinueListen: history radio is null , so return");
                    return;
                }

                IOTProgram program = full.getProgram();
                if (program == null) {
                    Log.i(tag, "DialogControl,checkAndShowContinueListen: history program is null , so return");
                    return;
                }

                title = program.getProgramName();
            }


            if (full.getContentType() == 1) {
                IOTTrackFull trackFull = full.getTrack();

                if (trackFull == null) {
                    Log.i(tag, "DialogControl,checkAndShowContinueListen: track is null , so return");
                    return;
                }

                title = trackFull.getTitle();
            }

            // After a login started from the continue-listen prompt, the record goes to addRecord
            // straight away instead of asking again. The three flags are cleared whatever the
            // result.
            if (DialogStaticConst.continueFromLogin) {
                new PlayHistoryModuleImpl().addRecord(full, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        dismissProgressDialog();

                        DialogStaticConst.showContinueListen = false;
                        DialogStaticConst.showHistoryListen = false;
                        DialogStaticConst.showActivity = false;
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        dismissProgressDialog();
                        DialogStaticConst.showContinueListen = false;
                        DialogStaticConst.showHistoryListen = false;
                        DialogStaticConst.showActivity = false;
                        Log.i(tag, "DialogControl,checkAndShowActivity onError: fail to continue listen because " + errorResponse.describe());
                    }
                });
            } else {
                showResumeDialog(title, full);
            }
        }
    }

    /**
     * Returns true at the first record whose startedAt HistoryDateUtils judges to be today or
     * within three days. It returns false for a null item list, an empty list, or a page where no
     * record matches.
     */
    private boolean hasRecentListenHistory(IOTPage<IOTHistoryPlayRecordFull> recordFullIOTPage) {
        boolean need = false;
        if (recordFullIOTPage.getItems() == null) {
            return need;
        }
        for (IOTHistoryPlayRecordFull recordFull : recordFullIOTPage.getItems()){
            if (HistoryDateUtils.isWithinThreeDays(recordFull.getStartedAt())
                 || HistoryDateUtils.isToday(recordFull.getStartedAt())){
                need = true;
                break;
            }
        }

        return need;
    }

    /**
     * Gated by showActivity, which the resume and subscribe-update dialogs clear. It fetches play
     * history and runs the album-update check only when no recent listening is found, so users
     * with history from the last three days skip this check.
     */
    public void showSubscribeNewsDialog() {
        if (!DialogStaticConst.showActivity) {
            Log.i(tag, "DialogControl,checkAndShowSubscribeNews: return because 1~~~~~~");
            return;
        }

        dataSource.requestPlayHistory(new ResultCallback<IOTPage<IOTHistoryPlayRecordFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTHistoryPlayRecordFull> iotHistoryPlayRecordFullIOTPage) {

                // A null page, or one with no recent record, counts as having no history and goes
                // on to the update check.
                if (iotHistoryPlayRecordFullIOTPage == null || !hasRecentListenHistory(iotHistoryPlayRecordFullIOTPage)) {
                    showSubscribeUpdateDialog();
                } else {
                    Log.i(tag, "DialogControl,checkAndShowSubscribeNews return because 2~~~~~");
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.i(tag, "DialogControl,onError: return because 3~~~~~~");
                Log.i(tag, "DialogControl,checkAndShowSubscribeNews onError: fail to get play history " + errorResponse.describe());
            }
        });
    }

    /**
     * Requests album update info and enqueues a top dialog with the unread album count placed in
     * its text. A count of 0 is not filtered out. Confirm calls FragmentUtils.showCollect(0).
     * Confirm, cancel and timeout all clear showActivity, showHistoryListen and
     * showContinueListen.
     */
    private void showSubscribeUpdateDialog() {
        dataSource.requestAlbumUpdate(new ResultCallback<IOTAlbumUpdateInfo>() {
            @Override
            public void onSuccess(IOTAlbumUpdateInfo updateInfo) {
                // A null result queues nothing and clears no flag, so a later call can try again.
                if (updateInfo == null) {
                    Log.i(tag, "DialogControl,onSuccess: return because 4 ~~~~~~");
                    return;
                }

                int i = updateInfo.getUnread_album_count();
                new TopDialogStyle2(activity)
                        .setContent("您订阅的" + i + "张专辑有更新")
                        .setConfirmButton("查看更新", "订阅更新弹框-查看更新")
                        .setCancelButton("不再提醒", "订阅更新弹框-不再提醒")
                        .setAutoDismissDelay(6)
                        .setDialogType(10)
                        .setDismissCallback(new TopDialogStyle2.Callback() {
                            @Override
                            public void onConfirm() {
                                FragmentUtils.showCollect(0);
                                DialogStaticConst.showActivity = false;
                                DialogStaticConst.showHistoryListen = false;
                                DialogStaticConst.showContinueListen = false;
                            }

                            @Override
                            public void onCancel() {
                                DialogStaticConst.showActivity = false;
                                DialogStaticConst.showHistoryListen = false;
                                DialogStaticConst.showContinueListen = false;
                            }

                            @Override
                            public void onTimeout() {
                                DialogStaticConst.showActivity = false;
                                DialogStaticConst.showHistoryListen = false;
                                DialogStaticConst.showContinueListen = false;
                            }
                        })
                        .enqueue();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.i(tag, "DialogControl,onError: return because 5~~~~~");
                Log.i(tag, "DialogControl,checkAndCreateSubscribeNewsDialog onError:" + errorResponse.describe());
            }
        });
    }

    /**
     * Reuses one lazily created dialog, replacing its text before each show.
     */
    private  void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }

        progressDialog.setText(message);
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private  void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            return;
        }
    }
}
