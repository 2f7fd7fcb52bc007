/*
 * Fetches the boot-page advertisement from the server, caches its four images and one audio track
 * in the image cache directory, and hands out paths for showing and playing them.
 * refreshAdvertisement requests the ad, retrying on error, and downloads the parts on a new
 * thread. updateAd instead checks the cache and starts WorkService when anything does not match.
 * Each cached part has a save-time key in the preference store. After a successful download the
 * key holds the bean's upTime, after a failed one it is reset to 0, and the path getters return a
 * path only while that key equals the caller's id.
 */
package com.ximalaya.ting.android.car.manager;

import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.device.FileDownloader;
import com.ximalaya.ting.android.car.carbusiness.prefs.PreferenceStore;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AdvertisementApi;
import com.ximalaya.ting.android.car.image.XMGlide;
import com.ximalaya.ting.android.car.opensdk.model.advertisement.AdvertisementBean;
import com.ximalaya.ting.android.car.service.WorkService;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.ErrorBody;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.SoundFileCache;

import java.io.File;

/**
 * 开机广告，提供刷新，下载，播放等功能
 */
public class AdvertisementManager {
    /**
     * 日志标签
     */
    private static final String TAG = "a";
    /**
     * Preference store used by every method here; its five save-time keys record which upTime each
     * cached file belongs to.
     */
    private KeyValueStore prefs
            = PreferenceStore.open("ting_car_advertisement");

    /**
     * 当前的文件路径
     */
    private static String currentPath;

    /**
     * 获取单例
     */
    public static AdvertisementManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 请求广告
     */
    public void requestAdvertisement(ResultCallback<AdvertisementBean> callback) {
        // Only passes the callback through; fetchAdvertisement supplies the callback that retries
        // and downloads.
        AdvertisementApi.loadBootPageAdvertisement(callback);
    }

    /**
     * 更新广告，内部已经判断是否需要更新
     */
    public void updateAd(AdvertisementBean bean) {
        // isAdCached needs all five save times equal to the bean's upTime and all five files
        // present; e.g. saved times of 100 with an upTime of 120 fail, so WorkService is started.
        if (isAdCached(bean)) {
            Log.i(TAG, "AdvertisementManager,updateAd: this ad has downloaded");
        } else {
            Log.i(TAG, "AdvertisementManager,updateAd: dont have this ad ,begin download");
            WorkService.start(AppContext.getContext(), "GG");
        }
    }


    /**
     * 保存的这5个广告id都相同,并且文件也存在,那么就不用再次下载了
     * @param adBean 服务器返回的广告数据
     */
    private boolean isAdCached(AdvertisementBean adBean){
        // A key never written reads as 0, so on a fresh install the five times are equal but match
        // only a bean whose upTime is 0.
        long saveTimeLogoV = prefs.getLongDefault("ad_logo_v_save_time", 0);
        long saveTimeLogoH = prefs.getLongDefault("ad_logo_h_save_time", 0);
        long saveTimeCoverV = prefs.getLongDefault("ad_cover_v_save_time", 0);
        long saveTimeCoverH = prefs.getLongDefault("ad_cover_h_save_time", 0);
        long saveTimeTrack = prefs.getLongDefault("ad_track_save_time", 0);
        //全部相同
        boolean allSame = saveTimeLogoV == saveTimeLogoH && saveTimeLogoH == saveTimeCoverV
                && saveTimeCoverV == saveTimeCoverH && saveTimeCoverH == saveTimeTrack
                && saveTimeTrack == adBean.getUpTime();
        // && short-circuits, so the files are only checked when every save time matches.
        return allSame && fileExists(resolvePath("adTrack.mp3"))
                && fileExists(resolvePath("adCoverV"))
                && fileExists(resolvePath("adCoverH"))
                && fileExists(resolvePath("adLogoH"))
                && fileExists(resolvePath("adLogoV"));
    }



