/*
 * Play-control model with no members of its own; all its data access comes from
 * ContentRepositoryImpl.
 */
package com.ximalaya.ting.android.car.business.module.play.request;

import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayControlContract;

public class PlayRequestHub extends ContentRepositoryImpl
        implements PlayControlContract.PlayControlModel {

}
