/*
 * Shows an image loaded through the app's Glide wrapper and draws it clipped to a rounded
 * rectangle or a circle. Callers chain one load* call, then optional shape and option setters,
 * then build(). build() checks that a source is set and starts a request that shows the
 * placeholder first. The request is skipped when the view's tag already holds the same parameter
 * string from an earlier successful load. Each draw rasterizes the current drawable to the padded
 * content size, wraps it in a BitmapShader on the shared paint, and fills the chosen shape with
 * that paint.
 */
package com.ximalaya.ting.android.car.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.image.XMGlide;
import com.ximalaya.ting.android.car.image.XMRequestBuilder;
import com.ximalaya.ting.android.car.image.XMRequestManager;
import com.ximalaya.ting.android.car.image.a.CircleTransform;

import java.io.File;

public class CarImageView extends AppCompatImageView {
    /**
     * Replaced on every draw by setUpShader, so it always matches the current drawable and view
     * size.
     */
    private BitmapShader bitmapShader;//渲染着色器
    private Matrix matrix;//矩阵
    private Paint bitmapPaint;
    private boolean mOpenLog = false;//开启日志
    /**
     * The four source fields are cleared together by reset(), so each load* call leaves only its
     * own source set; loadImage reads them in the order URL, resource, bitmap, file.
     */
    private int mLocalRes = 0;
    private String mNetUrl;
    private String mFileRes;
    private Bitmap mBitmap;
    /**
     * Not cleared by reset(), so a placeholder set once stays for later loads of this view.
     */
    private int mPlaceHolder = R.drawable.pic_place_holder_default;
    /**
     * Corner radius in pixels passed to drawRoundRect; 0 gives square corners.
     */
    private int mRadius = 0;
    private boolean mIsCircle;//圆形
    /**
     * When all four corner flags are false every corner is drawn round; once any is true, only the
     * flagged corners stay round.
     */
    private boolean mRoundTopLeft;
    private boolean mRoundTopRight;
    private boolean mRoundBottomLeft;
    private boolean mRoundBottomRight;
    /**
     * A non-zero colour makes loadImage add a CircleTransform built from it to the request
     * options.
     */
    private int mShaderColor = 0; //有色蒙层
    /**
     * Not cleared by reset() and not part of convertTag(), so once set every later build() reloads
     * and writes nothing to disk cache.
     */
    private boolean mNotCache = false; //不缓存
    private boolean mIsGif; //是否加载gif
    /**
     * Radius of the circle in pixels, set in onMeasure; onDraw uses it directly.
     */
    private int mCircleCenter;//圆形半径
    private RectF roundRect;//绘制区域
    /**
     * Only assigned in circle mode; onDraw uses width / 2 as the circle's centre on both axes.
     */
    private int width;

    public CarImageView(Context context) {
        this(context, null);
    }


    /**
     * The matrix and anti-aliased paint are created once here and reused by every setUpShader
     * call.
     */
    public CarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //圆形
        if (mIsCircle) {
            // Example: measured 120x100 with padding 10 on each side gives width 100, horizontal
            // and vertical padding 20, radius (100 - 20) / 2 = 40, and a forced 100x100 size.
            int minWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
            width = minWidth;
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            int paddingMin = Math.min(horizontalPadding, verticalPadding);
            mCircleCenter = (width - paddingMin) / 2;
            setMeasuredDimension(width, width);
        }
        // roundRect uses the measured sizes. onSizeChanged also replaces it for non-circle views
        // when the size changes.
        roundRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Circle mode keeps the rect made in onMeasure, since its size was forced square there.
        if (!mIsCircle) {
            roundRect = new RectF(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOpenLog)
            Log.e("mikilangkilo", "CarImageView/onDraw: getDrawable() == null ? " + (getDrawable() == null));
        //先从父类拿到图片渲染
        if (getDrawable() == null) return;

        // super.onDraw is never called, so the ImageView's own drawing is replaced; the image only
        // shows through the shader-filled shapes below.
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // Must run before any shape is drawn, because the shapes get their pixels only from the
        // shader on bitmapPaint.
        setUpShader();

        //如果圆形，使用mCircleCenter
        //设置渲染
        if (!mIsCircle) {
            if (mOpenLog)
                Log.e("mikilangkilo", "CarImageView/onDraw: " +
                        "w = " + roundRect.width() + ",h = " + roundRect.height() + ",radius = " + mRadius);
            if (roundRect == null) return;

            // Fills the whole rect with all four corners rounded by mRadius.
            canvas.drawRoundRect(roundRect, mRadius, mRadius, bitmapPaint);

            // With no corner flag set the result stays fully rounded, so the corner patches below
            // are skipped.
            if(!(mRoundBottomRight || mRoundBottomLeft || mRoundTopRight || mRoundTopLeft)) return;
            // Each unflagged corner gets an mRadius-sized square painted with the same shader over
            // it, which squares that corner. Example: roundTop() sets only the top flags, so the
            // two bottom squares are drawn and only the top corners stay round.
            if (!mRoundTopLeft) {
                canvas.drawRect(paddingLeft, paddingTop, mRadius, mRadius, bitmapPaint);
            }
            if (!mRoundTopRight) {
                canvas.drawRect(roundRect.right - mRadius, paddingTop, roundRect.right,
                        mRadius, bitmapPaint);
            }
            if (!mRoundBottomLeft) {
                canvas.drawRect(paddingLeft, roundRect.bottom - mRadius, mRadius,
                        roundRect.bottom, bitmapPaint);
            }
            if (!mRoundBottomRight) {
                canvas.drawRect(roundRect.right - mRadius, roundRect.bottom - mRadius,
                        roundRect.right, roundRect.bottom, bitmapPaint);
            }
        } else {
            //圆形
            canvas.drawCircle( width / 2,  width / 2, mCircleCenter, bitmapPaint);//onMeasure方法里mCircleCenter已经赋值，直接用就好
        }
    }

