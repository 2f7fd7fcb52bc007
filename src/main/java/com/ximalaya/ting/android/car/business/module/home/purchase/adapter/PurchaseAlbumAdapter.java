/*
 * Binds each purchase card: a header text, an optional horizontal tab strip, and a horizontal
 * strip of album or book entries for the selected tab. The bean's select position ties these
 * together. bind and the tab listener read it to pick which stored page to show, the tab listener
 * writes it, and the load callbacks compare against it to drop answers for a tab no longer
 * selected. Pages not yet stored are fetched through the PurchaseAlbumActions host, which also
 * receives the play and open requests from the entry strip. Both click listeners hand each click
 * to the AspectManager around advice as a task built from the click arguments and an AspectJ join
 * point.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.model.PurchaseAlbumBean;
import com.ximalaya.ting.android.car.business.model.PurchaseContentMultiEntity;
import com.ximalaya.ting.android.car.business.model.PurchaseTitleMultiEntity;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.book.IOTBusinessBook;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import com.ximalaya.aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 付费专辑/书籍列表适配器
 */
public class PurchaseAlbumAdapter extends XmCarBaseAdapter {

    /**
     * Page size passed as the second argument of each of the four loading calls in loadContent.
     */
    private int pageSize;
    /**
     * Receives every load, play and open request made by this adapter. It is package-private so
     * the static listener classes reach it through their owner reference.
     */
    PurchaseAlbumActions actions;

