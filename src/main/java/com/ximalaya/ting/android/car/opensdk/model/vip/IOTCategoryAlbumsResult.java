/*
 * Holds a VIP category result from Gson: the category entries in a list plus a separate count read
 * from category_size.
 */
package com.ximalaya.ting.android.car.opensdk.model.vip;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * VIP类型返回结果
 */
public class IOTCategoryAlbumsResult extends XimaIotDataResponse {

	/**
	 * 分类列表
	 */
	@SerializedName("category_list")
	List<IOTBusinessVirtualAlbumCategory> categoryList;

	/**
	 * 分类个数
	 */
	@SerializedName("category_size")
	int categorySize;

	/**
	 * Nothing ties this count to the list's size, so update both together.
	 */
	public void setCategorySize(int categorySize) {
		this.categorySize = categorySize;
	}

	public void setCategoryList(List<IOTBusinessVirtualAlbumCategory> categoryList) {
		this.categoryList = categoryList;
	}

	public int getCategorySize() {
		return categorySize;
	}

	/**
	 * Null if category_list is absent from the JSON.
	 */
	public List<IOTBusinessVirtualAlbumCategory> getCategoryList() {
		return categoryList;
	}
}
