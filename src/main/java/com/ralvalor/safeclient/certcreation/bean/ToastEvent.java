/*
 * Carries a string resource ID for a toast message, optionally tagged with a class that serves as
 * an event marker.
 */
package com.ralvalor.safeclient.certcreation.bean;

import android.support.annotation.StringRes;

/**
 * 用于Toast的事件
 */
public class ToastEvent {
    //事件标记
    private Class cls;
    //事件指定内容
    private int stringID;

    public ToastEvent(@StringRes int stringID){
        this.stringID = stringID;
    }

    public int getStringID() {
        return stringID;
    }

    public ToastEvent(Class cls, int stringID){
        this.cls = cls;
        this.stringID = stringID;
    }

    public Class getCls() {
        return cls;
    }

    /**
     * True only when the two-argument constructor was given a non-null class.
     */
    public boolean specify(){
        return cls!= null;
    }

}
