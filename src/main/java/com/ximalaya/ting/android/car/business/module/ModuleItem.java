/*
 * Contract for a module entry: a numeric id, a display title, and a factory that builds its
 * fragment from a Bundle.
 */
package com.ximalaya.ting.android.car.business.module;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface ModuleItem {

    long getId();

    CharSequence getTitle();

    Fragment createFragment(Bundle bundle);
}
