/*
 * Interface that adds no methods of its own to PageView.
 */
package com.ximalaya.ting.android.car.base;

import com.ximalaya.ting.android.car.framework.view.PageView;

public interface RefreshCallback extends PageView {
}
