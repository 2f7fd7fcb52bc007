/*
 * Delivers async results to the subclass's onSuccess and onError only while an attached
 * presenter's view can still update its UI. createCallback hands out a ForwardingCallback that
 * reaches the inner callback through a reference. attachPresenter gives that same reference to the
 * presenter via addReference. Once the reference is cleared, forwarded results are dropped.
 * Without attachPresenter, results are delivered unconditionally.
 */
package com.ximalaya.ting.android.car.framework.base;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public abstract class SoftDataCallback<D> {

    /**
     * Null until attachPresenter; the inner callback reads it at delivery time, not at creation.
     */
    private BaseFragmentPresenter presenter = null;

    /**
     * Checks both that the view is attached and that it can update its UI before calling into the
     * subclass; otherwise the result is silently discarded.
     */
    private StrongSoftReference<ResultCallback<D>> callbackRef = new StrongSoftReference<>(new ResultCallback<D>() {
        @Override
        public void onSuccess(D data) {
            if (presenter == null) {
                SoftDataCallback.this.onSuccess(data);
            } else if (presenter.isViewAttached() && presenter.getView().canUpdateUi()) {
                SoftDataCallback.this.onSuccess(data);
            }
        }

        @Override
        public void onError(ErrorResponse response) {
            if (presenter == null) {
                SoftDataCallback.this.onError(response);
            } else if (presenter.isViewAttached() && presenter.getView().canUpdateUi()) {
                SoftDataCallback.this.onError(response);
            }
        }
    });

    /**
     * Returns this for chaining, as in attachPresenter(p).createCallback(). It should run before
     * results can arrive, or those earlier results skip the view checks.
     */
    public <T extends BaseFragmentPresenter> SoftDataCallback attachPresenter(T presenter) {
        presenter.addReference(getCallbackRef());
        this.presenter = presenter;
        return this;
    }

    public SoftReference<ResultCallback<D>> getCallbackRef() {
        return this.callbackRef;
    }

    public abstract void onSuccess(D data);

    public abstract void onError(ErrorResponse response);

    public ResultCallback<D> createCallback() {
        return new ForwardingCallback<>(callbackRef);
    }

    /**
     * get returns the strong field, so the garbage collector never clears the referent under
     * memory pressure; get returns null only after an explicit clear.
     */
    public static class StrongSoftReference<T> extends SoftReference<T> {

        private T strongRef;

        public StrongSoftReference(T referent) {
            super(referent);
            strongRef = referent;
        }

        @Override
        public T get() {
            return strongRef;
        }

        @Override
        public void clear() {
            strongRef = null;
            super.clear();
        }
    }

    /**
     * Looks up the inner callback on every result, so clearing the reference at any time stops
     * later deliveries without an error.
     */
    private static class ForwardingCallback<E> implements ResultCallback<E> {

        private Reference<ResultCallback<E>> callbackRef;

        public ForwardingCallback(Reference<ResultCallback<E>> callbackRef) {
            this.callbackRef = callbackRef;
        }

        @Override
        public void onSuccess(E data) {
            ResultCallback<E> callback = callbackRef.get();
            if (callback != null) {
                callback.onSuccess(data);
            }
        }

        @Override
        public void onError(ErrorResponse response) {
            ResultCallback<E> callback = callbackRef.get();
            if (callback != null) {
                callback.onError(response);
            }
        }
    }
}
