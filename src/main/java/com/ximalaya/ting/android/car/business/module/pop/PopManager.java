/*
 * Singleton queue that shows pop items one at a time in priority order. enqueue sets itself as
 * each item's dismiss callback and shows an item at once only when it becomes the sole entry and
 * the static paused flag is off. The shown item stays queued; when it is dismissed, onDismiss
 * removes it and shows the new head. Of the queue operations, only enqueue holds the lock.
 */
package com.ximalaya.ting.android.car.business.module.pop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

public class PopManager implements PopItem.DismissCallback {
    private String tag = "PopManager";
    private PopItem currentPop;
    public static boolean paused;

    private static PopManager instance;
    private PopManager() {
        if (queue == null) {
            queue = new PriorityQueue<>();
        }
    }
    public static PopManager getInstance() {
        if (instance == null) {
            synchronized (PopManager.class) {
                if (instance == null) {
                    instance = new PopManager();
                }
            }
        }
        return instance;
    }

    private List<Object> records = new ArrayList<>();

    /**
     * Ordered through PopItem.compareTo, so the smallest priority value is at the head.
     */
    private PriorityQueue<PopItem> queue;


    public void enqueue(PopItem popItem) {
        synchronized (this) {
            popItem.setDismissCallback(this);
            // Only the first queued item with the same id is removed.
            if (popItem.isForceShow()) {
                Iterator<PopItem> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId() == popItem.getId()) {
                        iterator.remove();
                        break;
                    }
                }
            }
            queue.add(popItem);
            // A size of 1 means nothing was showing; otherwise the item waits for onDismiss.
            if (queue.size() == 1 && !paused) {
                currentPop = popItem;
                currentPop.showDialog();
            }
        }
    }

    public boolean isEmpty() {
        return queue.isEmpty() && currentPop == null;
    }

    /**
     * Drops queued items without dismissing a dialog already on screen.
     */
    public void clear() {
        queue.clear();
        if (currentPop != null) {
            currentPop = null;
        }
    }

    public void removeCurrent() {
        if (currentPop == null) {
            return;
        }
        // When other items remain, currentPop stays set until showNext replaces it.
        queue.remove(currentPop);
        if (queue.size() == 0) {
            currentPop = null;
        }
    }

    public void showNext() {
        if (queue.size() == 0) {
            return;
        }
        PopItem head = queue.element();
        if (head == null) {
            return;
        }
        // The head is shown without being removed, so removeCurrent can remove it after dismissal.
        currentPop = head;
        currentPop.showDialog();
    }

    /**
     * Removes every queued item with id 1, including the current one if it matches.
     */
    public void removeWithIdOne() {
        Iterator<PopItem> iterator = queue.iterator();
        while (iterator.hasNext()) {
            PopItem temp = iterator.next();
            if (temp.getId() != 1) {
                continue;
            }
            iterator.remove();
        }
    }

    @Override
    public void onDismiss() {
        removeCurrent();
        showNext();
    }
}
