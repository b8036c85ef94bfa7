/*
 * Sends JSON POST requests to the configured server over HTTPS and hands the outcome to an
 * HttpResponseCallBack on the main thread. Each public method names an endpoint and goes through
 * send, which refuses to make a call without a card id; execute then serializes the bean with
 * fastjson, adds the cardId header and enqueues the call on the shared OkHttp client. A successful
 * answer is parsed into the callback's declared generic type and any other status into a
 * BaseErrorResponse, and the outcome is posted to the main looper with dismissDialog after it.
 * Results of calls canceled through cancelAll are dropped.
 */
package com.ralvalor.safeclient.certcreation.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aircert.util.ModuleLog;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.HttpResponseCallBack;
import com.ralvalor.safeclient.certcreation.bean.OkNetError;
import com.ralvalor.safeclient.certcreation.bean.request.CertApplyRequest;
import com.ralvalor.safeclient.certcreation.bean.request.CertStateRequest;
import com.ralvalor.safeclient.certcreation.bean.request.CompareCardInfoAndFaceInfoRequest;
import com.ralvalor.safeclient.certcreation.bean.request.RegisterRequest;
import com.ralvalor.safeclient.certcreation.bean.request.RequestSMSCodeRequest;
import com.ralvalor.safeclient.certcreation.bean.request.VerifyPhoneRequest;
import com.ralvalor.safeclient.certcreation.bean.request.VerifySMSCodeRequest;
import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CommonResponse;
import com.ralvalor.safeclient.certcreation.exception.CardNotExistException;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 与安证通服务器的交互：请求体为 fastjson 序列化的请求类，请求头带设备卡号，
 * 应答在主线程交给 HttpResponseCallBack
 */
public class CertService {

    // 服务器接口路径
    static final String PHONE_VERIFY = "/phone/verify";
    static final String SMS_SEND = "/sms/send";
    static final String SMS_VERIFY = "/sms/verify";
    static final String IDENTITY_REGISTER = "/identity/register";
    static final String IDENTITY_RESULT = "/identity/result";
    static final String IDENTITY_COMPARE = "/identity/compare";
    static final String PROFESSION_REGISTER = "/profession/register";
    static final String CERT_APPLY = "/cert/apply";
    static final String CERT_STATE = "/cert/state";
    static final String CERT_WRITE_FAIL = "/cert/writeFail";
    static final String VHSM_ADDRESS = "/vhsm/address";
    /**
     * Header that carries the device card id on every request sent through send.
     */
    static final String HEADER_CARD_ID = "cardId";

    static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Bound to the main looper; every callback to HttpResponseCallBack is posted through it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    static String url(String path) {
        AppConfig config = AppConfig.getInstance();
        return "https://" + config.getServerIP() + ":" + config.getServerPort() + path;
    }

    /** 校验手机号：result 0 正确，1 格式错误，2 长度错误 */
    public <T> void verifyPhoneNum(VerifyPhoneRequest request, String cardId, HttpResponseCallBack<T> callBack) {
        send(PHONE_VERIFY, request, cardId, callBack);
    }

    /** 发送短信验证码 */
    public <T> void requestSMSCode(RequestSMSCodeRequest request, String cardId, HttpResponseCallBack<T> callBack) {
        send(SMS_SEND, request, cardId, callBack);
    }

    /** 校验短信验证码：result 见 VerifySMSCodeResult */
    public <T> void verifySMSCode(VerifySMSCodeRequest request, String cardId, HttpResponseCallBack<T> callBack) {
        send(SMS_VERIFY, request, cardId, callBack);
    }

    /** 身份登记：result 为审批结果，0 待审，1 通过（message 为 DN），2 未通过（message 为原因） */
    public <T> void register(RegisterRequest request, String cardId, HttpResponseCallBack<T> callBack) {
        send(IDENTITY_REGISTER, request, cardId, callBack);
    }

    /** 登记职业信息（RegisterRequest 的 basic），result 0 成功，其余见 RegisterResult */
    public <T> void registerProfession(RegisterRequest request, HttpResponseCallBack<T> callBack) {
        // This method and compareCardInfoAndFace take the saved card id instead of one from the
        // caller.
        send(PROFESSION_REGISTER, request, savedCardId(), callBack);
    }

    /** 人证比对（申请中的设备，卡号为保存的卡号），应答同身份登记 */
    public <T> void compareCardInfoAndFace(CompareCardInfoAndFaceInfoRequest request, HttpResponseCallBack<T> callBack) {
        send(IDENTITY_COMPARE, request, savedCardId(), callBack);
    }

    // 申请中的设备的卡号
    private static String savedCardId() {
        // Reads the preferences through the context held by AppConfig.
        return SharePreferencesUtil.getDevCardID(AppConfig.getInstance().getContext());
    }

    /** 查询审批结果（身份证号，仅手机号方式时为手机号） */
    public <T> void queryAuthenticationResult(String identityNo, String cardId, HttpResponseCallBack<T> callBack) {
        // The body is the object {"identityNo": identityNo}.
        JSONObject request = new JSONObject();
        request.put("identityNo", identityNo);
        send(IDENTITY_RESULT, request, cardId, callBack);
    }

