/*
 * Item-click listener for the landscape list of the owning MineFragmentH. onItemClick does no
 * selection work itself: it packages the call as an AspectJ join point and hands it to
 * AspectManager's item-click around-advice. handleItemClick holds the selection logic and works
 * directly on the fragment's package-private currentIndex, mineItemAdapter and viewPager.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class MineFragmentH$3 implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Describes the onItemClick execution; it is built once in the static initializer and reused
     * for every click.
     */
    private static JoinPoint.StaticPart itemClickStaticPart = null;

    final MineFragmentH fragment;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MineFragmentH.java", MineFragmentH$3.class);
        itemClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.home.mine.MineFragmentH$3",
                        "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "",
                        "void"), 168);
    }

    MineFragmentH$3(MineFragmentH fragment) {
        this.fragment = fragment;
    }

    static final void handleItemClick(MineFragmentH$3 listener, BaseQuickAdapter baseQuickAdapter, View view, int i, JoinPoint joinPoint) {
        // A click on the row that is already current does nothing, so the page does not reload and
        // no rows are redrawn.
        if (i == listener.fragment.currentIndex) {
            return;
        }
        listener.fragment.mineItemAdapter.setSelectedIndex(i);
        // The old row must be refreshed before currentIndex is overwritten. For example, going
        // from row 2 to row 5 redraws row 2, stores 5, then redraws row 5.
        listener.fragment.mineItemAdapter.notifyItemChanged(listener.fragment.currentIndex);

        listener.fragment.currentIndex = i;
        listener.fragment.mineItemAdapter.notifyItemChanged(i);

        // false switches the page without the smooth-scroll animation.
        listener.fragment.viewPager.setCurrentItem(i, false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The int position is boxed for the join point's argument array.
        JoinPoint joinPoint = Factory.makeJP(itemClickStaticPart, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
        AspectManager manager = AspectManager.aspectOf();
        // The order of this array is the order in which the closure reads its state slots.
        Object[] state = {this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint};
        manager.aroundItemClick(new MineFragmentHAdapterTask(state).linkClosureAndJoinPoint(69648));
    }
}
