/*
 * Saves and restores the contents and scroll position of the RecyclerViews inside a fragment's
 * view. snapshotFragment walks the view tree and records each list's items, first visible position
 * and pixel offset. It then empties the adapter and the recycled view pool. restoreFragment later
 * puts the items back and scrolls to the saved position. Snapshots are keyed by RecyclerView
 * instance, so a restore only works while the fragment keeps the same view objects, and each
 * snapshot is used at most once. Only BaseQuickAdapter and CommonCardListAdapter contents are
 * saved.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.business.module.home.purchase.adapter.PurchaseAlbumAdapter;
import com.ximalaya.ting.android.car.framework.card.adapter.CommonCardListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lucasr.twowayview.TwoWayLayoutManager;

public class ScrollPositionKeeper {
    private static final String TAG = "j";

    /**
     * Keyed by RecyclerView instance; entries for lists that are never restored stay here and keep
     * references to those views.
     */
    private Map<Object, ScrollSnapshot> snapshots = new HashMap<>();

    /**
     * Does nothing for a fragment without a view, or one that is not added, is detached or is
     * being removed. Each list found gets a fresh snapshot, replacing any older one for the same
     * RecyclerView.
     */
    public void snapshotFragment(Fragment fragment) {
        System.currentTimeMillis();
        if (fragment == null
                || fragment.getView() == null
                || !fragment.isAdded()
                || fragment.isDetached()
                || fragment.isRemoving()) {
            return;
        }

        View rootView = fragment.getView();
        List<RecyclerView> recyclerViewList = new ArrayList<>();
        collectRecyclerViews(rootView, recyclerViewList);

        for (int i = 0; i < recyclerViewList.size(); i++) {
            snapshotRecyclerView(fragment, recyclerViewList.get(i), new ScrollSnapshot());
        }
    }

    private void snapshotRecyclerView(Fragment fragment, RecyclerView recyclerView, ScrollSnapshot snapShot) {
        if (recyclerView == null || snapShot == null) {
            return;
        }

        fillSnapshot(recyclerView, snapShot);
        // Only a null item list, which comes from an unsupported or missing adapter, skips saving.
        // An empty list is still saved and the adapter cleared, and restore later ignores it.
        if (snapShot.items == null) {
            return;
        }

        snapshots.put(recyclerView, snapShot);

        // The adapter is emptied only after its list was saved, and a new empty list is passed in
        // rather than clearing the saved one.
        clearAdapter(recyclerView);
    }

    public void restoreFragment(Fragment fragment) {
        System.currentTimeMillis();

        if (fragment == null
                || fragment.getView() == null
                || !fragment.isAdded()
                || fragment.isDetached()
                || fragment.isRemoving()) {
            return;
        }

        View rootView = fragment.getView();

        // A root view tagged as first-visible skips restore once and the flag is then cleared, so
        // the next call restores normally; the tag must be a Boolean when present.
        Object firstVisibleObj = rootView.getTag(R.id.page_first_visible);
        if (firstVisibleObj != null && (boolean) firstVisibleObj) {
            rootView.setTag(R.id.page_first_visible, false);
            return;
        }

        List<RecyclerView> recyclerViewList = new ArrayList<>();
        collectRecyclerViews(rootView, recyclerViewList);

        for (RecyclerView recyclerView : recyclerViewList) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();

            // Removing the snapshot here means each one restores at most once; a list with no
            // snapshot or empty saved items is left as it is.
            ScrollSnapshot snapshot = snapshots.remove(recyclerView);
            if (EmptyUtil.isEmpty2(snapshot)) {
                continue;
            }

            if (EmptyUtil.isEmpty2(snapshot.items)) {
                continue;
            }

            // Restores only when the adapter is still empty, so data loaded in the meantime is not
            // overwritten by the saved copy.
            if (adapter != null && !EmptyUtil.isNotEmpty(getAdapterItems(adapter))) {
                restoreRecyclerView(recyclerView, snapshot);
            }
        }
    }

    private void restoreRecyclerView(RecyclerView recyclerView, ScrollSnapshot snapShot) {
        if (recyclerView == null || snapShot == null || recyclerView.getAdapter() == null) {
            return;
        }

        setAdapterItems(recyclerView.getAdapter(), snapShot.items);
        recyclerView.getAdapter().notifyDataSetChanged();

        // The scroll is posted with zero delay so it runs after the current main-thread message,
        // after the data change above. Reverse layout is forced off before scrolling for the two
        // linear kinds.
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    gridLayoutManager.setReverseLayout(false);
                    gridLayoutManager.scrollToPositionWithOffset(snapShot.position, snapShot.offset);
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    linearLayoutManager.setReverseLayout(false);
                    linearLayoutManager.scrollToPositionWithOffset(snapShot.position, snapShot.offset);
                } else if (layoutManager instanceof TwoWayLayoutManager) {
                    TwoWayLayoutManager flexLayoutManager = (TwoWayLayoutManager) layoutManager;
                    flexLayoutManager.scrollToPositionWithOffset(snapShot.position, snapShot.offset);
                }
            }
        }, 0);
    }

    /**
     * Position and offset stay 0 when there is no adapter, no items or no layout manager. When no
     * child is found, position is set but offset stays 0.
     */
    private void fillSnapshot(RecyclerView rv, ScrollSnapshot snapshot) {
        if (rv == null || snapshot == null || rv.getAdapter() == null) {
            return;
        }

        snapshot.items = getAdapterItems(rv.getAdapter());
        if (snapshot.items == null || snapshot.items.size() == 0) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();

        int offset = 0;

        if (layoutManager == null) {
            snapshot.position = 0;
            snapshot.offset = 0;
            return;
        }

        // GridLayoutManager is checked before LinearLayoutManager because it extends
        // LinearLayoutManager and would otherwise take the linear branch.
        if (layoutManager instanceof TwoWayLayoutManager) {
            TwoWayLayoutManager gridLayoutManager = (TwoWayLayoutManager) layoutManager;

            snapshot.position = gridLayoutManager.getFirstVisiblePosition();
            View view = layoutManager.getChildAt(snapshot.position);

            if (view == null) {
                return;
            }

            if (gridLayoutManager.getOrientation() == TwoWayLayoutManager.Orientation.HORIZONTAL) {
                int left = view.getLeft();

                // The offset is the child's leading edge, kept only when it is at most one child
                // length; otherwise it stays 0. Example: left -40 with width 200 gives offset -40,
                // and left 250 with width 200 gives 0.
                if (left <= view.getWidth()) {
                    offset = left;
                }
            } else if (gridLayoutManager.getOrientation() == TwoWayLayoutManager.Orientation.VERTICAL) {
                int top = view.getTop();

                if (top <= view.getHeight()) {
                    offset = top;
                }
            }

            snapshot.offset = offset;
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            snapshot.position = gridLayoutManager.findFirstVisibleItemPosition();
            View view = layoutManager.getChildAt(snapshot.position);

            if (view == null) {
                return;
            }

            // Same edge rule as the branch above, using the RecyclerView orientation constants.
            if (gridLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                int left = view.getLeft();

                if (left <= view.getWidth()) {
                    offset = left;
                }
            } else if (gridLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                int top = view.getTop();

                if (top <= view.getHeight()) {
                    offset = top;
                }
            }

            snapshot.offset = offset;
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            snapshot.position = linearLayoutManager.findFirstVisibleItemPosition();
            View view = layoutManager.getChildAt(snapshot.position);

            if (view == null) {
                return;
            }

            if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                int left = view.getLeft();

                if (left <= view.getWidth()) {
                    offset = left;
                }
            } else if (linearLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                int top = view.getTop();

                if (top <= view.getHeight()) {
                    offset = top;
                }
            }

            snapshot.offset = offset;
        }
    }

    /**
     * The adapter is non-null when called from snapshotRecyclerView, since items are only non-null
     * for one of the two supported adapter types.
     */
    private void clearAdapter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter) adapter).setNewData(new ArrayList<>());
        } else if (adapter instanceof CommonCardListAdapter) {
            ((CommonCardListAdapter) adapter).setItems(new ArrayList<>());
        }
        adapter.notifyDataSetChanged();

        // Clearing the pool also drops cached item views that the adapter change alone would leave
        // behind.
        recyclerView.getRecycledViewPool().clear();
    }

    /**
     * Returns null for any other adapter type, which the snapshot path treats as nothing to save.
     */
    private List getAdapterItems(RecyclerView.Adapter adapter) {
        List items = null;
        if (adapter instanceof BaseQuickAdapter) {
            items = ((BaseQuickAdapter) adapter).getData();
        } else if (adapter instanceof CommonCardListAdapter) {
            items = ((CommonCardListAdapter) adapter).getItems();
        }

        return items;
    }

    private void setAdapterItems(RecyclerView.Adapter adapter, List items) {
        if (adapter instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter) adapter).setNewData(items);
        } else if (adapter instanceof CommonCardListAdapter) {
            ((CommonCardListAdapter) adapter).setItems(items);
        }
    }

    /**
     * Depth-first search over children in index order; a view that is not a ViewGroup ends the
     * search at once.
     */
    private void collectRecyclerViews(View view, List<RecyclerView> rvList) {
        if (view == null || !(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup rootView = (ViewGroup) view;

        for (int i = 0; i < rootView.getChildCount(); i++) {
            final View child = rootView.getChildAt(i);

            if (child instanceof RecyclerView) {
                ViewParent parent = child.getParent();
                // The return leaves only this level, so the remaining siblings here are skipped,
                // but enclosing groups keep searching their own later children.
                if (parent != null && parent instanceof ViewPager2) {
                    // 遇到ViewPager2里的RecyclerView时停止查找
                    return;
                }

                RecyclerView rvChild = (RecyclerView) child;

                if (rvChild.getAdapter() instanceof PurchaseAlbumAdapter) {
                    // 不记录该RecyclerView本身，只查找其子RecyclerView
                    collectRecyclerViews(child, rvList);
                    // After the children of this list are searched, the remaining siblings at this
                    // level are not visited.
                    return;
                } else {
                    // A recorded RecyclerView is not searched further, so lists nested inside its
                    // items are not collected.
                    rvList.add(rvChild);
                }
            } else if (child instanceof ViewGroup) {
                collectRecyclerViews(((ViewGroup) child), rvList);
            }
        }
    }

    /**
     * Holds one list's saved items, first visible adapter position and pixel offset; toString
     * expects items to be non-null.
     */
    private static class ScrollSnapshot {
        public List items;
        public int position;
        public int offset;

        @Override
        public String toString() {
            return "SnapShot " + " Data: " + items.size() + "   pos: " + position + "   offset: " + offset;
        }

    }
}
