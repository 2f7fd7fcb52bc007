/*
 * Supplies AlbumInfoDataSource entirely through ContentRepositoryImpl and adds no members of its
 * own.
 */
package com.ximalaya.ting.android.car.business.module.album.repository;

import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumInfoContract;

public class AlbumInfoRepository extends ContentRepositoryImpl implements AlbumInfoContract.AlbumInfoDataSource {
}
