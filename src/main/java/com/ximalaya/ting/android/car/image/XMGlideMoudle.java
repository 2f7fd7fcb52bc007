/*
 * Glide app module that configures the builder before Glide starts: an RGB_565 default decode
 * format, a source executor sized from the processor count, and memory cache, bitmap pool and
 * array pool sizes taken from one MemorySizeCalculator.
 */
package com.ximalaya.ting.android.car.image;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class XMGlideMoudle extends AppGlideModule {
    private static final String TAG = XMGlideMoudle.class.getSimpleName();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // RGB_565 becomes the default only when the ActivityManager service is available;
        // otherwise Glide keeps its own default format.
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565));
        }

        //线程池配置
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(Runtime.getRuntime().availableProcessors() * 2, "lowStrategy", new GlideExecutor.UncaughtThrowableStrategy() {
            @Override
            public void handle(Throwable t) {
                t.printStackTrace();
            }
        }));


        // Both targets are 1.2 screens of ARGB pixels: a 1920x1080 screen is 8,294,400 bytes,
        // which gives about 9.95 MB each, subject to the calculator's memory-class cap.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(1.2f).setBitmapPoolScreens(1.2f).build();
        // Logs the computed sizes at debug level; the same calculator values are then used for the
        // cache and pools.
        Log.d(TAG, "Calculation complete, Calculated memory cache size: " +
                Formatter.formatFileSize(context, calculator.getMemoryCacheSize()) +
                ", pool size: " +
                Formatter.formatFileSize(context, calculator.getBitmapPoolSize()) +
                ", byte array size: " +
                Formatter.formatFileSize(context, calculator.getArrayPoolSizeInBytes())
        );
        // 构造内存缓存
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
        // 构造位图池
        builder.setBitmapPool(new LruBitmapPool(calculator.getBitmapPoolSize()));
        // 构造ByteArray池
        builder.setArrayPool(new LruArrayPool(calculator.getArrayPoolSizeInBytes()));
    }
}
