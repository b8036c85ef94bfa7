/*
 * Collects a phone number (plus name, gender and ID number when the live company setting is 2),
 * checks it with the server and moves the certificate flow to its next screen. onCreate injects
 * the routed extras, may verify the device PIN, binds the views and then sets the phone hint. The
 * submit button goes through submit, which for the GUANGDONG project first confirms an SMS code
 * and otherwise calls next. route picks the next screen from the company value. request and
 * verifyPhoneNum either ask for an SMS code or start the certificate request through
 * ApplyCertUtil. Failures leave through Otto events before the activity finishes, and the isNext
 * flag lets onResume reset the form after route has run.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aircert.util.ModuleLog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.otto.Subscribe;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.HttpResponseCallBack;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.OkNetError;
import com.ralvalor.safeclient.certcreation.bean.request.RequestSMSCodeRequest;
import com.ralvalor.safeclient.certcreation.bean.request.VerifyPhoneRequest;
import com.ralvalor.safeclient.certcreation.bean.request.VerifySMSCodeRequest;
import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CommonResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CompareResult;
import com.ralvalor.safeclient.certcreation.bean.result.CommonResult;
import com.ralvalor.safeclient.certcreation.bean.result.PhoneResult;
import com.ralvalor.safeclient.certcreation.bean.result.VerifySMSCodeResult;
import com.ralvalor.safeclient.certcreation.cache.ImageCache;
import com.ralvalor.safeclient.certcreation.config.ProjectName;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.device.NetVHSMHandle;
import com.ralvalor.safeclient.certcreation.event.FinishActivity;
import com.ralvalor.safeclient.certcreation.receiver.FaceEvent;
import com.ralvalor.safeclient.certcreation.util.ApplyCertUtil;
import com.ralvalor.safeclient.certcreation.util.IntentUtil;
import com.ralvalor.safeclient.certcreation.util.KeyboardUtils;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;
import com.ralvalor.safeclient.certcreation.util.ValidUtil;
import com.ralvalor.safeclient.certcreation.view.PinDialog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ocr.activity.ChooseBindWayActivity;
import ocr.activity.LiveStartActivity;

import okhttp3.Call;

/**
 * @ClassName: PhoneInputActivity
 * @Description: 输入手机号码界面
 */
@Route(path = "/cert/phone_info", name = "输入手机号")
public class PhoneInputActivity extends BaseActivity implements View.OnClickListener {

    // 验证码倒计时
    private final int COUNT_DOWN = 60;

    private EditText etId;
    private EditText etPhone;
    private EditText etSMSCode;
    private EditText etName;
    private RadioGroup gender;
    private Button requestSMSCode;
    private Button btn_submit;
    /**
     * Runs the once-per-second countdown on the SMS button; it is replaced on each countDown call
     * and cancelled in onDestroy so no tick outlives the activity.
     */
    private Timer timer;

    private LinearLayout standard;
    private TextView title;

    /**
     * 倒计时计数器
     */
    private int count = COUNT_DOWN;
    /**
     * Created only when the PIN check in initView returns a non-zero code.
     */
    private PinDialog pinDialog;

    /**
     * Filled by ARouter.inject in onCreate from the route extra of the same name, so it is null
     * before that call; initView, saveValue and startSelfieActivity read it.
     */
    @Autowired(name = "cardType")
    public CryptoDevType cardType;
    @Autowired(name = "cardNum")
    public String cardNum;
    @Autowired(name = "object")
    public String object;

    /**
     * Cached once in onCreate; route, valid and saveValue read AppConfig again instead of this
     * copy.
     */
    private int company;

    // 身份证号前17位只允许数字，第18位允许X
    private static final String REGEX_NUMBER_IDCARD_FIRST = "[^0-9]";
    /**
     * Keeps digits and X/x, but the lookbehind strips an X unless exactly 17 characters come
     * before it, so X survives only as the 18th character.
     */
    private static final String REGEX_NUMBER_IDCARD_SECOND = "[^0-9Xx]|(?<!^.{17})[Xx]";


    /**
     * The inject call must come before initView, which reads cardType for the PIN check; setHint
     * must follow initView because it uses etPhone and btn_submit, which initView binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cert_creation_phone_input);
        ModuleLog.time("启动PhoneInput");

        // ARouter参数注入
        ARouter.getInstance().inject(this);
        company = AppConfig.getInstance().getLiveCompany();
        initView();
        setHint();
    }

    @Override
    public String nextActivity() {
        return "/cert/camera_ready";
    }

    /**
     * 按项目设置手机号输入提示，
     * 部分活体厂商需要手机号长度合法后才能提交
     */

