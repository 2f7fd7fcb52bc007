/*
 * A process-wide singleton holds the car mode: 4097 for normal and 4098 for kid, per the field
 * comment. The mode is persisted in AppPrefs under "car_mode", alongside the last known screen
 * orientation. attach reads both and registers for configuration changes, and release undoes this
 * and resets the mode in memory. setCarMode stores the new mode and notifies listeners on the main
 * thread. The view helpers choose backgrounds, colours, indicator drawables and Lottie animations
 * from the current mode. Rotating from landscape to portrait while in kid mode switches back to
 * normal and shows a toast.
 */
package com.ximalaya.ting.android.car.manager;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.PageNameRegistry;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CarModeModule extends BaseModule implements ComponentCallbacks {

    /**
     * The instance is created on the first getInstance call.
     */
    private final static LazySingleton<CarModeModule> instanceHolder = new LazySingleton<CarModeModule>() {
        @Override
        protected CarModeModule createInstance() {
            return new CarModeModule();
        }
    };
    // 4097 普通模式，4098 儿童模式
    private int carMode = 4097;
    /**
     * addListener keeps this list free of duplicates, so each listener is notified once per
     * change.
     */
    private List<CarModeListener> listeners = new ArrayList<CarModeListener>();
    //屏幕方向
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    private CarModeModule() {
    }

    public static CarModeModule getInstance() {
        return instanceHolder.get();
    }


    @Override
    public void attach(Context context) {
        ((Application) getAppContext().getApplicationContext()).registerComponentCallbacks(this);
        // When nothing is stored yet, the app starts in normal mode.
        carMode = AppPrefs.getIntDefault("car_mode", 4097);
        // The starting orientation is seeded here so that the first configuration change has a
        // value to compare against.
        orientation = getAppContext().getResources().getConfiguration().orientation;
    }

    @Override
    public void release() {
        ((Application) getAppContext().getApplicationContext()).unregisterComponentCallbacks(this);
        listeners.clear();
        // Only the in-memory mode is reset; the value stored in AppPrefs stays as it was.
        carMode = 4097;
    }

    public int getCarMode() {
        return carMode;
    }


    /**
     * 切换当前模式，儿童<->正常
     */
    public void toggleCarMode() {
        // Only the two known values flip; any other stored mode is left unchanged and no listener
        // is called.
        if (carMode == 4098) {
            setCarMode(4097);
        } else if (carMode == 4097) {
            setCarMode(4098);
        }

    }


    /**
     * 设置车机模式，并做相应变化
     */
    public void setCarMode(int mode) {
        // The value is not checked, and it is stored and broadcast even when it equals the current
        // mode.
        this.carMode = mode;
        AppPrefs.putInt("car_mode", carMode);

        // Notification comes after the value is persisted, so a listener that reads getCarMode or
        // the preference sees the new mode.
        notifyCarModeChange(mode);
    }

    /**
     * 切换模式时，设置当前页的背景
     */
    public void applyFragmentBackground(Fragment baseFragment) {
        // Fragments whose view is not created yet are skipped, since there is nothing to paint.
        if (baseFragment == null || baseFragment.getView() == null) {
            return;
        }

        // Only fragment classes registered in PageNameRegistry get a mode background; other
        // fragments are left as they are.
        if (PageNameRegistry.hasPageName(baseFragment.getClass())) {

            if (carMode == 4098) {
                baseFragment.getView().setBackground(ResourceUtil.getDrawableById(R.drawable.bg_app_page_kid));

            } else {
                baseFragment.getView().setBackground(ResourceUtil.getDrawableById(R.color.color_1e2124));
            }
        }

    }

    /**
     * 根据模式不同设置不同背景
     */
    public void applyViewBackground(View view) {
        if (view == null) {
            return;
        }

        // If the mode is neither known value, the view's current background is kept.
        if (carMode == 4098) {
            view.setBackgroundResource((R.drawable.bg_list_384d98_radius_12));
        } else if (carMode == 4097) {
            // In normal mode the background also depends on the current screen orientation.
            if (ScreenUtil.isLandscape()) {
                view.setBackgroundResource(R.drawable.bg_fra_default_templete_h);
            } else {
                view.setBackgroundResource(R.drawable.bg_fra_default_templete_v);
            }
        }
    }

    /**
     * 根据当前模式，返回对应的颜色
     */
    public int getCarModeColor() {
        // Any mode other than kid falls back to the normal colour.
        if (carMode == 4098) {
            return ResourceUtil.getColorById(R.color.color_FFD55F);
        } else if (carMode == 4097) {
            return ResourceUtil.getColorById(R.color.color_ea5c4a);
        }
        return ResourceUtil.getColorById(R.color.color_ea5c4a);
    }

    /**
     * Highlight and text colours are both the mode colour.
     */
    public int getHighlightColor() {
        return getCarModeColor();
    }

    public int getTextColor() {
        return getCarModeColor();
    }

    /**
     * Whether the kid mode look is on.
     */
    public boolean isModeEnabled() {
        return isKidMode();
    }

    /**
     * Gives a playing animation the look of the current mode.
     */
    public void applyAnimationColor(LottieAnimationView view) {
        // Delegates to playListAnimation, which also ignores a null view.
        playListAnimation(view);
    }

    /**
     * 切换模式时，设置viewPager滚动条的颜色
     */
    public int getIndicatorDrawable() {
        // Any mode other than kid gets the normal indicator.
        if (carMode == 4098) {
            return R.drawable.round_indicator_bg_selected_kid;
        } else if (carMode == 4097) {
            return R.drawable.round_indicator_bg_selected;
        }
        return R.drawable.round_indicator_bg_selected;
    }

    /**
     * 当前是否是儿童模式
     */
    public boolean isKidMode() {
        return carMode == 4098;
    }

    /**
     * 当前是否是正常模式
     */
    public boolean isNormalMode() {
        return carMode == 4097;
    }

    /**
     * 根据模式切换播放按钮动画
     */
    public void playListAnimation(LottieAnimationView lftImgFra) {
        if (lftImgFra == null) {
            return;
        }
        // The kid asset is passed first and the normal asset second.
        playAnimation(lftImgFra, "list_playing_child.json", "lottie_list_playing.json");
    }

    /**
     * 设置动画资源：儿童 or car (default)
     */
    public void playAnimation(LottieAnimationView playAnimation, String childAnimation, String carAnimation) {
        // If the mode is neither value, no animation is set, but the current one is still started
        // below.
        if (CarModeModule.getInstance().isNormalMode()) {
            playAnimation.setAnimation(carAnimation);
        } else if (CarModeModule.getInstance().isKidMode()) {
            playAnimation.setAnimation(childAnimation);
        }
        // Lottie's playAnimation restarts from the beginning, so a running view restarts with the
        // new composition. resumeAnimation continues a stopped view from its current progress.
        if (playAnimation.isAnimating()) {
            playAnimation.playAnimation();
        } else {
            playAnimation.resumeAnimation();
        }
    }

    /**
     * Repeated adds are ignored because the list is checked first.
     */
    public void addListener(CarModeListener carModeListener) {
        if (!listeners.contains(carModeListener)) {
            listeners.add(carModeListener);
        }
    }

    public void removeListener(CarModeListener carModeListener) {
        if (listeners.contains(carModeListener)) {
            listeners.remove(carModeListener);
        }
    }


    /**
     * Each listener gets its own posted Runnable, so callbacks run later on the main thread even
     * when setCarMode is called there. Each callback receives the mode captured at the time of the
     * change.
     */
    private void notifyCarModeChange(final int mode) {
        for (final CarModeListener listener : listeners) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCarModeChange(mode);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes that leave the orientation unchanged are ignored.
        if (orientation != newConfig.orientation) {

            // Only a landscape-to-portrait turn matters; portrait to landscape never changes the
            // mode.
            if (isOrientationSwitch(orientation, newConfig.orientation)) {
                // 当前是儿童模式切到竖屏，应切到普通模式
                if (CarModeModule.getInstance().isKidMode()) {
                    // Toggling from kid calls setCarMode(4097), which persists normal mode and
                    // notifies listeners.
                    CarModeModule.getInstance().toggleCarMode();
                    ToastUtils.show("竖屏版本暂无儿童模式，敬请期待");
                }
            }
            // The stored orientation is updated on every orientation change, whether or not the
            // mode changed.
            orientation = newConfig.orientation;
        }
    }

    @Override
    public void onLowMemory() {

    }

    private boolean isOrientationSwitch(int old, int newOri) {
        return (old == Configuration.ORIENTATION_LANDSCAPE) && newOri == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * These helpers classify any mode value, such as the one passed to onCarModeChange, without
     * reading the current state.
     */
    public boolean isKidModeValue(int mode) {
        return mode == 4098;
    }


    public boolean isNormalModeValue(int mode) {
        return mode == 4097;
    }

    public interface CarModeListener {
        void onCarModeChange(int carMode);
    }
}
