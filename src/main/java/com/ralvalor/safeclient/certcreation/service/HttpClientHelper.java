/*
 * Lazily builds one OkHttpClient with a 10 second connect timeout and 30 second read and write
 * timeouts. The method is synchronized, so concurrent first calls still receive the same instance.
 */
package com.ralvalor.safeclient.certcreation.service;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全局共用的 OkHttpClient
 */
public class HttpClientHelper {

    private static OkHttpClient client;

    public static synchronized OkHttpClient initOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