    private void setHint() {
        // GUANGDONG only changes the hint. For other projects the length watcher is attached and
        // submit starts disabled, unless company is 2 or 3; for those two, submit stays enabled
        // whatever the phone length.
        if (AppConfig.getInstance().getProject() == ProjectName.GUANGDONG) {
            etPhone.setHint(R.string.cert_creation_valid_phone_hint_guangdong);
        } else {
            etPhone.setHint(R.string.cert_creation_valid_phone_hint_others);

            if ((company != 3) && company != 2) {
                etPhone.addTextChangedListener(textWatcher);
                btn_submit.setEnabled(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isNext is set by route, so this reset runs only when returning from a later screen:
        // submit is disabled again where the watcher governs it, and the phone field is cleared
        // unless company is 2.
        if (isNext) {
            if ((company != 3) && company != 2)
                btn_submit.setEnabled(false);
            if(company != 2) {
                etPhone.setText("");
            }

            isNext = false;
        }
        // Runs on every resume, including the first, so cached images never carry over between
        // visits.
        ImageCache.getInstance().clear();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 监听输入手机号码
     */
    private TextWatcher textWatcher = new TextWatcher() {
        // Holds the latest text from onTextChanged so afterTextChanged can measure it.
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Submit is enabled only for 6 to 12 characters inclusive: 11 characters enable it, 5
            // or 13 disable it.
            if (temp.length()>=6 && temp.length()<=12) {
                btn_submit.setEnabled(true);
            } else {
                btn_submit.setEnabled(false);
            }
        }
    };

    private void initView() {
        ModuleLog.time("验证Pin开始");
        // The PIN is checked for any non-soft device, and for a soft device only when the network
        // VHSM is usable; any non-zero return opens a PinDialog for that card type.
        if (cardType != CryptoDevType.DEV_TYPE_Soft || NetVHSMHandle.isNetVHSMCanUse()) {
            int ret = DeviceWrapper.getInstance().verifyPin(cardType, AppConfig.getInstance().getPin());
            ModuleLog.time("验证Pin结束");
            if (ret != 0) {
                pinDialog = new PinDialog(context, cardType);
                pinDialog.show();
            }
        }
        title = findViewById(R.id.info_title);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etSMSCode = (EditText) findViewById(R.id.et_sms_code);
        requestSMSCode = (Button) findViewById(R.id.request_sms_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // With company 3 the submit button gets the submit label, because route sends that company
        // straight into the phone check.
        if (company == 3) {
            btn_submit.setText(R.string.cert_creation_submit);
        }
        initInfoView();
    }

    private void initInfoView() {
        // The extra fields are shown only for company 2; the null check on standard keeps it from
        // being looked up and shown a second time.
        if (AppConfig.getInstance().getLiveCompany() == 2) {
            if (standard == null) {
                standard = findViewById(R.id.standard);
                standard.setVisibility(View.VISIBLE);
            }
            etName = (EditText) findViewById(R.id.et_name);
            gender = (RadioGroup) findViewById(R.id.gender);
            etId = (EditText) findViewById(R.id.et_id);
            // setRawInputType brings up a numeric keyboard without restricting the characters, so
            // the watcher below does the filtering.
            etId.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            etId.addTextChangedListener(new TextWatcher() {
                String beforeStr;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeStr = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String editable = etId.getText().toString();
                    Pattern p;
                    // The pattern depends on the length before the edit: up to 16 characters only
                    // digits pass, so a 17th character must be a digit. From 17 characters on, an
                    // X may be typed as the 18th. For example, 17 digits plus "x" is kept, but "x"
                    // after 16 digits is stripped.
                    if (beforeStr.length() <= 16) {
                        p = Pattern.compile(REGEX_NUMBER_IDCARD_FIRST);
                    } else {
                        p = Pattern.compile(REGEX_NUMBER_IDCARD_SECOND);
                    }
                    Matcher m = p.matcher(editable);
                    String str = m.replaceAll("").trim();

                    // Writing the text back fires this watcher again, but the second pass finds
                    // nothing to strip, so it stops; the cursor is moved to the end of the cleaned
                    // text.
                    if (!editable.equals(str)) {
                        etId.setText(str);
                        etId.setSelection(str.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            // Without the extra fields, the header shows the apply-certificate title instead.
            title.setText(R.string.cert_creation_apply_cert);
        }
    }

    protected int getTitleRes() {
        return -1;
    }

    public void submit(View view) {
        KeyboardUtils.hideKeyboard(etPhone);
        // 广东项目先校验短信验证码，通过后由 verifySMSCode 进入下一步
        if (AppConfig.getInstance().getProject() == ProjectName.GUANGDONG) {
            // In this branch next runs only from verifySMSCode's success callback, so the step is
            // not taken until the server accepts the code.
            verifySMSCode();
        } else {
            next();
        }
    }

    /**
     * Set at the end of route and cleared in onResume, where it triggers the form reset.
     */
    private boolean isNext = false;

    @Override
    public void next() {
        super.next();
        ModuleLog.e("PhoneInput next");
        KeyboardUtils.hideKeyboard(etPhone);
    }

    @Override
    public void route() {
        super.route();

        KeyboardUtils.hideKeyboard(etPhone);
        ModuleLog.e("PhoneInput route");
        // Re-reads the company from AppConfig; this local shadows the cached field.
        int company = AppConfig.getInstance().getLiveCompany();
        // For company 4 nothing is started, but isNext is still set, so the next resume resets the
        // form.
        if (company == 4) {
            // 不跳转
        } else if (company == 2) {
            startSelfieActivity();
        } else if (company == 3) {
            // Company 3 does not open a screen here; it runs the phone check in request, which may
            // go on to the SMS code or the certificate request.
            request();
        } else {
            startLiveStartActivity();
        }
        isNext = true;
    }

    private void startSelfieActivity() {
        // The card number and device type are saved before navigation, so the next screen can read
        // them from preferences.
        SharePreferencesUtil.saveDevCardID(this,cardNum); //设备Id保存
        SharePreferencesUtil.saveCurrentDevType(this,cardType.getType());//设备类型保存
        // Goes to the path from nextActivity with the selfie type and the object extra received by
        // this activity.
        ARouter.getInstance().build(nextActivity())
                .withInt("type", SelfieActivity.TYPE_SELFIE)
                .withString("object", object)
                .navigation(this);

        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private void startLiveStartActivity() {
        Intent intent = new Intent(context, LiveStartActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private void verifySMSCode() {
        VerifySMSCodeRequest request = new VerifySMSCodeRequest(etPhone.getText().toString(), etSMSCode
                .getText().toString());
        // The phone and code go to the server with cardNum. An OK result shows a toast and calls
        // next; any other result string is turned into a message by VerifySMSCodeResult.
        service.verifySMSCode(request, cardNum, new HttpResponseCallBack<CommonResponse>() {

            @Override
            public void onOtherException(Exception e) {
                e.printStackTrace();
                PhoneInputActivity.this.showRequestError();
            }

            @Override
            public void onIoExceptionFailure(Call call, IOException e) {
                ModuleLog.d(e);
                PhoneInputActivity.this.showRequestError();
            }

            @Override
            public void onSuccessfulResponse(Call call, CommonResponse response) {
                String result = response.getResult();

                if (result.equals(CommonResult.RESULT_OK)) {
                    ModuleToast.show(PhoneInputActivity.this, R.string.cert_creation_verify_success);
                    PhoneInputActivity.this.next();
                } else {
                    ModuleToast.show(PhoneInputActivity.this,
                            new VerifySMSCodeResult().getErrText(result));
                }
            }

            @Override
            public void onFailResponse(Call call, BaseErrorResponse baseErrorResponse) {
                ModuleToast.show(context, OkNetError.handleErrorCodeToMsg(context, baseErrorResponse.getErrCode()));
            }

            @Override
            public void dismissDialog() {
                PhoneInputActivity.this.dismissLoading();
            }
        });

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The view id decides the action: the SMS button runs the phone check, and the submit
        // button runs submit.
        if (id == R.id.request_sms_code) {
            request();
        } else if (id == R.id.btn_submit) {
            submit(view);
        }
    }

    private void request() {
        final String phone = etPhone.getText().toString();

        // An empty phone field stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(phone)) {
            ModuleToast.show(context, R.string.cert_creation_not_null_phone_num);
        } else {
            verifyPhoneNum(phone);
        }
    }

    private void verifyPhoneNum(final String phone) {
        VerifyPhoneRequest request = new VerifyPhoneRequest(phone);
        showLoading();
        service.verifyPhoneNum(request, cardNum, new HttpResponseCallBack<CommonResponse>() {
            @Override
            public void onOtherException(Exception e) {
                e.printStackTrace();
                PhoneInputActivity.this.showRequestError();
            }

            @Override
            public void onIoExceptionFailure(Call call, IOException e) {
                PhoneInputActivity.this.showRequestError();
            }

            @Override
            public void onSuccessfulResponse(Call call, CommonResponse commonResponse) {
                String resultCode = commonResponse.getResult();

                // On OK, GUANGDONG asks the server to send an SMS code, and other projects start
                // the certificate request. Any other result is wrapped in a PhoneResult, posted on
                // the Otto bus, and the activity finishes.
                if (resultCode.equals(CommonResult.RESULT_OK)) {
                    if (AppConfig.getInstance().getProject() == ProjectName.GUANGDONG) {
                        PhoneInputActivity.this.requestSMSCode(phone);
                    } else {
                        PhoneInputActivity.this.startVerify();
                    }
                } else {
                    OttoUtil.postPhoneResult(buildPhoneResult(getCardType(), getCardNum(), commonResponse, null));
                    PhoneInputActivity.this.finish();
                }
            }

            @Override
            public void onFailResponse(Call call, BaseErrorResponse baseErrorResponse) {
                ModuleToast.show(context, OkNetError.handleErrorCodeToMsg(context, baseErrorResponse.getErrCode()));
            }

            @Override
            public void dismissDialog() {
                PhoneInputActivity.this.dismissLoading();
            }
        });
    }

    /**
     * An error response takes precedence when both are given; its message is copied only if it is
     * non-empty. A common response copies result and message and sets success to true whatever the
     * result string is. cardNum is always set as the identity.
     */
    private PhoneResult buildPhoneResult(CryptoDevType type, String cardNum, CommonResponse commonResponse, BaseErrorResponse errorResponse) {
        CompareResult compareResult = new CompareResult();
        if (commonResponse == null && errorResponse == null) {
            compareResult.setResult("");
            compareResult.setMessage("");
            compareResult.setErrCode("");
            compareResult.setSuccess(false);
        } else if (errorResponse != null) {
            compareResult.setResult(errorResponse.getErrCode());
            compareResult.setErrCode(errorResponse.getErrCode());
            if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                compareResult.setMessage(errorResponse.getMessage());
            }
            compareResult.setSuccess(false);
        } else {
            compareResult.setResult(commonResponse.getResult());
            compareResult.setMessage(commonResponse.getMessage());
            compareResult.setSuccess(true);
        }
        compareResult.setIdentity(cardNum);
        return new PhoneResult(type, compareResult);
    }

    private void startVerify() {
        // The card type here is read from the launching intent through IntentUtil, not from the
        // injected field. If it is missing or cardNum is empty, the method returns without a
        // message.
        CryptoDevType cardType = IntentUtil.getCardType(this.getIntent());
        if (cardType == null || TextUtils.isEmpty(cardNum)) {
            return;
        }
        String phoneNum = etPhone.getText().toString();
        // The phone is saved before the request is built, so later screens can read it from
        // preferences.
        SharePreferencesUtil.savePhone(context, phoneNum);

        ApplyCertUtil.buildRequest("", "", phoneNum, 1, getCardType());
        ModuleLog.e("PhoneInput 531");
        // Loading is shown and hidden through these callbacks. A successful result is passed to
        // handleSuccessResult and then closes this screen, and an error response goes to
        // handleError.
        ApplyCertUtil.start(this, new ApplyCertUtil.WhatHappen() {
            @Override
            public void showDialog() {
                PhoneInputActivity.this.showLoading();
            }

            @Override
            public void cancelDialog() {
                PhoneInputActivity.this.dismissLoading();
            }

            @Override
            public void IOError() {
                PhoneInputActivity.this.dismissLoading();
                PhoneInputActivity.this.showRequestError();
            }

            @Override
            public void handleResult(CommonResponse commonResponse) {
                ApplyCertUtil.handleSuccessResult(PhoneInputActivity.this, commonResponse);
                PhoneInputActivity.this.finish();
            }

            @Override
            public void handleError(BaseErrorResponse errorResponse) {
                PhoneInputActivity.this.handleError(errorResponse);
            }
        });
    }

    private void handleError(BaseErrorResponse errorResponse) {
        // The auth result is posted first, then a FinishActivity event for the other screens in
        // the flow, and only then does this activity finish.
        OttoUtil.postAuthResult(ApplyCertUtil.buildAuthResult(getCardType(), getCardNum(), null, errorResponse));
        OttoUtil.postFinishActivity();
        this.finish();
    }

    private void requestSMSCode(final String phone) {
        RequestSMSCodeRequest request = new RequestSMSCodeRequest(phone);
        service.requestSMSCode(request, cardNum, new HttpResponseCallBack<CommonResponse>() {
            @Override
            public void onOtherException(Exception e) {
                e.printStackTrace();
                PhoneInputActivity.this.showRequestError();
            }

            @Override
            public void onIoExceptionFailure(Call call, IOException e) {
                PhoneInputActivity.this.showRequestError();
            }

            @Override
            public void onSuccessfulResponse(Call call, CommonResponse commonResponse) {
                // The countdown starts only after the server confirms the send, so a failed send
                // leaves the button usable.
                PhoneInputActivity.this.countDown();
                ModuleToast.show(PhoneInputActivity.this.context, R.string.cert_creation_verify_code_send_success);
            }

            @Override
            public void onFailResponse(Call call, BaseErrorResponse baseErrorResponse) {
                ModuleToast.show(PhoneInputActivity.this.context, R.string.cert_creation_verify_code_send_fail);
                PhoneInputActivity.this.handleRequestSMSError(baseErrorResponse);
            }

            @Override
            public void dismissDialog() {
                PhoneInputActivity.this.dismissLoading();
            }
        });
    }

    /**
     * 倒计时
     */
    private void countDown() {
        if (timer != null) { // 停下上一次倒计时，重新计数
            timer.cancel();
        }
        // count is reset before the new timer starts, so a resend restarts the countdown from 60.
        count = COUNT_DOWN;
        timer = new Timer();
        // The first tick runs at once and the rest follow every 1000 ms. The UI changes run on the
        // main thread because TimerTask runs on the timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestSMSCode.setText(count + "秒");
                        requestSMSCode.setClickable(false);
                        // The value shown comes before the decrement, so the label runs 60 down to
                        // 0. That is 61 ticks: on the tick that shows 0, count drops to -1, and
                        // the label, clickability and count are restored before the timer stops.
                        count--;

                        if (count < 0) {
                            count = COUNT_DOWN;
                            requestSMSCode.setText(R.string.cert_creation_request_sms_code);
                            requestSMSCode.setClickable(true);
                            timer.cancel();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void handleRequestSMSError(BaseErrorResponse baseErrorResponse) {
        String title = baseErrorResponse.getMessage();
        // Only these two exact message strings get specific toasts; any other message gets only
        // the generic send-failure toast that onFailResponse has already shown.
        if ("transcend_sms_send_times".equals(title)) {
            ModuleToast.show(this, R.string.cert_creation_verify_code_freq);
        } else if ("fail_send_message".equals(title)) {
            ModuleToast.show(this, R.string.cert_creation_verify_code_send_fail);
        }
    }

    protected boolean isOCRActivity() {
        return true;
    }

    @Override
    public boolean valid() {
        // Only company 2 checks input, in the order name, ID, phone, and it stops at the first
        // failure with its toast; every other company passes at once.
        if (AppConfig.getInstance().getLiveCompany() == 2) {
            if (!ValidUtil.name(etName.getText().toString())) {
                ModuleToast.show(context, R.string.cert_creation_not_null_name);
                return false;
            }
            if (!ValidUtil.idNum(etId.getText().toString())) {
                ModuleToast.show(context, R.string.cert_creation_error_id_size);
                return false;
            }
            if (!ValidUtil.phone(etPhone.getText().toString())) {
                ModuleToast.show(context, R.string.cert_creation_err_length);
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public void saveValue() {
        if (AppConfig.getInstance().getLiveCompany() == 2) {
            // The ID is saved in upper case, so a trailing x is stored as X.
            SharePreferencesUtil.saveIDCardNo(this, cardType.getType(), etId.getText().toString().toUpperCase());
            // Any state other than the male button checked, including no selection, is saved as 2.
            int sex = gender.getCheckedRadioButtonId() == R.id.male ? 1 : 2;
            SharePreferencesUtil.saveSex(this, cardType.getType(), sex);
            SharePreferencesUtil.saveName(this, etName.getText().toString());
        }
        // The phone is saved for every company, unlike the fields above.
        SharePreferencesUtil.savePhone(context, etPhone.getText().toString());
    }

    @Subscribe
    public void handleFinishActivity(FinishActivity event) {
        finish();
    }

    @Subscribe
    public void handleFaceEvent(FaceEvent event) {
        // Only a successful face event opens ChooseBindWayActivity, passing the photo as faceImg;
        // a failed event is ignored.
        if (event.isSuccess()) {
            Intent intent = new Intent(this, ChooseBindWayActivity.class);
            intent.putExtra("faceImg", event.getPhoto());
            startActivity(intent);
        }
    }
}
