package com.ximalaya.ting.android.car.framework.mvp.model;

import com.ximalaya.ting.android.car.framework.model.Model;

/**
 * The model type of the mvp package: the framework's Model under the name its presenters return.
 */
public interface IModel extends Model {
}
