/*
 * Gives the play-history screen its model: a class with no members of its own, so all behaviour is
 * inherited from ContentRepositoryImpl.
 */
package com.ximalaya.ting.android.car.business.module.history.impl;

import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.history.contract.PlayHistoryContract;

public class HistoryModelImpl extends ContentRepositoryImpl implements PlayHistoryContract.Model {

}
