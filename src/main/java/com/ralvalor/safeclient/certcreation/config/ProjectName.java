/*
 * Project codes with a parallel option list whose labels appear in the same order as the
 * constants, so list index n is the label for code n, from Guangdong at 0 to Ningxia prison at 6.
 * A new project needs both a constant and a list entry at the same position, or the codes and
 * labels fall out of step.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

import java.util.ArrayList;
import java.util.List;

public class ProjectName {

    public static final int GUANGDONG = 0;
    public static final int SHAANXI = 1;
    public static final int TIANJIN = 2;
    public static final int HEILONGJIANG = 3;
    public static final int WUHAN = 4;
    public static final int XIZANG = 5;
    public static final int NINGXIA_JIANYU = 6;

    public static final List<ConfigBean> list;

    static {
        list = new ArrayList<>();
        list.add(new ConfigBean("广东"));
        list.add(new ConfigBean("陕西"));
        list.add(new ConfigBean("天津"));
        list.add(new ConfigBean("黑龙江"));
        list.add(new ConfigBean("武汉"));
        list.add(new ConfigBean("西藏"));
        list.add(new ConfigBean("宁夏监狱"));
    }


}
