/*
 * Turns a permission request into an Observable<Boolean> that reports whether every listed
 * permission is granted. It lazily finds or adds a RxPermissionsFragment in the host fragment's
 * child FragmentManager and waits for that fragment's trigger. It then builds one result source
 * per permission: immediate results for permissions already granted or revoked by policy, and
 * pending PublishSubjects for the rest, which the fragment completes when the system answers.
 * ensurePermissions buffers these results back into one list and reduces it to a single boolean.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class RxPermissionsHelper {

    /**
     * Serves both as the log tag and as the FragmentManager tag used to find the existing
     * permissions fragment.
     */
    static final String logTag = "b";
    /**
     * Placeholder item; only its emission matters, not its value.
     */
    static final Object triggerValue = new Object();
    ValueSupplier<RxPermissionsFragment> fragmentSupplier;

    public RxPermissionsHelper(Fragment fragment) {
        // The child FragmentManager ties the permissions fragment to the host fragment. Nothing is
        // created until the supplier is first read.
        this.fragmentSupplier = createLazyFragment(fragment.getChildFragmentManager());
    }

    private ValueSupplier<RxPermissionsFragment> createLazyFragment(final FragmentManager manager) {
        return new ValueSupplier<RxPermissionsFragment>() {
            private RxPermissionsFragment fragment;

            @Override
            public RxPermissionsFragment get() {
                return getFragment();
            }

            // Synchronized so that concurrent first calls through this supplier add only one
            // fragment; later calls return the cached instance.
            public synchronized RxPermissionsFragment getFragment() {
                if (fragment == null) {
                    fragment = getOrCreateFragment(manager);
                }
                return fragment;
            }

        };
    }

    private RxPermissionsFragment getOrCreateFragment(FragmentManager manager) {
        RxPermissionsFragment fragment = findFragment(manager);

        // Reuses a fragment already registered under the tag, such as one retained across a
        // configuration change, so requests and pending subjects are not split across two
        // instances.
        if ((fragment == null)) {
            fragment = new RxPermissionsFragment();
            // commit is asynchronous, so the fragment is not yet added on return, and getTrigger
            // then waits for onActivityCreated.
            manager.beginTransaction().add(fragment, logTag).commit();
        }
        return fragment;
    }

    private RxPermissionsFragment findFragment(FragmentManager manager) {
        return (RxPermissionsFragment) manager.findFragmentByTag(logTag);
    }

    public <T> ObservableTransformer<T, Boolean> ensurePermissions(String... permissions) {
        return new ObservableTransformer<T, Boolean>() {
            @Override
            public ObservableSource<Boolean> apply(Observable<T> tObservable) {
                // buffer(permissions.length) collects each pass's per-permission results into one
                // list. With three permissions, results A, B and C arrive as [A, B, C] and yield
                // one boolean.
                return requestImplementation(tObservable, permissions)
                        .buffer(permissions.length)
                        .flatMap(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return allGranted((List<PermissionResult>) o);
                            }

                            public ObservableSource<Boolean> allGranted(List<PermissionResult> permissions1) {
                                // An empty list never yields true or false. It returns the value
                                // from empty() instead.
                                if (permissions1.isEmpty()) {
                                    return Observable.empty();
                                }
                                for (PermissionResult p : permissions1) {
                                    // The first denied result decides the answer: [granted,
                                    // denied, granted] yields false without checking the rest.
                                    if (!p.granted) {
                                        return Observable.just(false);
                                    }
                                }
                                return Observable.just(true);
                            }
                        });
            }
        };
    }

    /**
     * Requests the given permissions and emits whether all of them were granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        // The fragment is looked up when this method is called. Permissions are checked and
        // requested only after the result is subscribed and the fragment's trigger fires.
        return Observable.just(triggerValue).compose(ensurePermissions(permissions));
    }

    private Observable<PermissionResult> requestImplementation(Observable<?> trigger, final String... permissions) {
        // Bad input is rejected here, before buffer(permissions.length) is reached.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }

        // The merged trigger is passed into compose, whose transformer returns the fragment's own
        // trigger in its place, so the pass starts when the fragment is attached.
        return combineTrigger(trigger, checkPendingRequests(permissions))
                .compose(new ObservableTransformer<Object, Object>() {
                    @Override
                    public ObservableSource<Object> apply(Observable<Object> objectObservable) {
                        return fragmentSupplier.get().getTrigger();
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return toRequestResults(o);
                    }

                    public Observable<com.ximalaya.ting.android.car.business.module.home.radio.permission.PermissionResult> toRequestResults(Object o) {
                        // Each trigger emission runs one request pass over all permissions, and
                        // the fragment's trigger emits only once.
                        return createRequestResults(permissions);
                    }
                });
    }


    /**
     * Returns the triggerValue source only when every permission already has a pending request. If
     * any one is missing, empty() is returned instead.
     */
    private Observable<?> checkPendingRequests(String... permissions) {
        for (String p : permissions) {
            if (!fragmentSupplier.get().containsPendingRequest(p)) {
                return Observable.empty();
            }
        }
        return Observable.just(triggerValue);
    }

    private Observable<?> combineTrigger(Observable<?> trigger, Observable<?> alternateTrigger) {
        // Only a null trigger takes this branch; otherwise the alternate source from
        // checkPendingRequests is merged in.
        if (trigger == null) {
            return Observable.just(triggerValue);
        }
        return Observable.merge(trigger, alternateTrigger);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private Observable<PermissionResult> createRequestResults(String... permissions) {
        List<Observable<PermissionResult>> list = new ArrayList<>(permissions.length);
        List<String> unrequestedPermissions = new ArrayList<>();

        // In case of multiple permissions, we create an observable for each of them.
        // At the end, the observables are combined to have a unique response.
        for (String permission : permissions) {
            fragmentSupplier.get().logDebug("Requesting permission " + permission);
            // Checks run in order: granted or below API 23 first, then revoked by policy, then a
            // pending or new request. Each permission adds exactly one source to list.
            if (isGrantedOrPreMarshmallow(fragmentSupplier.get().getActivity(), permission)) {
                // Already granted, or we are not running on Marshmallow
                // Return a granted Permission object.
                list.add(Observable.just(new PermissionResult(permission, true, false)));
                continue;
            }

            if (isRevokedByPolicy(fragmentSupplier.get().getActivity(), permission)) {
                // Revoked by a policy, return a denied Permission object.
                list.add(Observable.just(new PermissionResult(permission, false, false)));
                continue;
            }

            PublishSubject<PermissionResult> subject = fragmentSupplier.get().getPendingRequest(permission);
            // Create a new subject if not exists
            if (subject == null) {
                // Only permissions without a waiting subject go into the system request; a
                // permission already pending shares the existing subject.
                unrequestedPermissions.add(permission);
                subject = PublishSubject.create();
                fragmentSupplier.get().putPendingRequest(permission, subject);
            }
            list.add(subject);
        }

        if (!unrequestedPermissions.isEmpty()) {
            // One system request covers all new permissions. It is sent after their subjects are
            // registered, so onRequestPermissionsResult can find them.
            requestPermissionsFromFragment(unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]));
        }

        // concat subscribes to the sources in order, so results come out in input order. A pending
        // subject contributes its item only after the fragment completes it.
        return Observable.concat(Observable.fromIterable(list));
    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissionsFromFragment(String[] permissions) {
        fragmentSupplier.get().logDebug("requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
        fragmentSupplier.get().requestPermissionsInternal(permissions);
    }

    /**
     * Returns true if the permission is already granted.
     * <p>
     * Always true if SDK &lt; 23.
     */
    public boolean isGrantedOrPreMarshmallow(Activity activity, String permission) {
        // Below API 23 runtime permissions do not exist, so any permission counts as granted.
        return (!isRuntimePermissionSupported() || fragmentSupplier.get().isGranted(activity, permission));
    }

    /**
     * Returns true if the permission has been revoked by a policy.
     * <p>
     * Always false if SDK &lt; 23.
     */
    public boolean isRevokedByPolicy(Activity activity, String permission) {
        return (isRuntimePermissionSupported() && fragmentSupplier.get().isRevoked(activity, permission));
    }

    boolean isRuntimePermissionSupported() {
        // 23 is Marshmallow, the first level with runtime permission dialogs.
        return (Build.VERSION.SDK_INT >= 23);
    }


    /**
     * Supplies a value on demand, used to obtain the permissions fragment lazily.
     *
     * @param <V> type of the supplied value
     */
    @FunctionalInterface
    public interface ValueSupplier<V> {
        V get();
    }

}
