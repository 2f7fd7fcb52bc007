/*
 * Binds a list of City beans into rows of the layout passed to the constructor, writing each
 * city's name into tv_name. convert only delegates to bindCity, so a subclass can change row
 * binding by overriding bindCity alone.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class CityItemAdapter extends XmCarBaseAdapter<City, BaseViewHolder> {
    public CityItemAdapter(int layoutResId, List<City> data) {
        super(layoutResId, data);
    }

    protected void bindCity(BaseViewHolder holder, City city) {
        holder.setText(R.id.tv_name, city.getName());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, City city) {
        bindCity(baseViewHolder, city);
    }
}
