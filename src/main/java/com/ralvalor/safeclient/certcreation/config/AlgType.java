/*
 * Algorithm codes plus a choice list. The list order is RSA then SM2, which is the reverse of the
 * numeric codes, where SM2 is 0 and RSA is 1.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

import java.util.ArrayList;
import java.util.List;

public class AlgType {
    public static final int SM2 = 0;
    public static final int RSA = 1;
    public static final List<ConfigBean> list;

    static {
        list = new ArrayList<>();
        list.add(new ConfigBean("RSA"));
        list.add(new ConfigBean("SM2"));
    }


}
