/*
 * Certificate kind codes with a matching option list: the signing certificate is at index 0 like
 * SIGNING, and the exchange or encryption certificate is at index 1 like ENCRYPT.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

import java.util.ArrayList;
import java.util.List;

public class CertType {
    public static final int SIGNING = 0;

    public static final int ENCRYPT = 1;

    public static final List<ConfigBean> list;

    static {
        list = new ArrayList<>();
        list.add(new ConfigBean("签名证书"));
        list.add(new ConfigBean("交换证书/加密证书"));
    }


}
