/*
 * Implements the category item model contract without adding any members.
 */
package com.ximalaya.ting.android.car.business.module.home.category.request;

import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryItemContract;

public class CategoryNoopCallback implements CategoryItemContract.CategoryItemModel {
}
