/*
 * Gives the RadioCollectModel operations the extra names used by the live and radio collect
 * presenters. Each alias hands its arguments, unchanged and in the same order, to the inherited
 * member.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

import java.lang.ref.Reference;

/**
 * The collect model under the names the live and radio collect presenters call; each delegates to
 * the shared RadioCollectModel member that does the work.
 */
public interface CollectModelContract {

    /**
     * Adds only default methods, so any RadioCollectModel implementation also serves as this
     * Model.
     */
    interface Model extends RadioCollectModelContract.RadioCollectModel {

        /**
         * R may be any Reference subtype around the callback, e.g. a WeakReference.
         */
        default <R extends Reference<ResultCallback<IOTLiveFansFollow>>> void followLive(boolean followed, long uid, IOTLive live, R ref) {
            loadLiveFansFollowByLive(followed, uid, live, ref);
        }

        /**
         * removeRadioFromCollection reports true.
         */
        default <R extends Reference<ResultCallback<Boolean>>> void cancelCollectRadio(IOTRadio radio, R ref) {
            removeRadioFromCollection(radio, ref);
        }

        /**
         * Gives the same answer as isLogin.
         */
        default boolean hasLoginUser() {
            return isLogin();
        }
    }
}
