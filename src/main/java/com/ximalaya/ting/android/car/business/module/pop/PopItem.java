package com.ximalaya.ting.android.car.business.module.pop;

import androidx.annotation.NonNull;

public interface PopItem extends Comparable {

    /**
     * @return 弹窗优先级
     */
    int getPriority();

    /**
     * @return 是否强制前置展示
     */
    boolean isForceShow();

    /**
     * 开始展示
     */
    void showDialog();

    /**
     * @return 弹窗的ID
     */
    int getId();


    /**
     * 设置关闭回调
     * @param callback 回调
     * @return 返回自身
     */
    PopItem setDismissCallback(DismissCallback callback);

    /**
     * Passing a non-PopItem throws ClassCastException. This lets PriorityQueue order items through
     * compareWith.
     */
    @Override
    default int compareTo(@NonNull Object o) {
        return this.compareWith((PopItem) o);
    }

    /**
     * 比较两个优先级高低
     *
     * @param o 其他Pop优先级
     * @return 负整数表示本身优先级高， 正整数表示本身优先级低
     */
    int compareWith(@NonNull PopItem o);

    interface DismissCallback{
        void onDismiss();
    }
}