    /**
     * 刷新广告
     */
    public void refreshAdvertisement() {
        // Starts the attempt counter at 1; onError retries while it is at most 4, so one call
        // makes up to five requests.
        fetchAdvertisement(1);
    }

    /**
     * seed is the number of the current attempt, captured by the anonymous callback below.
     */
    private void fetchAdvertisement(final int seed) {
        Log.i(TAG, "AdvertisementManager,updateAdvertisement: begin seed = " + seed);
        requestAdvertisement(new ResultCallback<AdvertisementBean>() {
            @Override
            public void onSuccess(AdvertisementBean advertisementBean) {
                if (advertisementBean == null) {
                    Log.i(TAG, "AdvertisementManager,onSuccess: no ad");
                    return;
                }
                Log.i(TAG, "AdvertisementManager,onSuccess: " + Thread.currentThread().getName());
                // downloadFile only returns once each image download reports a result, so the
                // downloads run on a new thread rather than on the callback's thread.
                new Thread(() -> cacheAdvertisement(advertisementBean)).start();
            }

            private void cacheAdvertisement(AdvertisementBean advertisementBean) {
                downloadAdvertisement(advertisementBean);
            }

            @Override
            public void onError(ErrorResponse error) {
                // Trace: errors at seeds 1 to 4 each request again with seed + 1, and the error at
                // seed 5 only logs, which ends the chain; retries follow one another with no
                // delay.
                if (seed > 4) {
                    Log.i(TAG, "WorkService,onError: fail to get ad above 4 times," + error.describe());
                } else {
                    Log.i(TAG, "WorkService,onError: faile to get ad " + seed + " times," + error.describe());
                    fetchAdvertisement(seed + 1);
                }
            }
        });
    }


