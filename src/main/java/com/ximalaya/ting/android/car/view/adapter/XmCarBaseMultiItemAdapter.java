/*
 * Counterpart of the single-layout base adapter for lists whose items each report their own view
 * type. Its one constructor installs a CustomLoadMoreView. Recycling a data row's holder clears
 * every ImageView in the row tree that holds a tag_load_params tag before the base class handles
 * the holder.
 */
package com.ximalaya.ting.android.car.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.xmtrace.widget.ListItemProvider;

import java.util.List;

public abstract class XmCarBaseMultiItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> implements ListItemProvider {

    public XmCarBaseMultiItemAdapter(List<T> data) {
        super(data);
        initAdapter();
    }

    public void initAdapter(){
        setLoadMoreView(new CustomLoadMoreView());
    }


    @Override
    public void onViewRecycled(@NonNull K holder) {
        // The brace-less if governs the nested check, so skipped rows and any item view that is
        // not a ViewGroup go straight to the base class.
        if(needRecycleBitmap(holder))
            if (holder.itemView instanceof ViewGroup) {
            recycleBitmap((ViewGroup) holder.itemView);
        }
        super.onViewRecycled(holder);
    }


    public boolean needRecycleBitmap(BaseViewHolder holder) {
        return holder.getItemViewType() != HEADER_VIEW && holder.getItemViewType()!= LOADING_VIEW
                && holder.getItemViewType()!= FOOTER_VIEW && holder.getItemViewType()!= EMPTY_VIEW;
    }

    /**
     * Nested groups are searched before the child itself is checked. The tag is removed along with
     * the drawable, so the image is skipped on a later recycle unless it is tagged again.
     */
    private void recycleBitmap(ViewGroup view) {
        if (view == null) {
            return;
        }
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = view.getChildAt(i);
            if (itemView instanceof ViewGroup) {
                recycleBitmap((ViewGroup) itemView);
            }
            if (itemView instanceof ImageView) {
                if(itemView.getTag(R.id.tag_load_params)!= null){
                    ((ImageView) itemView).setImageDrawable(null);
                    itemView.setTag(R.id.tag_load_params,null);
                }
            }
        }
    }

}