    /** 申请证书：应答 cert 为 cert#label（单证）或 sign#enc#keypair#label（双证） */
    public <T> void applyCert(CertApplyRequest request, String cardId, HttpResponseCallBack<T> callBack) {
        send(CERT_APPLY, request, cardId, callBack);
    }

    /** 按序列号查询证书状态，result 为状态码 */
    public <T> void certStateQuery(CertStateRequest request, String cardId, HttpResponseCallBack<T> callBack) {
        send(CERT_STATE, request, cardId, callBack);
    }

    /** 上报证书写卡失败（WriteFailRequest） */
    public <T> void uploadWriteCertResult(RequestBody request, String cardId, HttpResponseCallBack<T> callBack) {
        send(CERT_WRITE_FAIL, request, cardId, callBack);
    }

    /** 取消所有未完成的请求，其回调不再调用 */
    public void cancelAll() {
        // Cancels every queued and running call on the shared client's dispatcher, including calls
        // started by other users of that client.
        HttpClientHelper.initOkHttpClient().dispatcher().cancelAll();
    }

    /**
     * 发送请求，应答的 json 在后台线程交给 RequestCallback
     */
    void execute(String path, Object bean, String cardId, final RequestCallback callback) {
        Request.Builder builder = new Request.Builder().url(url(path))
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(bean)));
        // A null id just leaves the header out; calls coming through send always have a non-empty
        // id.
        if (cardId != null) {
            builder.header(HEADER_CARD_ID, cardId);
        }
        HttpClientHelper.initOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A missing body is passed on as an empty string.
                    String json = response.body() == null ? "" : response.body().string();
                    callback.onResponse(call, response.isSuccessful(), json);
                } catch (IOException e) {
                    // A failure while reading the body is reported like a network failure.
                    callback.onFailure(call, e);
                } finally {
                    // The response is closed in finally so its connection is released even if the
                    // callback throws.
                    response.close();
                }
            }
        });
    }

    private <T> void send(String path, Object bean, String cardId, final HttpResponseCallBack<T> callBack) {
        // With an empty card id no network call is made; the callback gets CardNotExistException
        // and then dismissDialog on the main thread.
        if (TextUtils.isEmpty(cardId)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onOtherException(new CardNotExistException());
                    callBack.dismissDialog();
                }
            });
            return;
        }
        // The target type is resolved once from the callback class before the request is sent.
        final Type type = resultType(callBack);
        execute(path, bean, cardId, new RequestCallback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                ModuleLog.e("请求失败 " + call.request().url() + "：" + e);
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onIoExceptionFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, boolean isSuccess, String json) {
                ModuleLog.d("应答 " + call.request().url(), json);
                try {
                    if (isSuccess) {
                        // A body that parses to null, such as an empty one, is turned into an
                        // exception and reported through onException.
                        final T result = JSON.parseObject(json, type);
                        if (result == null) {
                            throw new IllegalStateException("empty answer");
                        }
                        deliver(call, new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccessfulResponse(call, result);
                            }
                        });
                    } else {
                        // Any status outside 2xx is parsed as an error body.
                        final BaseErrorResponse error = parseError(json);
                        deliver(call, new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailResponse(call, error);
                            }
                        });
                    }
                } catch (RuntimeException e) {
                    // A fastjson parse failure of any kind ends up in onOtherException on the main
                    // thread.
                    onException(e);
                }
            }

            @Override
            public void onException(final Exception e) {
                // This path posts without the cancellation check that deliver does.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onOtherException(e);
                        callBack.dismissDialog();
                    }
                });
            }

            // 主线程中先交结果，最后关闭对话框；已取消的请求不再回调
            private void deliver(final Call call, final Runnable result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // For a canceled call neither the result nor dismissDialog runs.
                        if (call.isCanceled()) {
                            return;
                        }
                        result.run();
                        callBack.dismissDialog();
                    }
                });
            }
        });
    }

    /** 错误应答；不是 {errCode, message} 时按服务器内部错误处理 */
    private static BaseErrorResponse parseError(String json) {
        BaseErrorResponse error = null;
        try {
            error = JSON.parseObject(json, BaseErrorResponse.class);
        } catch (RuntimeException e) {
            // The unparsable body is logged, and the fallback below supplies the error.
            ModuleLog.e("错误应答无法解析：" + json);
        }
        // A body with no errCode, or one that did not parse, is replaced by the
        // server-internal-error code and message.
        if (error == null || TextUtils.isEmpty(error.getErrCode())) {
            error = new BaseErrorResponse();
            error.setErrCode(OkNetError.SERVER_INTERNAL_EXCEPTION_CODE);
            error.setMessage(OkNetError.SERVER_INTERNAL_EXCEPTION);
        }
        return error;
    }

    /** 回调声明的泛型类型，取不到时为 CommonResponse */
    private static Type resultType(Object callBack) {
        // Walks the callback class and its superclasses, checking the interfaces each one declares
        // directly; an anonymous class implementing HttpResponseCallBack<CommonResponse> yields
        // CommonResponse.
        for (Class<?> c = callBack.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType
                        && ((ParameterizedType) t).getRawType() == HttpResponseCallBack.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    // A type variable or wildcard fails this check and the search goes on, ending
                    // in the CommonResponse fallback.
                    if (arg instanceof Class || arg instanceof ParameterizedType) {
                        return arg;
                    }
                }
            }
        }
        return CommonResponse.class;
    }
}