    /**
     * 正式下载
     * @param adBean 广告数据
     */
    private void downloadAdvertisement(AdvertisementBean adBean) {
        // All saved times are read before any key is written, so every check below compares
        // against the state at entry.
        Log.i(TAG, "AdvertisementManager,downAdvertiseMent: formally download");
        long saveTimeLogoV = prefs.getLongDefault("ad_logo_v_save_time", 0);
        long saveTimeLogoH = prefs.getLongDefault("ad_logo_h_save_time", 0);
        long saveTimeCoverV = prefs.getLongDefault("ad_cover_v_save_time", 0);
        long saveTimeCoverH = prefs.getLongDefault("ad_cover_h_save_time", 0);
        long saveTimeTrack = prefs.getLongDefault("ad_track_save_time", 0);
        // A part is fetched when the bean carries it and either needUpdate flags its saved time or
        // its file is missing; the same pattern repeats for each image and for the track.
        if (adBean.hasCoverH() && (adBean.needUpdate(saveTimeCoverH)
                || !fileExists(resolvePath("adCoverH")))
        ) {
            boolean coverH = downloadFile(adBean.getCoverH().getImageCover(),
                    "adCoverH");
            if (coverH) {
                Log.i(TAG, "AdvertisementManager,downAdvertiseMent: down coverH success, path = "
                        + resolvePath("adCoverH"));
                // upTime is recorded only after success, and that is what lets isAdCached and the
                // path getters treat this part as current.
                prefs.putLong("ad_cover_h_save_time", adBean.getUpTime());
            } else {
                Log.i(TAG, "AdvertisementManager,downAdvertiseMent: down coverH failure");
                // Resetting the key to 0 means isAdCached and the path getters no longer match
                // this ad's upTime, unless that upTime is 0.
                prefs.putInt("ad_cover_h_save_time", 0);
            }
        } else {
            Log.i(TAG, "AdvertisementManager,downAdvertiseMent: coverH has downloaded, path = "
                    + resolvePath("adCoverH"));
        }

        if (adBean.hasCoverV() && (adBean.needUpdate(saveTimeCoverV)
                || !fileExists(resolvePath("adCoverV")))
        ) {
            boolean coverV = downloadFile(adBean.getCoverV().getImageCover(),
                    "adCoverV");
            if (coverV) {
                Log.i(TAG, "AdvertisementManager,downAdvertiseMent: down coverV success, path = "
                        + resolvePath("adCoverV"));
                prefs.putLong("ad_cover_v_save_time", adBean.getUpTime());
            } else {
                Log.i(TAG, "AdvertisementManager,downAdvertiseMent: down coverH failure");
                prefs.putInt("ad_cover_v_save_time", 0);
            }
        } else {
            Log.i(TAG, "AdvertisementManager,downAdvertiseMent: coverV has downloaded, path = "
                    + resolvePath("adCoverV"));
        }

        if (adBean.hasLogoH() && (adBean.needUpdate(saveTimeLogoH)
                || !fileExists(resolvePath("adLogoH")))
        ) {
            boolean logoH = downloadFile(adBean.getLogoH().getImageCover(),
                    "adLogoH");
            if (logoH) {
                Log.i(TAG, "AdvertisementManager,downAdvertiseMent: down logoH success, path = "
                        + resolvePath("adLogoH"));
                prefs.putLong("ad_logo_h_save_time", adBean.getUpTime());
            } else {
                Log.i(TAG, "AdvertisementManager,downAdvertiseMent: down logoH failure");
                prefs.putInt("ad_logo_h_save_time", 0);
            }
        } else {
            Log.i(TAG, "AdvertisementManager,downAdvertiseMent: logoh has downloaded, path = "
                    + resolvePath("adLogoH"));
        }

        if (adBean.hasLogoV() && (adBean.needUpdate(saveTimeLogoV)
                || !fileExists(resolvePath("adLogoV")))
        ) {
            boolean logoV = downloadFile(adBean.getLogoV().getImageCover(),
                    "adLogoV");
            if (logoV) {
                Log.i(TAG, "AdvertisementManager,downAdvertiseMent: down logov success, path = "
                        + resolvePath("adLogoV"));
                prefs.putLong("ad_logo_v_save_time", adBean.getUpTime());
            } else {
                Log.i(TAG, "AdvertisementManager,downAdvertiseMent: down logov failure");
                prefs.putInt("ad_logo_v_save_time", 0);
            }
        } else {
            Log.i(TAG, "AdvertisementManager,downAdvertiseMent: logov has downloaded, path = "
                    + resolvePath("adLogoV"));
        }

        if (adBean.hasTrack() && (adBean.needUpdate(saveTimeTrack)
                || !fileExists(resolvePath("adTrack.mp3")))
        ) {
            // The track goes through downloadTrack with a null callback, so its result is only
            // logged and stored in its save-time key.
            downloadTrack(adBean, null);
        } else {
            Log.i(TAG, "AdvertisementManager,downAdvertiseMent: track has downloaded, path = "
                    + resolvePath("adTrack.mp3"));
        }
    }

