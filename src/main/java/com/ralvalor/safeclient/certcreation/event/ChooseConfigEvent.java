/*
 * Wraps one ConfigBean. The constructor or setConfig stores the reference as given, null included,
 * and getConfig returns it.
 */
package com.ralvalor.safeclient.certcreation.event;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

public class ChooseConfigEvent {

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    ConfigBean config;

    public ChooseConfigEvent(ConfigBean config) {
        this.config = config;
    }

}