    /**
     * Rebuilds the whole card from the bean on each bind, creating new title and content adapters,
     * so no adapter state survives a rebind. The content comes from the page already stored at the
     * bean's select position, read without a null check, so that entry is expected to hold a page
     * when the card is bound.
     */
    protected void bind(BaseViewHolder baseViewHolder, PurchaseAlbumBean bean) {
        TextView tvPurchaseTitle = baseViewHolder.getView(R.id.tv_purchase_album);
        tvPurchaseTitle.setText(bean.getTitle());
        RecyclerView rvPurchaseTitle = baseViewHolder.getView(R.id.rv_title);
        RecyclerView rvAlbums = baseViewHolder.getView(R.id.rv_content);
        Group groupTitle = baseViewHolder.getView(R.id.group_title);
        Group groupContent = baseViewHolder.getView(R.id.group_content);
        Group groupLoading = baseViewHolder.getView(R.id.group_loading);
        Group groupErr = baseViewHolder.getView(R.id.group_err);
        Button btRetry = baseViewHolder.getView(R.id.bt_action_net_error);
        PurchaseTitleAdapter titleAdapter = new PurchaseTitleAdapter();
        List<PurchaseContentMultiEntity> contentMultiEntities = new ArrayList<>();
        // isBook chooses which of the two lists is read. The listeners repeat the same test, so
        // the select position must be a valid index into whichever list the flag selects.
        if (bean.isBook()) {
            PurchaseAlbumBean.BookMap bookMap = bean.getBookMapList().get(bean.getSelectPosition());
            for (IOTBusinessBook book : bookMap.getBooks().getItems()) {
                contentMultiEntities.add(new PurchaseContentMultiEntity(book, bookMap.getTraceMainTitle(), bookMap.getTraceSubTitle()));
            }
            // A tail entry is appended only when the page holds fewer items than the reported
            // total. For example, 6 items of total 20 give 7 entries, while 20 of 20 give none.
            // The boolean is false for books and true for albums.
            if (bookMap.getBooks().getItems().size() < bookMap.getBooks().getTotal()) {
                contentMultiEntities.add(new PurchaseContentMultiEntity(false, bookMap.getTraceMainTitle(), bookMap.getTraceSubTitle()));
            }
        } else {
            PurchaseAlbumBean.AlbumMap albumMap = bean.getAlbumMapList().get(bean.getSelectPosition());
            for (IOTAlbumPay album : albumMap.getAlbumPays().getItems()) {
                contentMultiEntities.add(new PurchaseContentMultiEntity(album, albumMap.getTraceMainTitle(), albumMap.getTraceSubtitle()));
            }
            if (albumMap.getAlbumPays().getItems().size() < albumMap.getAlbumPays().getTotal()) {
                contentMultiEntities.add(new PurchaseContentMultiEntity(true, albumMap.getTraceMainTitle(), albumMap.getTraceSubtitle()));
            }
        }

        // The content adapter is set up before the tab strip because the tab listener receives
        // this same adapter and replaces its data on a tab switch.
        PurchaseContentAdapter purchaseContentAdapter = new PurchaseContentAdapter(contentMultiEntities);
        rvAlbums.setAdapter(purchaseContentAdapter);
        LinearLayoutManager linearLayoutManagerFeeds = new LinearLayoutManager(mContext);
        linearLayoutManagerFeeds.setOrientation(RecyclerView.HORIZONTAL);
        rvAlbums.setLayoutManager(linearLayoutManagerFeeds);
        // The listener keeps the bean rather than the list built above, so a click is resolved
        // against the page that is current at click time.
        purchaseContentAdapter.setOnItemChildClickListener(new ItemChildClickListener(this, bean));

        // Without titles the tab strip is hidden and no tab listener is set, so nothing in this
        // adapter changes this card's select position.
        if (bean.hasTitle()) {
            groupTitle.setVisibility(View.VISIBLE);
            rvPurchaseTitle.setAdapter(titleAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rvPurchaseTitle.setLayoutManager(linearLayoutManager);
            List<PurchaseTitleMultiEntity> titleMultiEntities =
                    bean.isBook() ? bean.getBooksMulti() : bean.getAlbumsMulti();
            // The selected index is set before setNewData so the tab strip's first layout already
            // highlights the bean's current tab.
            titleAdapter.setSelectedPosition(bean.getSelectPosition());
            titleAdapter.setNewData(titleMultiEntities);
            titleAdapter.setOnItemChildClickListener(new TitleChildClickListener(this, bean, titleAdapter,
                    purchaseContentAdapter, groupContent, groupErr, groupLoading, rvAlbums, btRetry));
        } else {
            groupTitle.setVisibility(View.GONE);
        }
        // Hides loading and error groups that an earlier load may have left visible on a recycled
        // view.
        groupLoading.setVisibility(View.GONE);
        groupErr.setVisibility(View.GONE);
    }

    /**
     * Fetches the first page for tab i, showing the loading group meanwhile. On success it stores
     * the page into the bean and replaces the content adapter's data. Both callbacks are built on
     * every call, but only the one matching the bean's type reaches actions. A type other than 20,
     * 30, 50 or 130 starts no request and leaves the loading group showing.
     */
    final void loadContent(RecyclerView rvAlbums, Group content, Group loading, Group error,
                           PurchaseAlbumBean purchaseAlbumBean, int i, PurchaseContentAdapter purchaseContentAdapter,
                           Button btRetry) {
        // INVISIBLE rather than GONE keeps the content group's space in the layout while the
        // loading group shows.
        content.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
        // 专辑分页加载回调
        ResultCallback<IOTPage<IOTAlbumPay>> resultCallback = new SoftDataCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> iotAlbumPayIOTPage) {
                // The tab may have been switched while this request was in flight. A response for
                // a tab no longer selected is dropped without being stored, so returning to that
                // tab starts another load.
                if (purchaseAlbumBean.getSelectPosition() != i) {
                    return;
                }
                loading.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                // Storing the page lets a later switch back to tab i be served from the bean
                // without a request.
                purchaseAlbumBean.getAlbumMapList().get(i).setAlbum(iotAlbumPayIOTPage);
                List<PurchaseContentMultiEntity> contentMultiEntities = new ArrayList<>();
                // Reading at the select position equals reading at i here, because of the guard
                // above.
                PurchaseAlbumBean.AlbumMap albumMap = purchaseAlbumBean.getAlbumMapList().get(purchaseAlbumBean.getSelectPosition());
                for (IOTAlbumPay album : albumMap.getAlbumPays().getItems()) {
                    contentMultiEntities.add(new PurchaseContentMultiEntity(album, albumMap.getTraceMainTitle(), albumMap.getTraceSubtitle()));
                }
                if (albumMap.getAlbumPays().getItems().size() < albumMap.getAlbumPays().getTotal()) {
                    contentMultiEntities.add(new PurchaseContentMultiEntity(true, albumMap.getTraceMainTitle(), albumMap.getTraceSubtitle()));
                }
                purchaseContentAdapter.setNewData(contentMultiEntities);
                // Scrolls to the first entry so the new tab's entries are shown from the start.
                rvAlbums.scrollToPosition(0);
            }

            @Override
            public void onError(ErrorResponse response) {
                // An error for a tab no longer selected is ignored, leaving whatever the newer tab
                // shows untouched.
                if (purchaseAlbumBean.getSelectPosition() != i) {
                    return;
                }
                content.setVisibility(View.INVISIBLE);
                error.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);

                // The retry button gets a new listener built from the same arguments as this load,
                // replacing any listener set by an earlier failure.
                btRetry.setOnClickListener(new PurchaseAlbumAdapter$3$1(PurchaseAlbumAdapter.this, rvAlbums, content, loading, error, purchaseAlbumBean, i, purchaseContentAdapter, btRetry));
            }
        }.createCallback();

        // 书籍分页加载回调
        ResultCallback<IOTPage<IOTBusinessBook>> bookCallback = new SoftDataCallback<IOTPage<IOTBusinessBook>>() {
            @Override
            public void onSuccess(IOTPage<IOTBusinessBook> iotBookPayIOTPage) {
                // Same stale-tab guard as the album callback; a dropped book page is not stored
                // either.
                if (purchaseAlbumBean.getSelectPosition() != i) {
                    return;
                }
                loading.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                // Book pages are stored on the BookMap at i, just as album pages are on the
                // AlbumMap.
                purchaseAlbumBean.getBookMapList().get(i).setBooks(iotBookPayIOTPage);
                List<PurchaseContentMultiEntity> contentMultiEntities = new ArrayList<>();
                PurchaseAlbumBean.BookMap bookMap = purchaseAlbumBean.getBookMapList().get(purchaseAlbumBean.getSelectPosition());
                for (IOTBusinessBook book : bookMap.getBooks().getItems()) {
                    contentMultiEntities.add(new PurchaseContentMultiEntity(book, bookMap.getTraceMainTitle(), bookMap.getTraceSubTitle()));
                }
                if (bookMap.getBooks().getItems().size() < bookMap.getBooks().getTotal()) {
                    contentMultiEntities.add(new PurchaseContentMultiEntity(false, bookMap.getTraceMainTitle(), bookMap.getTraceSubTitle()));
                }
                purchaseContentAdapter.setNewData(contentMultiEntities);
                rvAlbums.scrollToPosition(0);
            }

            @Override
            public void onError(ErrorResponse response) {
                if (purchaseAlbumBean.getSelectPosition() != i) {
                    return;
                }
                content.setVisibility(View.INVISIBLE);
                error.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);

                // As for albums, the retry listener receives exactly the arguments of the failed
                // load.
                btRetry.setOnClickListener(new PurchaseAlbumAdapter$4$1(PurchaseAlbumAdapter.this, rvAlbums, content, loading, error, purchaseAlbumBean, i, purchaseContentAdapter, btRetry));
            }
        }.createCallback();

        // The bean's type picks the request. Types 20, 30 and 130 load albums with page 0 from the
        // AlbumMap at i. Type 50 loads books with page 1 from the BookMap at i. Each request
        // passes its matching callback.
        switch (purchaseAlbumBean.getType()) {
            case 20:
                actions.loadAlbumsByType(0, pageSize, purchaseAlbumBean.getAlbumMapList().get(i).getSearchKey(), resultCallback);
                break;
            case 30:
                actions.loadAlbumsByKey(0, pageSize, purchaseAlbumBean.getAlbumMapList().get(i).getSearchKey(), resultCallback);
                break;
            case 50:
                actions.loadBooksByCategory(1, pageSize, purchaseAlbumBean.getBookMapList().get(i).getCategoryId(), bookCallback);
                break;
            case 130:
                actions.loadAlbumsByTitle(0, pageSize, purchaseAlbumBean.getAlbumMapList().get(i).getSearchTitle(), resultCallback);
                break;
            default:
                break;
        }
    }

    /**
     * The join point of an onItemChildClick in the given listener class.
     */
    static JoinPoint.StaticPart childClickPart(Class<?> listenerClass) {
        // Builds a static join point for execution of a public void
        // onItemChildClick(BaseQuickAdapter, View, int) in the given class. Both listeners use it,
        // differing only in the class passed.
        Factory factory = new Factory("PurchaseAlbumAdapter.java", listenerClass);
        return factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemChildClick", listenerClass.getName(),
                "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "", "void"), 0);
    }

    // 专辑或书籍条目的点击
    static class ItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {

        /**
         * Computed once when the class is initialised and reused for every click.
         */
        private static final JoinPoint.StaticPart itemChildClickStaticPart = childClickPart(ItemChildClickListener.class);

        final PurchaseAlbumAdapter owner;
        /**
         * This bean is shared with the same card's tab listener, so a tab switch changes which
         * page this listener resolves clicks against.
         */
        final PurchaseAlbumBean bean;

        ItemChildClickListener(PurchaseAlbumAdapter owner, PurchaseAlbumBean bean) {
            this.owner = owner;
            this.bean = bean;
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // Logs the clicked index and card title before handing the click to the aspect
            // manager.
            Log.i("purchaseAlbumAdapter", "PurchaseAlbumAdapter,onItemChildClick: i = " + i + "," + bean.getTitle());
            JoinPoint joinPoint = Factory.makeJP(itemChildClickStaticPart, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
            // The array carries the listener, the three click arguments with the index boxed, and
            // the join point; the click task is built from it.
            Object[] state = {this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint};
            AspectManager.aspectOf().aroundItemChildClick(new PurchaseAlbumClickTask(state).linkClosureAndJoinPoint(69648));
        }

        /**
         * Resolves a click on entry i of the content strip. An index inside the current page plays
         * that album or book, while an index at or past the page size is the tail entry and opens
         * a full list. For example, with 6 items of total 20 the strip has 7 entries: i = 3 plays
         * item 3 and i = 6 opens the list. The play calls pass the select position and i.
         */
        static final void handleItemChildClick(ItemChildClickListener itemChildClickListener, BaseQuickAdapter baseQuickAdapter, View view, int i) {
            if (itemChildClickListener.bean.isBook()) {
                PurchaseAlbumBean.BookMap bookMap = itemChildClickListener.bean.getBookMapList().get(itemChildClickListener.bean.getSelectPosition());
                if (bookMap.getBooks().getItems().size() > i) {
                    itemChildClickListener.owner.actions.playBook(bookMap.getBooks().getItems().get(i), itemChildClickListener.bean.getSelectPosition(), i);
                } else {
                    // The book tail entry opens type 50 with the BookMap's title and category id,
                    // whatever the bean's type.
                    itemChildClickListener.owner.actions.openCategory(50, bookMap.getTitle(), bookMap.getCategoryId(), itemChildClickListener.bean.getPosition());
                }
            } else {
                PurchaseAlbumBean.AlbumMap albumMap = itemChildClickListener.bean.getAlbumMapList().get(itemChildClickListener.bean.getSelectPosition());
                if (albumMap.getAlbumPays().getItems().size() > i) {
                    itemChildClickListener.owner.actions.playAlbum(albumMap.getAlbumPays().getItems().get(i), itemChildClickListener.bean.getSelectPosition(), i);
                } else {
                    // For albums the bean's type picks the target. Types 20 and 30 open a category
                    // with the map's name and search key, 130 opens a title search passing the
                    // search title as both strings, and any other type opens an album page from
                    // the bean's own type and title.
                    switch (itemChildClickListener.bean.getType()) {
                        case 20:
                            if (itemChildClickListener.owner.actions != null) {
                                itemChildClickListener.owner.actions.openCategory(20, albumMap.getName(), albumMap.getSearchKey(), itemChildClickListener.bean.getPosition());
                            }
                            break;
                        case 30:
                            if (itemChildClickListener.owner.actions != null) {
                                itemChildClickListener.owner.actions.openCategory(30, albumMap.getName(), albumMap.getSearchKey(), itemChildClickListener.bean.getPosition());
                            }
                            break;
                        case 130:
                            if (itemChildClickListener.owner.actions != null) {
                                itemChildClickListener.owner.actions.openTitleSearch(130, albumMap.getSearchTitle(), albumMap.getSearchTitle(), itemChildClickListener.bean.getPosition());
                            }
                            break;
                        default:
                            if (itemChildClickListener.owner.actions != null) {
                                itemChildClickListener.owner.actions.openAlbumPage(itemChildClickListener.bean.getType(), itemChildClickListener.bean.getTitle(), itemChildClickListener.bean.getPosition());
                            }
                    }
                }
            }
        }
    }

    // 标签切换的点击
    static class TitleChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {

        /**
         * Same join point shape as the item listener; only the declaring class differs.
         */
        private static final JoinPoint.StaticPart titleClickStaticPart = childClickPart(TitleChildClickListener.class);

        final PurchaseAlbumAdapter owner;
        final PurchaseAlbumBean bean;
        /**
         * These views and adapters belong to one bound card. Keeping them lets a tab switch update
         * the card and start a load without going back through the view holder.
         */
        final PurchaseTitleAdapter titleAdapter;
        final PurchaseContentAdapter contentAdapter;
        final Group contentGroup;
        final Group errorGroup;
        final Group loadingGroup;
        final RecyclerView contentView;
        final Button retryButton;

        TitleChildClickListener(PurchaseAlbumAdapter owner, PurchaseAlbumBean bean, PurchaseTitleAdapter titleAdapter,
                                PurchaseContentAdapter purchaseContentAdapter, Group groupContent,
                                Group groupErr, Group groupLoading, RecyclerView rvAlbums, Button btRetry) {
            this.owner = owner;
            this.bean = bean;
            this.titleAdapter = titleAdapter;
            this.contentAdapter = purchaseContentAdapter;
            this.contentGroup = groupContent;
            this.errorGroup = groupErr;
            this.loadingGroup = groupLoading;
            this.contentView = rvAlbums;
            this.retryButton = btRetry;
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            JoinPoint joinPoint = Factory.makeJP(titleClickStaticPart, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
            Object[] state = {this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint};
            // Tab clicks go through the aspect manager the same way as entry clicks, here wrapped
            // in a PurchaseAlbumLongClickTask.
            AspectManager.aspectOf().aroundItemChildClick(new PurchaseAlbumLongClickTask(state).linkClosureAndJoinPoint(69648));
        }

        /**
         * Switches the card to tab i when its title view is clicked and ignores clicks on other
         * child views. The select position is written first, so callbacks of a load still running
         * for the previous tab see a mismatch and drop their result. A tab whose page is already
         * stored is rebuilt from the bean without a request; otherwise loadContent fetches it.
         */
        static final void handleTitleClick(TitleChildClickListener itemChildClickListener, BaseQuickAdapter baseQuickAdapter, View view, int i) {
            if (view.getId() == R.id.title) {
                itemChildClickListener.bean.setSelectPosition(i);
                itemChildClickListener.titleAdapter.setSelectedPosition(itemChildClickListener.bean.getSelectPosition());
                // Redraws every tab so the old highlight is cleared and the new one drawn.
                itemChildClickListener.titleAdapter.notifyDataSetChanged();
                if (itemChildClickListener.bean.isBook()) {
                    // A non-null page counts as loaded even with no items, so an empty page shows
                    // as an empty strip rather than being reloaded.
                    if (itemChildClickListener.bean.getBookMapList().get(i).getBooks() != null) {
                        List<PurchaseContentMultiEntity> contentMultiEntities = new ArrayList<>();
                        PurchaseAlbumBean.BookMap bookMap = itemChildClickListener.bean.getBookMapList().get(itemChildClickListener.bean.getSelectPosition());
                        for (IOTBusinessBook book : bookMap.getBooks().getItems()) {
                            contentMultiEntities.add(new PurchaseContentMultiEntity(book, bookMap.getTraceMainTitle(), bookMap.getTraceSubTitle()));
                        }
                        if (bookMap.getBooks().getItems().size() < bookMap.getBooks().getTotal()) {
                            contentMultiEntities.add(new PurchaseContentMultiEntity(false, bookMap.getTraceMainTitle(), bookMap.getTraceSubTitle()));
                        }
                        itemChildClickListener.contentAdapter.setNewData(contentMultiEntities);
                        itemChildClickListener.contentGroup.setVisibility(View.VISIBLE);
                        itemChildClickListener.errorGroup.setVisibility(View.GONE);
                        itemChildClickListener.loadingGroup.setVisibility(View.GONE);
                        // Returning here skips the load below, since the stored page is already on
                        // screen.
                        return;
                    }
                } else {
                    if (itemChildClickListener.bean.getAlbumMapList().get(i).getAlbumPays() != null) {
                        List<PurchaseContentMultiEntity> contentMultiEntities = new ArrayList<>();
                        PurchaseAlbumBean.AlbumMap albumMap = itemChildClickListener.bean.getAlbumMapList().get(itemChildClickListener.bean.getSelectPosition());
                        for (IOTAlbumPay album : albumMap.getAlbumPays().getItems()) {
                            contentMultiEntities.add(new PurchaseContentMultiEntity(album, albumMap.getTraceMainTitle(), albumMap.getTraceSubtitle()));
                        }
                        if (albumMap.getAlbumPays().getItems().size() < albumMap.getAlbumPays().getTotal()) {
                            contentMultiEntities.add(new PurchaseContentMultiEntity(true, albumMap.getTraceMainTitle(), albumMap.getTraceSubtitle()));
                        }
                        itemChildClickListener.contentAdapter.setNewData(contentMultiEntities);
                        itemChildClickListener.contentGroup.setVisibility(View.VISIBLE);
                        itemChildClickListener.errorGroup.setVisibility(View.GONE);
                        itemChildClickListener.loadingGroup.setVisibility(View.GONE);
                        return;
                    }
                }
                // Reached only when the selected tab has no stored page yet.
                itemChildClickListener.owner.loadContent(itemChildClickListener.contentView, itemChildClickListener.contentGroup,
                        itemChildClickListener.loadingGroup, itemChildClickListener.errorGroup,
                        itemChildClickListener.bean, i, itemChildClickListener.contentAdapter, itemChildClickListener.retryButton);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        // Every item in this adapter is expected to be a PurchaseAlbumBean; any other type fails
        // the cast.
        bind(helper, (PurchaseAlbumBean) o);
    }

    protected PurchaseAlbumAdapter() {
        super(0);
    }

    /**
     * Host side of the adapter. The four load methods deliver one page to the given callback, and
     * the other five act on a user click. From loadContent the page argument is 0 for albums and 1
     * for books.
     */
    public interface PurchaseAlbumActions {

        void loadAlbumsByKey(int page, int pageSize, int searchKey, ResultCallback<IOTPage<IOTAlbumPay>> callback);

        void loadAlbumsByType(int page, int pageSize, int id, ResultCallback<IOTPage<IOTAlbumPay>> callback);

        void loadBooksByCategory(int page, int pageSize, int categoryId, ResultCallback<IOTPage<IOTBusinessBook>> callback);

        void loadAlbumsByTitle(int page, int pageSize, String title, ResultCallback<IOTPage<IOTAlbumPay>> callback);

        /**
         * Receives type 20 or 30 with an album map's name and search key, or type 50 with a book
         * map's title and category id. In each case position is the bean's position.
         */
        void openCategory(int type, String name, int searchKey, int position);

        void openTitleSearch(int type, String title, String searchTitle, int position);

        /**
         * albumPosition is the selected tab index and trackPosition the clicked entry index within
         * the strip.
         */
        void playAlbum(IOTAlbumPay albumPay, int albumPosition, int trackPosition);

        void playBook(IOTBusinessBook book, int bookPosition, int trackPosition);

        /**
         * Fallback for album cards whose type has no dedicated target; it receives the bean's own
         * type, title and position.
         */
        void openAlbumPage(int type, String title, int position);
    }
}
