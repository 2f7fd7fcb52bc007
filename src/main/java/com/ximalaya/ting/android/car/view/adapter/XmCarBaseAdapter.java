/*
 * Base adapter for car list screens built on BaseQuickAdapter. Every constructor installs a
 * CustomLoadMoreView. When a data row's holder is recycled, the adapter walks the row's view tree
 * depth-first and empties each ImageView that carries a tag_load_params tag, then passes the
 * holder on to the base class.
 */
package com.ximalaya.ting.android.car.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.xmtrace.widget.ListItemProvider;

import java.util.List;

public abstract class XmCarBaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> implements ListItemProvider {

    public XmCarBaseAdapter(int layoutResId) {
        super(layoutResId);
        initAdapter();
    }

    public XmCarBaseAdapter(@Nullable List<T> data) {
        super(data);
        initAdapter();
    }

    public XmCarBaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        initAdapter();
    }

    /**
     * Called from each constructor after the base adapter is set up. It is public and not final,
     * so a subclass override also runs here, before that subclass's own fields are assigned.
     */
    public void initAdapter(){
        setLoadMoreView(new CustomLoadMoreView());
    }

    @Override
    public void onViewRecycled(@NonNull K holder) {
        if(needRecycleBitmap(holder)) {
            if (holder.itemView instanceof ViewGroup) {
                recycleBitmap((ViewGroup) holder.itemView);
            }
        }
        super.onViewRecycled(holder);
    }

    /**
     * Header, loading, footer and empty holders are skipped, so only data rows are cleared;
     * subclasses may override this to narrow it further.
     */
    public boolean needRecycleBitmap(BaseViewHolder holder) {
        return holder.getItemViewType() != BaseQuickAdapter.HEADER_VIEW && holder.getItemViewType()!= LOADING_VIEW
                && holder.getItemViewType()!= FOOTER_VIEW && holder.getItemViewType()!= EMPTY_VIEW;
    }

    /**
     * Recurses into nested groups, and a null group ends the walk. Only tagged images lose their
     * drawable and tag, so untagged images keep what they show.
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
                if(itemView.getTag(R.id.tag_load_params)!= null) {
                    ((ImageView) itemView).setImageDrawable(null);
                    itemView.setTag(R.id.tag_load_params,null);
                }
            }
        }
    }
}
