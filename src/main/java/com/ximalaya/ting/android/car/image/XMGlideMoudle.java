package com.ximalaya.ting.android.car.image;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.b.a.k;
import com.bumptech.glide.load.b.a.m;
import com.bumptech.glide.load.b.b.h;
import com.bumptech.glide.load.b.b.j;

public class XMGlideMoudle extends com.bumptech.glide.c.a_2 {
    private static final String TAG = XMGlideMoudle.class.getSimpleName();

    @Override
    public void a(Context context, GlideBuilder builder) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory; the memory info
            // is read but not used.
            builder.a(com.bumptech.glide.e.g.a(com.bumptech.glide.load.b_2.PREFER_RGB_565));
        }

        //线程池配置
        builder.a(com.bumptech.glide.load.b.c.a_2.b(Runtime.getRuntime().availableProcessors() * 2, "lowStrategy", new com.bumptech.glide.load.b.c.a_2.b_2() {
            @Override
            public void a(Throwable t) {
                t.printStackTrace();
            }
        }));


        // Both factors of 1.2 scale the computed cache and pool screen counts up by 20%.
        j calculator = new j.a_2(context).a(1.2f).b(1.2f).a();
        Log.d(TAG, "Calculation complete, Calculated memory cache size: " +
                Formatter.formatFileSize(context, calculator.a()) +
                ", pool size: " +
                Formatter.formatFileSize(context, calculator.b()) +
                ", byte array size: " +
                Formatter.formatFileSize(context, calculator.c())
        );
        // 构造内存缓存
        builder.a(new m(calculator.a()));
        // 构造位图池
        builder.a(new h(calculator.b()));
        // 构造ByteArray池
        builder.a(new k(calculator.c()));
    }
}
