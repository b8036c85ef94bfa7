/*
 * Fetches the VHSM address from the server and saves it to preferences, blocking the calling
 * thread until the fetch ends. The request runs on a named worker thread as a synchronous OkHttp
 * call, and the caller joins that thread. The address is saved only when the HTTP call succeeds,
 * result is "0" and the message is non-empty; otherwise the failure is logged and nothing is
 * saved.
 */
package com.ralvalor.safeclient.certcreation.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aircert.util.ModuleLog;
import com.ralvalor.safeclient.certcreation.bean.response.CommonResponse;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 与设备无关的服务器请求
 */
public class CommonService {

    /**
     * 向服务器获取 VHSM 的地址（"ip:port"）并保存；调用者随后读取保存的地址，
     * 所以在后台线程请求并等它结束（至多为客户端的超时）
     */
    public static void getVhsmServerURL(final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(CertService.url(CertService.VHSM_ADDRESS))
                        .post(RequestBody.create(CertService.JSON_TYPE, "{}")).build();
                // try-with-resources closes the response on every path.
                try (Response response = HttpClientHelper.initOkHttpClient().newCall(request).execute()) {
                    String json = response.body() == null ? "" : response.body().string();
                    CommonResponse result = response.isSuccessful() ? JSON.parseObject(json, CommonResponse.class) : null;
                    if (result != null && "0".equals(result.getResult()) && !TextUtils.isEmpty(result.getMessage())) {
                        SharePreferencesUtil.saveVHSMUrl(context, result.getMessage());
                    } else {
                        ModuleLog.e("获取VHSM地址失败：" + json);
                    }
                } catch (Exception e) {
                    // Any exception, including a failed connection or bad JSON, is only logged,
                    // and nothing is saved.
                    ModuleLog.e("获取VHSM地址失败：" + e);
                }
            }
        }, "vhsm-url");
        thread.start();
        try {
            // The caller resumes only after the worker finishes, so it can read the saved address
            // right away.
            thread.join();
        } catch (InterruptedException e) {
            // On interruption the flag is restored and the method returns, possibly before the
            // address has been saved.
            Thread.currentThread().interrupt();
        }
    }
}
