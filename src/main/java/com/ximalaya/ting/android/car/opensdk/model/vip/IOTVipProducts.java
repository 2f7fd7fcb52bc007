/*
 * Splits the VIP products Gson reads into an auto-renew list and a non-auto-renew list, each
 * holding IOTProduct entries.
 */
package com.ximalaya.ting.android.car.opensdk.model.vip;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * VIP套餐对象模型
 */
public class IOTVipProducts extends XimaIotDataResponse {
	// 自动续费产品列表
	@SerializedName("auto_renew_product_list")
	private List<IOTProduct> autoRenewProductList;
	// 非自动续费产品列表
	@SerializedName("no_auto_renew_product_list")
	private List<IOTProduct> noAutoRenewProductList;

	/**
	 * Null when the key is absent from the JSON, so check it before iterating; an empty JSON array
	 * gives an empty list instead.
	 */
	public List<IOTProduct> getNoAutoRenewProductList() {
		return noAutoRenewProductList;
	}

	public void setNoAutoRenewProductList(List<IOTProduct> noAutoRenewProductList) {
		this.noAutoRenewProductList = noAutoRenewProductList;
	}

	public List<IOTProduct> getAutoRenewProductList() {
		return autoRenewProductList;
	}

	public void setAutoRenewProductList(List<IOTProduct> autoRenewProductList) {
		this.autoRenewProductList = autoRenewProductList;
	}

}