    /**
     * 往封面路径下载开机广告的音频
     */
    public void downloadTrack(AdvertisementBean adBean, IDataCallBack<String> callback) {
        // If the saved time already equals upTime and the file exists, this returns success
        // without downloading again.
        long savedTime = prefs.getLong("ad_track_save_time");
        if (savedTime == adBean.getUpTime() && fileExists(resolvePath("adTrack.mp3"))) {
            if (callback != null) {
                callback.onSuccess(resolvePath("adTrack.mp3"));
            }
            return;
        }

        // This check comes after the cache check, so a bean without a track still reports success
        // when the saved time matches and the file exists.
        if (!adBean.hasTrack()) {
            if (callback != null) {
                // A missing track is reported with code -1 and message "notrack", while a failed
                // download forwards the downloader's own ErrorBody.
                callback.onError(new ErrorBody(-1, "notrack"));
            }
            return;
        }
        SoundFileCache.downloadSoundFile(AppContext.getContext(), adBean.getTrackUrl(),
                resolvePath("adTrack.mp3"), new IDataCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.i(TAG, "AdvertisementManager,downAdvertiseMent: down track success, path = "
                                + resolvePath("adTrack.mp3"));
                        // Storing upTime here is what the cache check at the top of this method
                        // compares against on the next call.
                        prefs.putLong("ad_track_save_time", adBean.getUpTime());
                        if (callback != null) {
                            callback.onSuccess(s);
                        }
                    }

                    @Override
                    public void onError(ErrorBody e) {
                        Log.i(TAG, "AdvertisementManager,downAdvertiseMent: down track failure"
                                + e.getMessage());
                        if (callback != null) {
                            callback.onError(e);
                        }
                        // The callback is told first, then the save time is reset so that the next
                        // call downloads again instead of returning the old file.
                        prefs.putInt("ad_track_save_time", 0);
                    }
                });
    }

    /**
     * 播放广告
     */
    public void playAdvertisement(String path) {
        // The file is checked only for the log; playAdsFile is called even when the path does not
        // exist.
        File file = new File(path);
        Log.i(TAG, "AdvertisementManager,playAdvertisementFile: now play " + path
                + ",file exist = " + file.exists());
        XmPlayerManager.getInstance(AppContext.getContext()).playAdsFile(path);
    }

    public void setCurrentPath(String path) {
        // currentPath is static, so the value is shared by the whole process rather than held per
        // instance; no other method in this class reads or writes it.
        currentPath = path;
    }

    public String getCurrentPath() {
        return currentPath;
    }


    /**
     * 暂停播放
     */
    public void pausePlayback() {
        XmPlayerManager.getInstance(AppContext.getContext()).pause();
    }



    /**
     * 执行下载
     */
    private boolean downloadFile(String url, String name) {
        String path = resolvePath(name);
        // The old file is deleted first; if deleteFile reports false, && skips the download and
        // false is returned, so the caller resets that part's save time.
        return FileDownloader.deleteFile(path) && FileDownloader.downloadImage(url, path);
    }

    /**
     * 广告缓存的路径
     */
    private String resolvePath(String name) {
        // All five parts share the image cache directory under fixed names, so a new ad overwrites
        // the files of the previous one.
        return XMGlide.getCacheDir(AppContext.getContext()) + "/" + name;
    }

    /**
     * 封面路径
     * @param currentId 当前的id
     */
    public String getCoverVPath(long currentId) {
        // A path is returned only when the stored save time equals currentId, e.g. a saved time of
        // 100 gives the path for 100 and null for 99; the file's existence is not checked.
        if (prefs.getLongDefault("ad_cover_v_save_time", 0) != currentId) {
            return null;
        }
        return resolvePath("adCoverV");
    }

    /**
     * Same rule as getCoverVPath, applied to the adCoverH file and its key.
     */
    public String getCoverHPath(long currentId) {
        if (prefs.getLongDefault("ad_cover_h_save_time", 0) != currentId) {
            return null;
        }
        return resolvePath("adCoverH");
    }

    /**
     * Same rule as getCoverVPath, applied to the adLogoH file and its key.
     */
    public String getLogoHPath(long currentId) {
        if (prefs.getLongDefault("ad_logo_h_save_time", 0) != currentId) {
            return null;
        }
        return resolvePath("adLogoH");
    }


    /**
     * Same rule as getCoverVPath, applied to the adLogoV file and its key.
     */
    public String getLogoVPath(long currentId) {
        if (prefs.getLongDefault("ad_logo_v_save_time", 0) != currentId) {
            return null;
        }
        return resolvePath("adLogoV");
    }

    private boolean fileExists(String path){
        return new File(path).exists();
    }

    /**
     * 单例
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the single instance is
         * created lazily through class initialisation.
         */
        static AdvertisementManager INSTANCE = new AdvertisementManager();
    }
}
