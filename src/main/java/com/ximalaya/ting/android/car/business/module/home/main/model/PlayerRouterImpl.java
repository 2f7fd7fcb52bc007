/*
 * Supplies the play bar's router by reusing ContentRepositoryImpl unchanged, with no behavior of
 * its own.
 */
package com.ximalaya.ting.android.car.business.module.home.main.model;

import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.home.main.contract.PlayerContract;

public class PlayerRouterImpl extends ContentRepositoryImpl
        implements PlayerContract.PlayerRouter {

}
