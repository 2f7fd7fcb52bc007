package com.ximalaya.ting.android.car.framework.model;

/**
 * Model层基础接口
 */
public interface Model {
    //用于标识Model
}
