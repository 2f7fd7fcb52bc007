/*
 * Interface that adds no methods of its own to Model.
 */
package com.ximalaya.ting.android.car.base;

import com.ximalaya.ting.android.car.framework.model.Model;

public interface LoadCallback extends Model {
}
