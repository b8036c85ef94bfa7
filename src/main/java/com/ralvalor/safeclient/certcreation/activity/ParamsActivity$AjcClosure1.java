/*
 * AspectJ around-closure that, when run, passes its captured state (a ParamsActivity and a
 * JoinPoint) to ParamsActivity.checkoutPermission_aroundBody0.
 */
package com.ralvalor.safeclient.certcreation.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParamsActivity$AjcClosure1 extends AroundClosure {
    public ParamsActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ParamsActivity.checkoutPermission_aroundBody0((ParamsActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
