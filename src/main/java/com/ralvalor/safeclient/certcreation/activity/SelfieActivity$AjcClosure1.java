/*
 * Lets the permission aspect run the body of SelfieActivity.requestCameraPermission later: run
 * takes the activity and join point from the saved state array, calls the static body and returns
 * null.
 */
package com.ralvalor.safeclient.certcreation.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelfieActivity$AjcClosure1 extends AroundClosure {
    public SelfieActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SelfieActivity.requestCameraPermission_aroundBody0((SelfieActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
