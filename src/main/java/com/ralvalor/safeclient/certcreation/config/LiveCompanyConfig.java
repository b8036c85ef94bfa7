/*
 * ConfigBean subtype that adds nothing and only passes the display name through.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

public class LiveCompanyConfig extends ConfigBean {
    public LiveCompanyConfig(String name) {
        super(name);
    }
}
