/*
 * Callback contract for an OkHttp request that delivers Base64 text on success, with separate
 * paths for I/O failure, server error responses, other exceptions and closing the loading dialog.
 */
package com.ralvalor.safeclient.certcreation.callback;

import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;

import java.io.IOException;

import okhttp3.Call;

public interface HttpArrayResponseCallBack<T extends Object> {

    public void onOtherException(Exception ex);

    public void onIoExceptiopnFailure(Call call, IOException ex);

    public void onsuccessfullresponse(Call call, String base64Data);

    public void onFailResponse(Call call, BaseErrorResponse response);

    /**
     * 关闭加载对话框
     */
    public void dismissDialog();

}
