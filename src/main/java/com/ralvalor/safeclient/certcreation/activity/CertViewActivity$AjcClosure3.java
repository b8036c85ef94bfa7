/*
 * AspectJ around-closure that, when run, passes its captured state (a CertViewActivity and a
 * JoinPoint) to CertViewActivity.requestPhonePermission_aroundBody2 and returns null.
 */
package com.ralvalor.safeclient.certcreation.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CertViewActivity$AjcClosure3 extends AroundClosure {
    public CertViewActivity$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CertViewActivity.requestPhonePermission_aroundBody2((CertViewActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
