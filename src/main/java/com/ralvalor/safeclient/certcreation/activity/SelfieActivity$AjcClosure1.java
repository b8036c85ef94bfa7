package com.ralvalor.safeclient.certcreation.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelfieActivity$AjcClosure1 extends AroundClosure {
    public SelfieActivity$AjcClosure1(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) {
        Object[] state = super.state;
        SelfieActivity.requestCameraPermission_aroundBody0((SelfieActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
