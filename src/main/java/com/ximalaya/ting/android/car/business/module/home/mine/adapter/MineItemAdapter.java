/*
 * Renders the menu rows of the account section. The row whose getMineIndex equals selectedIndex is
 * drawn fully opaque with its getPicIdFull text. Every other row is drawn at 60% opacity with its
 * getPicIdDefault text.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.model.MineItem;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public  class MineItemAdapter extends XmCarBaseAdapter {
    private int selectedIndex=0;

    public MineItemAdapter(List data) {
        super(R.layout.new_mine_item, data);
    }

    /**
     * Only stores the index. Rows already bound keep their old look until the adapter rebinds
     * them, for example after a notify call.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (MineItem) item);
    }

    protected void bindItem(BaseViewHolder holder, MineItem item) {
        if(item.getMineIndex()==selectedIndex){
        holder.setText(R.id.tv_listen_preference,item.getTab().getTitle()).setAlpha(R.id.tv_listen_preference, 1f).setAlpha(R.id.tv_new_mine_item, 1f).setText(R.id.tv_new_mine_item, item.getPicIdFull());
        } else {
            holder.setText(R.id.tv_listen_preference, item.getTab().getTitle()).setText(R.id.tv_new_mine_item, item.getPicIdDefault()).setAlpha(R.id.tv_new_mine_item, 0.6f).setAlpha(R.id.tv_listen_preference, 0.6f);
        }
    }
}