    private void setUpShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            if (mOpenLog)
                Log.e("mikilangkilo", "return");
            return;
        }

        // A drawable with no intrinsic size cannot be turned into a bitmap, because
        // Bitmap.createBitmap rejects a zero width or height.
        if (!(drawable.getIntrinsicHeight() > 0 && drawable.getIntrinsicWidth() > 0)) {
            if (mOpenLog)
                Log.e("mikilangkilo", "return because drawable width or height = 0");
            return;
        }

        // Target size is the content box: measured size minus padding on each axis.
        Bitmap bitmap = zoomDrawable(getDrawable(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        if (mOpenLog)
            Log.e("mikilangkilo", "CarImageView/setUpShader: " +
                    "measurewidth = " + getMeasuredWidth() + ",paddingleft = " + getPaddingLeft()+",paddingright = " + getPaddingRight()
            + ",measureheight = " + getMeasuredHeight() + ",paddingtop = " + getPaddingTop() + ",paddingbottom = "+ getPaddingBottom());
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifts the shader by the left and top padding, so the scaled bitmap starts inside the
        // padding; CLAMP repeats its edge pixels outside it.
        matrix.setTranslate(getPaddingLeft(), getPaddingTop());
        bitmapShader.setLocalMatrix(matrix);
        bitmapPaint.setShader(bitmapShader);
    }

    /**
     * Stretches each axis on its own, so aspect ratio is not kept. Example: a 200x100 drawable for
     * a 100x100 content box gives scaleWidth 0.5, scaleHeight 1.0 and a 100x100 result.
     */
    private Bitmap zoomDrawable(Drawable drawable, int w, int h) {

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap oldBmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);

        if (mOpenLog)
            Log.e("mikilangkilo", "CarImageView/zoomDrawable: " + ScreenUtil.isLandscape() + "," +
                "scaleHeight = " + scaleHeight + "\n" +
                ",scaleWidth = " + scaleWidth + "\n" +
                ",w = " + w + "\n" +
                ",h = " + h + "\n" +
                ",width =" + width + "\n" +
                ",height =" + height);
        // Applying the scale matrix to the full source bitmap yields a bitmap of about w x h, with
        // filtering enabled.
        Bitmap newBmp = Bitmap.createBitmap(oldBmp, 0, 0, width, height, matrix, true);

        return newBmp;
    }

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap; non-opaque drawables get
     * ARGB_8888 to keep alpha, opaque ones use RGB_565.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 将Drawable转换为Bitmap：
     * BitmapDrawable直接返回其Bitmap，其他类型绘制到新建的Bitmap上
     *
     * @param drawable 要转换的drawable
     * @return 转换后的bitmap
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        if (mOpenLog) {
            Log.e("mikilangkilo", "CarImageView/drawableToBitamp: url = " + mNetUrl);
            Log.e("mikilangkilo", "CarImageView/drawableToBitamp: is bitmap drawable = " + (drawable instanceof BitmapDrawable));
            Log.e("mikilangkilo", "CarImageView/drawableToBitamp: " +
                    "IntrinsicWidth = " + drawable.getIntrinsicWidth() + ",IntrinsicHeight" + drawable.getIntrinsicHeight());
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        //拿到画布
        Canvas canvas = new Canvas(bitmap);
        //设置绘制区域
        drawable.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h -
                getPaddingBottom());
        drawable.draw(canvas);//再把drawable画到我们的画布上，最终bitmap就是这个drawable的bitmap
        return bitmap;
    }


    /************
     *
     *
     * 以下方法用来API使用方法
     *
     *
     *************/

    public CarImageView reset() {
        // Clears the source and every shape setting, so radius, circle and corner calls must come
        // after the load* call, which resets first; mPlaceHolder, mNotCache and mOpenLog are kept.
        mLocalRes = 0;
        mNetUrl = null;
        mFileRes = null;
        mRadius = 0;
        mIsCircle = false;
        mBitmap = null;
        mRoundTopLeft = false;
        mRoundTopRight = false;
        mRoundBottomLeft = false;
        mRoundBottomRight = false;
        mShaderColor = 0;
        mIsGif = false;
        return this;
    }

    public CarImageView loadLocalRes(int localRes) {
        reset();
        this.mLocalRes = localRes;
        return this;
    }

    public CarImageView loadFileRes(String fileRes) {
        reset();
        this.mFileRes = fileRes;
        return this;
    }

    public CarImageView loadNetRes(String netUrl) {
        reset();
        this.mNetUrl = netUrl;
        return this;
    }

    public CarImageView loadBitmap(Bitmap bitmap) {
        reset();
        this.mBitmap = bitmap;
        return this;
    }


    /**
     * Makes loadImage request a GIF instead of a bitmap; reset() turns it off again.
     */
    public CarImageView asGif() {
        mIsGif = true;
        return this;
    }

    public CarImageView asGif(boolean isGif) {
        mIsGif = isGif;
        return this;
    }

    public CarImageView placeHolder(int placeHolder) {
        mPlaceHolder = placeHolder;
        return this;
    }

    public CarImageView radius(int radius) {
        mRadius = radius;
        return this;
    }

    /**
     * Takes effect at the next measure pass, which computes the square size and radius.
     */
    public CarImageView circle() {
        mIsCircle = true;
        return this;
    }

    public CarImageView roundTopLeft() {
        mRoundTopLeft = true;
        return this;
    }

    public CarImageView roundTopRight() {
        mRoundTopRight = true;
        return this;
    }

    public CarImageView roundBottomLeft() {
        mRoundBottomLeft = true;
        return this;
    }

    public CarImageView roundBottomRight() {
        mRoundBottomRight = true;
        return this;
    }

    /**
     * roundLeft, roundRight, roundTop and roundBottom each set two corner flags; combining calls
     * adds flags and never clears them.
     */
    public CarImageView roundLeft() {
        mRoundBottomLeft = true;
        mRoundTopLeft = true;
        return this;
    }

    public CarImageView roundRight() {
        mRoundTopRight = true;
        mRoundBottomRight = true;
        return this;
    }

    public CarImageView roundTop() {
        mRoundTopLeft = true;
        mRoundTopRight = true;
        return this;
    }

    public CarImageView roundBottom() {
        mRoundBottomLeft = true;
        mRoundBottomRight = true;
        return this;
    }

    /**
     * Any non-zero colour enables the extra transform in loadImage; 0 means none.
     */
    public CarImageView shader(int shaderColor) {
        mShaderColor = shaderColor;
        return this;
    }

    public CarImageView notCache() {
        mNotCache = true;
        return this;
    }

    public CarImageView openLog() {
        mOpenLog = true;
        return this;
    }

    /**
     * Nothing is loaded until this is called; setters alone only change fields.
     */
    public void build() {
        //数据合法校验
        if (!checkParams()) return;

        loadImage();
    }

    /**
     * 参数校验
     */
    private boolean checkParams() {
        //图片为空
        if (TextUtils.isEmpty(mNetUrl) && (mLocalRes == 0) && mBitmap == null && mFileRes == null) {
            // When no source is set the placeholder is shown and no request starts; mFileRes is
            // only tested for null, so an empty file name still passes.
            setImageResource(mPlaceHolder);
            return false;
        }
        return true;
    }

    /**
     * Starts a request only when the parameter string differs from the one stored on the view or
     * caching is off. The placeholder is shown at once and the drawable is cleared just before the
     * request is sent. Memory cache is always skipped, and disk cache is used unless notCache()
     * was called.
     */
    @SuppressLint("CheckResult")
    private void loadImage() {
        if (mOpenLog) {
            Log.e("mikilangkilo", "CarImageView/loadImage: " + this.hashCode());
            Log.e("mikilangkilo", "CarImageView/loadImage: params = " + convertTag());
        }
        //判断缓存的taglog在内在中
        String cached = (String) this.getTag(R.id.tag_load_params);
        // Reloading when the stored tag matches would cause flicker and repeat work for identical
        // parameters, for example when a list view is rebound.
        if (!TextUtils.equals(cached, convertTag()) || mNotCache) {
            //不缓存
            setImageResource(mPlaceHolder);
            //开始加载
            XMRequestManager requestManager = XMGlide.with(this);
            XMRequestBuilder dragonRequestBuilder;
            // The request type must be chosen before the format and cache options are set on the
            // builder.
            if (mIsGif) {
                dragonRequestBuilder = requestManager.asGif();
            } else {
                dragonRequestBuilder = requestManager.asBitmap();
            }
            //设置图片格式
            dragonRequestBuilder.format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(true)
                    .diskCacheStrategy(mNotCache ? DiskCacheStrategy.NONE :
                            DiskCacheStrategy.AUTOMATIC)
                    .dontTransform();

            // Only the first non-empty source in this order is used: URL, then resource id, then
            // bitmap, then file.
            if (!TextUtils.isEmpty(mNetUrl)) {
                dragonRequestBuilder.loadString(mNetUrl);
            } else if (mLocalRes != 0) {
                dragonRequestBuilder.loadResourceId(mLocalRes);
            } else if (mBitmap != null) {
                dragonRequestBuilder.loadBitmap(mBitmap);
            } else if (mFileRes != null) {
                // mFileRes is read as a path relative to the external storage root.
                File file = new File(Environment.getExternalStorageDirectory(), mFileRes);
                dragonRequestBuilder.loadFile(file);
            } else {
                dragonRequestBuilder.loadResourceId(mPlaceHolder);
            }

            // dontTransform is set again on these options; the CircleTransform below is added only
            // for a non-zero shader colour.
            RequestOptions options = new RequestOptions().dontTransform();

            if (mShaderColor != 0) {
                options = options.transform(new CircleTransform(mShaderColor));
            }
            dragonRequestBuilder.apply(options);
            //清空之前的bitmap
            this.setImageDrawable(null);

            // On success the current parameter string is stored as the tag, so an identical later
            // build() is skipped. On failure the tag is cleared so the next build() retries, and
            // the error image is shown. Both return false, so Glide still does its normal handling
            // of the target.
            dragonRequestBuilder.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    //清空缓存
                    setTag(R.id.tag_load_params, null);
                    setImageResource(R.drawable.pic_error_default);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource
                        dataSource, boolean isFirstResource) {
                    //设置缓存
                    setTag(R.id.tag_load_params, convertTag());
                    return false;
                }
            }).into(this);
        } else {
            // This line logs even when logging is off.
            Log.e("mikilangkilo", "CarImageView/loadImage: return because cached " + this.hashCode());
        }
    }

    /**
     * Cache key for the loaded state.
     */
    private String convertTag() {
        // Every load and shape field goes into the key, so changing any of them forces a reload;
        // mBitmap adds its string form, and mNotCache and mOpenLog are left out.
        String params = "mLocalRes:" + mLocalRes +
                "\n,mNetUrl:" + mNetUrl +
                "\n,mBitmap:" + mBitmap +
                "\n,mFileRes:" + mFileRes +
                "\n,mPlaceHolder:" + mPlaceHolder +
                "\n,mIsGif:" + mIsGif +
                "\n,mRadius:" + mRadius +
                "\n,mIsCircle:" + mIsCircle +
                "\n,mRoundTopLeft:" + mRoundTopLeft +
                "\n,mRoundTopRight:" + mRoundTopRight +
                "\n,mRoundBottomLeft:" + mRoundBottomLeft +
                "\n,mRoundBottomRight:" + mRoundBottomRight +
                "\n,mShaderColor:" + mShaderColor;
        return params;
    }
}
