/*
 * Two ConfigBean options for a selection list, in fixed order: no at index 0 and yes at index 1.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

import java.util.ArrayList;
import java.util.List;

public class AllowUpdate {

    public static final List<ConfigBean> list;

    static {
        list = new ArrayList<>();
        list.add(new ConfigBean("否"));
        list.add(new ConfigBean("是"));
    }


}
