/*
 * Application entry point that hands itself to ApplicationInit.start right after the framework's
 * onCreate.
 */
package com.ralvalor.safeclient.certcreation;

import android.app.Application;

/**
 * 模块的Application，启动时按顺序初始化
 */
public class CertApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationInit.start(this);
    }
}
