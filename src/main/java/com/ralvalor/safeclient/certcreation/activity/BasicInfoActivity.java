/*
 * Collects a name, gender and ID number, filters the ID input as it is typed, checks the fields,
 * stores the values in shared preferences and then starts a certificate application through
 * ApplyCertUtil. The click handler reads the device type and card ID, validates everything, saves
 * the values, and routes the application callbacks to the base loading and error helpers. A
 * failure with the message identity_not_police under the GUANGDONG project sends the user to the
 * profession screen instead. Any other failure posts an auth result and a finish event on the Otto
 * bus.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.otto.Subscribe;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CommonResponse;
import com.ralvalor.safeclient.certcreation.cache.RequestCache;
import com.ralvalor.safeclient.certcreation.config.ProjectName;
import com.ralvalor.safeclient.certcreation.event.FinishActivity;
import com.ralvalor.safeclient.certcreation.util.ApplyCertUtil;
import com.ralvalor.safeclient.certcreation.util.CryptoDevTypeUtil;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;
import com.ralvalor.safeclient.certcreation.util.ValidUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = ActivityPath.ACTIVITY_BASIC_INFO, name = ActivityPath.NAME_BASIC_INFO)
public class BasicInfoActivity extends BaseActivity {

    Button next;
    RadioGroup gender;
    EditText etName, etId;
    /**
     * Read from preferences in onCreate and written back unchanged by saveValues.
     */
    String phone;
    Context context;
    /**
     * Assigned on each click of next. saveValues and handleError both read it, and they only run
     * after a click has set it.
     */
    CryptoDevType cardType;
    private static final String REGEX_NUMBER_IDCARD_FIRST = "[^0-9]";
    /**
     * Character-class union that matches anything outside 0-9, X, x and the dollar sign, so digits
     * and X or x survive the replacement.
     */
    private static final String REGEX_NUMBER_IDCARD_SECOND = "[^[0-9Xx]$]";

    /**
     * Text from before the current edit, captured in beforeTextChanged and used to choose the
     * pattern.
     */
    private String beforeStr;

    @Override
    protected int getTitleRes() {
        return R.string.cert_creation_activity_basic_info;
    }

    @Override
    protected boolean isOCRActivity() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);
        context = this;

        etName = findViewById(R.id.et_name);
        gender = findViewById(R.id.gender);
        etId = findViewById(R.id.et_id);
        etId.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        //对输入身份证限制
        etId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the text held 16 or fewer characters before the edit, every non-digit is
                // stripped; from 17 on, X or x may also stay, so X is only accepted as the 18th
                // character. Example: with 16 digits, typing X gives 17 characters, the X is
                // stripped and the text is reset; with 17 digits, typing X keeps it, giving 18.
                String editable = etId.getText().toString();
                Pattern p = null;
                if (beforeStr.length() <= 16) {
                    p = Pattern.compile(REGEX_NUMBER_IDCARD_FIRST);
                } else {
                    p = Pattern.compile(REGEX_NUMBER_IDCARD_SECOND);
                }
                Matcher m = p.matcher(editable);
                String str = m.replaceAll("").trim();
                if (!editable.equals(str)) {
                    // setText fires this watcher again, but the cleaned text already matches its
                    // pattern, so the second pass changes nothing. setSelection puts the cursor
                    // back at the end.
                    etId.setText(str);
                    etId.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        phone = SharePreferencesUtil.getPhoneNum(this);

        next = findViewById(R.id.next);

        // Only the XIZANG project relabels the button as submit; other projects keep the layout's
        // text.
        int project = AppConfig.getInstance().getProject();
        if (project == ProjectName.XIZANG) {
            next.setText(R.string.cert_creation_submit);
        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!validContent()) {
                    return;
                }

                // The start time is recorded before the device and field checks, so it is set even
                // when those checks return early.
                RequestCache.getInstance().setTime(System.currentTimeMillis());

                cardType = CryptoDevTypeUtil.formatType(SharePreferencesUtil.getCurrentDevType(BasicInfoActivity.this));

                String cardNum = SharePreferencesUtil.getDevCardID(BasicInfoActivity.this);

                // 设备类型/卡号/其他信息不合法
                if (!ValidUtil.cardType(cardType) || !ValidUtil.cardNum(cardNum)
                        || !ValidUtil.name(etName.getText().toString()) || !ValidUtil.idNum(etId.getText().toString())) {
                    return;
                }

                // The values are stored before ApplyCertUtil.start, so they remain in preferences
                // even if the request fails.
                saveValues();

                ApplyCertUtil.start(BasicInfoActivity.this, new ApplyCertUtil.WhatHappen() {

                    @Override
                    public void showDialog() {
                        showLoading();
                    }

                    @Override
                    public void cancelDialog() {
                        dismissLoading();
                    }

                    @Override
                    public void IOError() {
                        dismissLoading();
                        showRequestError();
                    }

                    @Override
                    public void handleResult(CommonResponse baseResponse) {
                        ApplyCertUtil.handleSuccessResult(BasicInfoActivity.this, baseResponse);
                    }

                    @Override
                    public void handleError(BaseErrorResponse baseErrorResponse) {
                        BasicInfoActivity.this.handleError(baseErrorResponse);
                    }
                });
            }
        });
    }

    private boolean validContent() {

        String name = etName.getText().toString();
        // An empty name, an empty ID and an ID shorter than 18 characters each show their own
        // toast and stop here. Longer IDs pass this check and are left to ValidUtil.idNum in the
        // click handler.
        if (name.isEmpty() || name.length() <= 0) {
            ModuleToast.show(context, getResources().getString(R.string.cert_creation_error_name_not_null));
            return false;
        }
        String idNo = etId.getText().toString().toUpperCase();
        if (idNo.isEmpty() || idNo.length() <= 0) {
            ModuleToast.show(context, getResources().getString(R.string.cert_creation_error_id_not_null));
            return false;
        }
        if (!idNo.isEmpty() && idNo.length() < 18) {
            ModuleToast.show(context, getResources().getString(R.string.cert_creation_error_id_size));
            return false;
        }

        return true;
    }

    private void handleError(BaseErrorResponse baseErrorResponse) {

        // 申请证书失败
        if (baseErrorResponse.getMessage().equals("identity_not_police")) {
            int project = AppConfig.getInstance().getProject();
            if (project == ProjectName.GUANGDONG) {
                // 实名认证不通过则需要完善职业信息
                gotoProfessionActivity();
                return;
            }
        }

        // Reports the failure with the stored card ID and null as the third argument, then posts a
        // finish event that handleFinishActivity answers.
        OttoUtil.postAuthResult(ApplyCertUtil.buildAuthResult(cardType, SharePreferencesUtil.getDevCardID(BasicInfoActivity.this), null, baseErrorResponse));
        OttoUtil.postFinishActivity();

    }

    /**
     * 跳转到完善职业信息
     */
    private void gotoProfessionActivity() {
        // The values are stored again before navigating, so they persist beyond this screen.
        saveValues();

        ARouter.getInstance().build(ActivityPath.ACTIVITY_PROFESSION).navigation(this);
    }

    private void saveValues() {
        // 保存手机号
        SharePreferencesUtil.savePhone(context, phone);
        // The ID is stored upper-cased and keyed by device type. Any gender other than the male
        // button, including no selection, is saved as 2.
        SharePreferencesUtil.saveIDCardNo(BasicInfoActivity.this, cardType.getType(), etId.getText().toString().toUpperCase());
        SharePreferencesUtil.saveSex(BasicInfoActivity.this, cardType.getType(), gender.getCheckedRadioButtonId() == R.id.male ? 1 : 2);
        SharePreferencesUtil.saveName(BasicInfoActivity.this, etName.getText().toString());
    }

    @Subscribe
    public void handleFinishActivity(FinishActivity event) {
        finish();
    }
}
