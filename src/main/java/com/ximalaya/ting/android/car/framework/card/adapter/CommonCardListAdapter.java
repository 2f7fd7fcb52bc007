/*
 * RecyclerView adapter that shows a list of CardItem. It hands layout choice and binding to a
 * CardPresenter, chosen by the factory for each view type. Holder creation does not call
 * LayoutInflater directly: it routes the call through AspectInvoker's around advice, and the real
 * inflation runs when the advice proceeds into InflateClosure, which calls inflateItemView.
 * Binding stores the row position in the item and makes the item the row's click listener.
 * Attaching the last row notifies the load-more listener.
 */
package com.ximalaya.ting.android.car.framework.card.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.aspect.AspectInvoker;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.framework.card.factory.CardPresenterFactory;
import com.ximalaya.ting.android.car.framework.card.holder.CardViewHolderBase;
import com.ximalaya.ting.android.car.framework.card.listener.LoadMoreListener;
import com.ximalaya.ting.android.car.framework.card.model.CardItem;
import com.ximalaya.ting.android.car.framework.card.presenter.CardPresenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

public class CommonCardListAdapter extends RecyclerView.Adapter {

    private CardPresenterFactory presenterFactory;
    private List<CardItem> items;
    private LoadMoreListener loadMoreListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, and it always
        // returns a CardViewHolder.
        bindHolder((CardViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onHolderAttached((CardViewHolder) holder);
    }

    public List<CardItem> getItems() {
        return items;
    }

    public void setItems(List<CardItem> items) {
        this.items = items;
    }

    public CardViewHolder createHolder(ViewGroup parent, int viewType) {
        try {
            // viewType comes from getItemViewType, which yields -1 when the position has no item.
            CardPresenter presenter = presenterFactory.getPresenter(viewType);

            LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
            int resource = presenter.getLayoutId();
            // The join point records the inflater as target and the arguments (resource, parent,
            // false) so the advice can inspect the call.
            JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, inflater,
                    new Object[]{Conversions.intObject(resource), parent, Conversions.booleanObject(false)});
            // The inflate call is routed through the aspect's around advice.
            AspectInvoker invoker = AspectInvoker.aspectOf();
            // The order here has to match the indices InflateClosure.run reads: 0 adapter, 1
            // inflater, 2 resource, 3 parent, 4 attach flag, 5 join point.
            Object[] state = {this, inflater, Conversions.intObject(resource), parent,
                    Conversions.booleanObject(false), jp};
            final View itemContainer = (View) invoker.aroundInflate(
                    new InflateClosure(state).linkClosureAndJoinPoint(4112));

            CardViewHolder viewHolder = new CardViewHolder(this, itemContainer, presenter);
            return viewHolder;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown as it is rather than wrapped.
            throw sneakyThrow(thrown);
        }

    }

    static final View inflateItemView(CommonCardListAdapter adapter, LayoutInflater inflater, int resource,
                                      ViewGroup parent, boolean attach, JoinPoint jp) {
        // With attach false the view is not added to parent here; parent only supplies layout
        // params, and RecyclerView adds the view itself.
        return inflater.inflate(resource, parent, attach);
    }


    public void bindHolder(CardViewHolder holder, int position) {
        holder.setAdapter(this);
        // The position must lie within items; a list that shrank without the adapter being
        // notified makes get throw.
        CardItem item = items.get(position);
        // The CardItem itself acts as the click listener, so taps go to the item bound at this
        // moment.
        holder.itemView.setOnClickListener(item);
        CardPresenter presenter = holder.getPresenter();
        // The position is stored before bindView so the presenter and later clicks see the current
        // row index.
        item.setPosition(position);
        presenter.bindView(holder, item, position);
    }

    public void onHolderAttached(CardViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (null == loadMoreListener) {
            return;
        }

        // Only the last row triggers loading, e.g. with 20 items the holder at layout position 19.
        // It fires again each time that holder reattaches, always with true.
        if (holder.getLayoutPosition() == getItemCount() - 1) {
            loadMoreListener.onLoadMore(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a position at or past the end gives -1 instead of throwing.
        if (items != null && items.size() > position) {
            return items.get(position).getViewType();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Reports 0 when EmptyUtil.isEmpty2 says the list is empty, so an unset list shows no
        // rows.
        return EmptyUtil.isEmpty2(items) ? 0 : items.size();
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so this throws the original throwable, and the
        // return type only lets callers write throw.
        throw (T) thrown;
    }


    public static class CardViewHolder extends CardViewHolderBase {
        private CardPresenter presenter;

        public CardViewHolder(RecyclerView.Adapter oriAdapter, View itemView, CardPresenter presenter) {
            super(oriAdapter, itemView);
            this.presenter = presenter;
        }

        public CardPresenter getPresenter() {
            return presenter;
        }
    }

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        final Factory factory = new Factory("CommonCardListAdapter.java", CommonCardListAdapter.class);
        // Fills the static part, which describes the inflate(int, ViewGroup, boolean) call, once
        // when the class loads and before any holder is created.
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup:boolean", "resource:root:attachToRoot", "", "android.view.View"), 44);
    }

}
