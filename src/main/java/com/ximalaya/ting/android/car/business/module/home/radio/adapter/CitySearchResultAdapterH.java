/*
 * Binds a list of City beans into rows of the layout passed to the constructor, writing each name
 * into the suggest_txt view. convert only delegates to the protected bindCity, so overriding
 * bindCity is enough to change how a result row is filled.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class CitySearchResultAdapterH extends XmCarBaseAdapter<City, BaseViewHolder> {
    public CitySearchResultAdapterH(int layoutResId, List<City> data) {
        super(layoutResId, data);
    }

    protected void bindCity(BaseViewHolder holder, City city) {
        holder.setText(R.id.suggest_txt, city.getName());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, City city) {
        bindCity(baseViewHolder, city);
    }
}
