/*
 * An AspectJ closure that unpacks the dialog, clicked view and join point stored by
 * WindlinkUnloginDialog.onClick and passes them to dispatchClick when the around advice proceeds.
 */
package com.ximalaya.ting.android.windlink;

import android.view.View;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DispatchClickClosure extends AroundClosure {

    public DispatchClickClosure(Object[] v) {
        super(v);
    }

    @Override
    public Object run(Object[] args) {
        // The state array is read by index, so its order (dialog, view, join point) must match the
        // array built in onClick.
        Object[] state = (Object[]) this.state;
        WindlinkUnloginDialog ajc$this = (WindlinkUnloginDialog) state[0];
        View view = (View) state[1];
        JoinPoint ajc$tsjp = (JoinPoint) state[2];
        // It returns null because the click handlers return void.
        ajc$this.dispatchClick(ajc$this, view, ajc$tsjp);
        return null;
    }
}
