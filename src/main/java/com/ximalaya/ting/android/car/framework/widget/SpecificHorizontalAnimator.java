/*
 * Fragment transition for the Fragmentation library that sets its own enter, exit, pop-enter and
 * pop-exit animation resources. It is Parcelable so it can be saved and rebuilt, and instances
 * restored from a Parcel carry the animation values that were written, not the defaults set by the
 * no-argument constructor.
 */
package com.ximalaya.ting.android.car.framework.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.android.car.framework.R;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 自定义Fragment切换动画
 */
public class SpecificHorizontalAnimator extends FragmentAnimator implements Parcelable {

    public SpecificHorizontalAnimator() {
        super();
        enter = R.anim.h_fragment_enter;
        exit = R.anim.fragment_exit;
        popEnter = R.anim.h_fragment_pop_enter;
        popExit = R.anim.h_fragment_pop_exit;
    }

    protected SpecificHorizontalAnimator(Parcel in) {
        // FragmentAnimator reads the four animation ids back in the order writeToParcel wrote
        // them.
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this CREATOR, which rebuilds instances through the Parcel constructor.
     */
    public static final Creator<SpecificHorizontalAnimator> CREATOR = new Creator<SpecificHorizontalAnimator>() {
        @Override
        public SpecificHorizontalAnimator createFromParcel(Parcel in) {
            return new SpecificHorizontalAnimator(in);
        }

        @Override
        public SpecificHorizontalAnimator[] newArray(int size) {
            return new SpecificHorizontalAnimator[size];
        }
    };
}
