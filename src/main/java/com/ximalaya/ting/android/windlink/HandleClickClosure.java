/*
 * An AspectJ closure that unpacks the dialog, view and join point built in dispatchClick and runs
 * handleClick when the advice from AspectManager proceeds.
 */
package com.ximalaya.ting.android.windlink;

import android.view.View;
import org.aspectj.lang.JoinPoint;

public class HandleClickClosure extends org.aspectj.runtime.internal.AroundClosure {
    public HandleClickClosure(Object[] conv) {
        super(conv);
    }

    @Override
    public Object run(Object[] args) {
        // Indexes 0 to 2 must stay in the order dispatchClick fills them.
        Object[] state = (Object[]) this.state;
        WindlinkUnloginDialog ajc$this = (WindlinkUnloginDialog) state[0];
        View v = (View) state[1];
        JoinPoint ajc$tsjp = (JoinPoint) state[2];
        ajc$this.handleClick(ajc$this, v, ajc$tsjp);
        return null;
    }
}
