/*
 * Supplies the collect model by inheriting every content request from ContentRepositoryImpl, and
 * declares no members of its own.
 */
package com.ximalaya.ting.android.car.business.module.collect.impl;

import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.collect.contract.CollectModelContract;

public class AlbumCollectPresenterImpl extends ContentRepositoryImpl implements CollectModelContract.Model {

}
