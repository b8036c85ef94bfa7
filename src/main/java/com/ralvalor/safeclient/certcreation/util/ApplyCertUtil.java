/*
 * Builds and sends the identity registration request, then turns the server's answer into an
 * AuthResult event. A request is made in one of two ways. buildRequest creates it explicitly and
 * parks it in a static field; otherwise start builds it from values saved in SharePreferencesUtil.
 * start takes and clears the parked request, shows the progress dialog and passes each outcome of
 * CertService.register to the caller's WhatHappen. handleSuccessResult then posts the AuthResult
 * and a finish event through OttoUtil. buildAuthResult maps a success, an error or no answer into
 * a CompareResult.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.app.Activity;
import android.text.TextUtils;

import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.HttpResponseCallBack;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.ChipInfo;
import com.ralvalor.safeclient.certcreation.bean.request.RegistIdCardInfo;
import com.ralvalor.safeclient.certcreation.bean.request.RegisterRequest;
import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CommonResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CompareResult;
import com.ralvalor.safeclient.certcreation.bean.result.AuthResult;
import com.ralvalor.safeclient.certcreation.cache.ImageCache;
import com.ralvalor.safeclient.certcreation.cache.RequestCache;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.exception.CardNotExistException;
import com.ralvalor.safeclient.certcreation.service.CertService;

import java.io.IOException;

import okhttp3.Call;

/**
 * 身份登记（申请证书的前一步）：把姓名、身份证号、性别、手机号、设备信息和照片交给服务器，
 * 服务器的审批结果以 AuthResult 交给证书列表项
 */
public class ApplyCertUtil {

    /**
     * Callbacks through which start reports progress and outcome. showDialog runs before sending,
     * and cancelDialog runs when the service asks for the dialog to close.
     */
    public interface WhatHappen {
        void showDialog();

        void cancelDialog();

        void IOError();

        void handleResult(CommonResponse commonResponse);

        void handleError(BaseErrorResponse errorResponse);
    }

    // buildRequest 填好、待 start 发送的请求
    private static RegisterRequest request;

    /**
     * 填写登记请求（仅手机号方式由调用者直接给出各项），随后的 start 发送它
     */
    public static RegisterRequest buildRequest(String name, String idNo, String phone, int sex, CryptoDevType type) {
        // The parked request is shared by all callers, so a second buildRequest before start
        // replaces the first.
        request = make(name, idNo, phone, sex, type);
        return request;
    }

    private static RegisterRequest make(String name, String idNo, String phone, int sex, CryptoDevType type) {
        RegistIdCardInfo info = new RegistIdCardInfo();
        info.setName(name);
        info.setIdNum(idNo);
        info.setSex(sex);
        // The photos are read from ImageCache now, so they must be cached before the request is
        // built.
        info.setSelfie(ImageCache.getInstance().getSelfie());
        info.setIdImage(ImageCache.getInstance().getId());

        ChipInfo chipInfo = new ChipInfo();
        // The converted card type becomes a String by concatenation; for example, a converted
        // value of 3 becomes "3".
        chipInfo.setCardType("" + CryptoDevTypeUtil.convertCardType(type.getType()));
        chipInfo.setImei(DeviceWrapper.getInstance().getIMEI());
        chipInfo.setImsi(DeviceWrapper.getInstance().getIMSI());
        chipInfo.setPhone(phone);

        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.setIdCardInfo(info);
        registerRequest.setChipInfo(chipInfo);
        return registerRequest;
    }

    /**
     * 发送登记请求：先前 buildRequest 的，否则用保存的姓名、身份证号、性别、手机号和设备
     */
    public static void start(final Activity activity, final WhatHappen whatHappen) {
        // Taking the parked request and clearing the field means each built request is sent at
        // most once. The next start without buildRequest rebuilds the request from saved values.
        RegisterRequest registerRequest = request;
        request = null;
        if (registerRequest == null) {
            // The saved device type selects both the per-type ID number key and the per-type sex
            // key; with no saved type, getCurrentDevType returns -1.
            int type = SharePreferencesUtil.getCurrentDevType(activity);
            registerRequest = make(SharePreferencesUtil.getName(activity),
                    SharePreferencesUtil.getIDCardNo(activity, type), SharePreferencesUtil.getPhoneNum(activity),
                    SharePreferencesUtil.getSex(activity, type), CryptoDevTypeUtil.formatType(type));
        }
        // The dialog is shown before the call, so the dismissDialog callback has a dialog to
        // close.
        whatHappen.showDialog();
        new CertService().register(registerRequest, SharePreferencesUtil.getDevCardID(activity),
                new HttpResponseCallBack<CommonResponse>() {
                    @Override
                    public void onSuccessfulResponse(Call call, CommonResponse result) {
                        whatHappen.handleResult(result);
                    }

                    @Override
                    public void onFailResponse(Call call, BaseErrorResponse errorResponse) {
                        whatHappen.handleError(errorResponse);
                    }

                    @Override
                    public void onIoExceptionFailure(Call call, IOException e) {
                        whatHappen.IOError();
                    }

                    @Override
                    public void onOtherException(Exception e) {
                        // A missing card produces a toast. Any other exception is only printed,
                        // and no WhatHappen method is called for it.
                        if (e instanceof CardNotExistException) {
                            ModuleToast.show(activity, R.string.cert_creation_card_not_exist);
                        } else {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dismissDialog() {
                        whatHappen.cancelDialog();
                    }
                });
    }

    /**
     * 登记成功：把审批结果交给发起申请的列表项，关闭申请流程的界面
     */
    public static void handleSuccessResult(Activity activity, CommonResponse commonResponse) {
        // The AuthResult is posted before the finish event. It uses the saved card ID and a null
        // error, so buildAuthResult takes the success branch.
        CryptoDevType type = CryptoDevTypeUtil.formatType(SharePreferencesUtil.getCurrentDevType(activity));
        OttoUtil.postAuthResult(buildAuthResult(type, SharePreferencesUtil.getDevCardID(activity), commonResponse, null));
        OttoUtil.postFinishActivity();
    }

    /**
     * 与 PhoneInputActivity.buildPhoneResult 相同的结果，带上发起申请的列表项标识
     */
    public static AuthResult buildAuthResult(CryptoDevType type, String cardNum, CommonResponse commonResponse,
                                             BaseErrorResponse errorResponse) {
        CompareResult compareResult = new CompareResult();
        // With neither response present, every text field is empty and success is false.
        if (commonResponse == null && errorResponse == null) {
            compareResult.setResult("");
            compareResult.setMessage("");
            compareResult.setErrCode("");
            compareResult.setSuccess(false);
        } else if (errorResponse != null) {
            // An error response wins even when commonResponse is also given. Its code fills both
            // result and errCode, and an empty message leaves message null.
            compareResult.setResult(errorResponse.getErrCode());
            compareResult.setErrCode(errorResponse.getErrCode());
            if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                compareResult.setMessage(errorResponse.getMessage());
            }
            compareResult.setSuccess(false);
        } else {
            // For a normal response, result and message are copied unchanged and success is true.
            compareResult.setResult(commonResponse.getResult());
            compareResult.setMessage(commonResponse.getMessage());
            compareResult.setSuccess(true);
        }
        compareResult.setIdentity(cardNum);
        // The list item identifier is read from RequestCache at this moment, so it must already be
        // set; otherwise it is null.
        return new AuthResult(type, compareResult, RequestCache.getInstance().getObject());
    }
}
