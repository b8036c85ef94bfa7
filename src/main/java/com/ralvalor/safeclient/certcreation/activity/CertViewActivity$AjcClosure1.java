/*
 * AspectJ around-closure that, when run, passes its captured state (a CertViewActivity and a
 * JoinPoint) to CertViewActivity.checkoutPermission_aroundBody0 and returns null.
 */
package com.ralvalor.safeclient.certcreation.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CertViewActivity$AjcClosure1 extends AroundClosure {
    public CertViewActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CertViewActivity.checkoutPermission_aroundBody0((CertViewActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
