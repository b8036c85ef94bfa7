/*
 * Callback contract for an OkHttp call, with one method each for a typed success result, a server
 * error response, an I/O failure and any other exception, plus a hook to dismiss a dialog.
 */
package com.ralvalor.safeclient.certcreation;

import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;

import java.io.IOException;

import okhttp3.Call;

/**
 * 处理请求响应的回调
 */

public interface HttpResponseCallBack<T> {
    void onSuccessfulResponse(Call call, T result);
    void onFailResponse(Call call, BaseErrorResponse errorResponse);
    void onIoExceptionFailure(Call call, IOException e);
    void onOtherException(Exception e);
    
    void dismissDialog();
}
