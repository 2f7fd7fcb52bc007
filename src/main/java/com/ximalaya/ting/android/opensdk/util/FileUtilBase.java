/*
 * Fetches a track cover over HTTP on the AsyncTaskCompat pool, decodes and scales it, and posts
 * the bitmap or null to the caller's callback on the main thread. The URL is chosen on the calling
 * thread; the network call and decoding run on the pool.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import okhttp3.Request;
import okhttp3.Response;

/**
 * File and image helpers.
 */
public class FileUtilBase {

    public interface IBitmapDownOkCallBack {
        void onSuccess(Bitmap bitmap);
    }

    /**
     * Downloads the track's cover (large, else middle, else small) and scales it to width x height;
     * the callback gets it on the main thread, or null when there is no cover or it cannot be loaded.
     */
    public static void loadTrackCoverBitmap(Context context, Track track, final int width, final int height,
                                            final IBitmapDownOkCallBack callBack) {
        // A null track or three empty URLs leave coverUrl empty, so no request is made and the
        // callback still gets null.
        String url = track == null ? null : track.getCoverUrlLarge();
        if (TextUtils.isEmpty(url) && track != null) {
            url = track.getCoverUrlMiddle();
        }
        if (TextUtils.isEmpty(url) && track != null) {
            url = track.getCoverUrlSmall();
        }
        final String coverUrl = url;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AsyncTaskCompat.execute(() -> {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(coverUrl)) {
                // try-with-resources closes the response, and with it the body stream, whether
                // decoding succeeds or throws.
                try (Response response = BaseCall.getInstance().doSync(new Request.Builder().url(coverUrl).build())) {
                    if (response.isSuccessful() && response.body() != null) {
                        Bitmap decoded = BitmapFactory.decodeStream(response.body().byteStream());
                        if (decoded != null) {
                            // Scaled to exactly width x height with filtering, ignoring the
                            // source's aspect ratio; a stream BitmapFactory cannot decode gives
                            // null.
                            bitmap = Bitmap.createScaledBitmap(decoded, width, height, true);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logError("FileUtilBase", "cover load failed: " + coverUrl, e);
                }
            }
            final Bitmap result = bitmap;
            // Every path reaches here, so a non-null callback is called exactly once, with null on
            // any failure.
            if (callBack != null) {
                mainHandler.post(() -> callBack.onSuccess(result));
            }
        });
    }
}
