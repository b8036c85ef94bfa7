/*
 * Builds ten options labelled with the digits 0 through 9, so each entry's index equals its
 * number.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

import java.util.ArrayList;
import java.util.List;

public class ContainerNum {


    public static final List<ConfigBean> list;

    static {
        list = new ArrayList<>();
        for (int i = 0; i <= 9; i++) {
            list.add(new ConfigBean(String.valueOf(i)));
        }
    }


}
