/*
 * Headless retained fragment that sends runtime permission requests and routes the system's
 * answers to one subject per permission. The helper registers a PublishSubject per permission with
 * putPendingRequest and asks for them through requestPermissionsInternal.
 * onRequestPermissionsResult then looks up, removes and completes each subject. getTrigger holds
 * work back until the fragment is attached: it emits at once when added, otherwise it waits for
 * onActivityCreated to fire requestSubject.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.permission;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {

    /**
     * Keyed by permission name. An entry lives from putPendingRequest until its result is
     * delivered, so a second request for the same permission reuses the waiting subject.
     */
    private Map<String, PublishSubject<PermissionResult>> pendingRequests = new HashMap<>();
    private Subject<Object> requestSubject = PublishSubject.create();
    private boolean loggingEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps pendingRequests across configuration changes, so subjects
        // awaiting a result are not lost when the host is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Emits once and completes, which releases anyone who subscribed to getTrigger before the
        // fragment was attached.
        requestSubject.onNext(RxPermissionsHelper.triggerValue);
        requestSubject.onComplete();
    }

    Observable<Object> getTrigger() {
        if (isAdded()) {
            return Observable.just(RxPermissionsHelper.triggerValue);
        }
        return requestSubject;
    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissionsInternal(String[] permissions) {
        // Request code 42 must match the check in onRequestPermissionsResult, or the results are
        // ignored.
        requestPermissions(permissions, 42);
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 42) {
            boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];

            for (int i = 0; i < permissions.length; i++) {
                // This is computed after the dialog closes, so it reflects the user's latest
                // answer.
                shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
            }

            notifyPermissionResults(permissions, grantResults, shouldShowRequestPermissionRationale);
        }

    }

    void notifyPermissionResults(String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        int size = permissions.length;
        for (int i = 0; i < size; i++) {
            logDebug("onRequestPermissionsResult  " + permissions[i]);
            // Find the corresponding subject
            PublishSubject<PermissionResult> subject = pendingRequests.get(permissions[i]);
            // A missing subject logs an error and ends the loop, so later permissions in the same
            // callback get no result.
            if (subject == null) {
                // No subject found
                Log.e(RxPermissionsHelper.logTag, "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                return;
            }
            // Removing the entry first lets a later request for this permission register a new
            // subject instead of getting this completed one.
            pendingRequests.remove(permissions[i]);

            // Any code other than PERMISSION_GRANTED, for example PERMISSION_DENIED (-1), counts
            // as not granted.
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new PermissionResult(
                    permissions[i],
                    granted,
                    shouldShowRequestPermissionRationale[i]));
            // Completing the subject lets concat in the helper move on to the next permission's
            // source.
            subject.onComplete();
        }
    }

    /**
     * Checks if permission is granted.
     *
     * @param permission to be checked.
     * @return true if the permission is granted, otherwise false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    boolean isGranted(Activity activity, String permission) {
        // A null activity, such as when the fragment is detached, counts as not granted.
        return activity != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if permission is revoked.
     *
     * @param permission to be checked.
     * @return true if the permission has been revoked by a policy, otherwise false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    boolean isRevoked(Activity activity, String permission) {
        // A null activity counts as not revoked.
        return activity != null && activity.getPackageManager().isPermissionRevokedByPolicy(permission, activity.getPackageName());
    }

    public PublishSubject<PermissionResult> getPendingRequest(String permission) {
        return pendingRequests.get(permission);
    }

    public boolean containsPendingRequest(String permission) {
        return pendingRequests.containsKey(permission);
    }

    public void putPendingRequest(String permission, PublishSubject<PermissionResult> subject) {
        pendingRequests.put(
                permission,
                subject
        );
    }

    void logDebug(String message) {
        if (loggingEnabled) Log.d(RxPermissionsHelper.logTag, message);
    }

}
