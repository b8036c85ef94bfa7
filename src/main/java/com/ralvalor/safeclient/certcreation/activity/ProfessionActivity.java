/*
 * Collects profession details, a typed police number and five choices from resource arrays, and
 * submits them with stored identity and device data to the profession-registration endpoint, then
 * reruns the certificate application on success. Each choice comes from a list dialog and is
 * posted as an event through OttoUtil; the @Subscribe handlers that take these events store the
 * chosen index and show its label. The submit button goes through BaseActivity.next: valid checks
 * that every field is filled and that a device type and card number were loaded, then route builds
 * and sends the request. A FinishActivity event closes the screen.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.squareup.otto.Subscribe;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.HttpResponseCallBack;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.ChipInfo;
import com.ralvalor.safeclient.certcreation.bean.OkNetError;
import com.ralvalor.safeclient.certcreation.bean.request.RegistIdCardInfo;
import com.ralvalor.safeclient.certcreation.bean.request.RegisterRequest;
import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CommonResponse;
import com.ralvalor.safeclient.certcreation.bean.result.CommonResult;
import com.ralvalor.safeclient.certcreation.bean.result.RegisterResult;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.event.DepartmentEvent;
import com.ralvalor.safeclient.certcreation.exception.CardNotExistException;
import com.ralvalor.safeclient.certcreation.event.FinishActivity;
import com.ralvalor.safeclient.certcreation.event.ProfessionDepartment;
import com.ralvalor.safeclient.certcreation.event.ProfessionJobTitle;
import com.ralvalor.safeclient.certcreation.event.ProfessionPerson;
import com.ralvalor.safeclient.certcreation.event.ProfessionRank;
import com.ralvalor.safeclient.certcreation.event.ProfessionType;
import com.ralvalor.safeclient.certcreation.util.ApplyCertUtil;
import com.ralvalor.safeclient.certcreation.util.CryptoDevTypeUtil;
import com.ralvalor.safeclient.certcreation.util.KeyboardUtils;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 完善职业信息界面：实名认证不通过（identity_not_police）时由基本信息界面进入，
 * 登记职业信息成功后重新申请
 */
@Route(path = ActivityPath.ACTIVITY_PROFESSION, name = ActivityPath.NAME_PROFESSION)
public class ProfessionActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPoliceNum;
    private TextView tvType, tvRank, tvPerson, tvJobTitle, tvDepartment;
    /**
     * Labels loaded from resources; the selection indexes below point into these arrays.
     */
    private String[] types, ranks, persons, jobTitles;
    private final List<ProfessionDepartment> departments = new ArrayList<>();
    /**
     * -1 means not chosen yet, and valid rejects any negative index.
     */
    private int type = -1, rank = -1, person = -1, jobTitle = -1;
    /**
     * Stays null until a department event arrives.
     */
    private ProfessionDepartment department;
    private CryptoDevType cardType;
    private String cardNum;

    @Override
    protected int getTitleRes() {
        return R.string.screen_profession_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession);
        // Device type and card number come from saved preferences rather than the launching
        // intent; valid rejects a null type or empty number.
        cardType = CryptoDevTypeUtil.formatType(SharePreferencesUtil.getCurrentDevType(this));
        cardNum = SharePreferencesUtil.getDevCardID(this);

        types = getResources().getStringArray(R.array.screen_profession_types);
        ranks = getResources().getStringArray(R.array.screen_profession_ranks);
        persons = getResources().getStringArray(R.array.screen_profession_persons);
        jobTitles = getResources().getStringArray(R.array.screen_profession_job_titles);
        // The department list keeps the resource array order, so a dialog position maps to the
        // same element in departments.
        for (String name : getResources().getStringArray(R.array.screen_departments)) {
            ProfessionDepartment item = new ProfessionDepartment();
            item.setName(name);
            departments.add(item);
        }

        etPoliceNum = findViewById(R.id.et_police_num);
        tvType = findViewById(R.id.profession_type);
        tvRank = findViewById(R.id.profession_rank);
        tvPerson = findViewById(R.id.profession_person);
        tvJobTitle = findViewById(R.id.profession_job_title);
        tvDepartment = findViewById(R.id.department);
        // The submit button is wired in the same loop as the five selectors.
        for (View view : new View[]{tvType, tvRank, tvPerson, tvJobTitle, tvDepartment, findViewById(R.id.submit)}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            // The keyboard is hidden before validation so any toast is not covered.
            KeyboardUtils.hideKeyboard(etPoliceNum);
            next();
        } else if (id == R.id.department) {
            // Department names are rebuilt from the list each time the dialog opens.
            String[] names = new String[departments.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = departments.get(i).getName();
            }
            choose(id, names);
        } else {
            // Only the four selector views reach this branch, so anything that is not type, rank
            // or person is the job title.
            choose(id, id == R.id.profession_type ? types : id == R.id.profession_rank ? ranks
                    : id == R.id.profession_person ? persons : jobTitles);
        }
    }

    // 选择后以事件返回结果
    private void choose(final int id, String[] items) {
        // which is the tapped position; choosing the third rank posts ProfessionRank(2), and the
        // handler sets rank to 2 and shows ranks[2].
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (id == R.id.profession_type) {
                    OttoUtil.chooseProfession(new ProfessionType(which));
                } else if (id == R.id.profession_rank) {
                    OttoUtil.chooseProfession(new ProfessionRank(which));
                } else if (id == R.id.profession_person) {
                    OttoUtil.chooseProfession(new ProfessionPerson(which));
                } else if (id == R.id.profession_job_title) {
                    OttoUtil.chooseProfession(new ProfessionJobTitle(which));
                } else {
                    // Departments post the chosen item together with the whole list.
                    OttoUtil.chooseDepartment(departments.get(which), departments);
                }
            }
        }).show();
    }

    @Subscribe
    public void handleProfessionType(ProfessionType event) {
        type = event.getPosition();
        // The event position is used directly as an index into the label array.
        tvType.setText(types[type]);
    }

    @Subscribe
    public void handleProfessionRank(ProfessionRank event) {
        rank = event.getPosition();
        tvRank.setText(ranks[rank]);
    }

    @Subscribe
    public void handleProfessionPerson(ProfessionPerson event) {
        person = event.getPosition();
        tvPerson.setText(persons[person]);
    }

    @Subscribe
    public void handleProfessionJobTitle(ProfessionJobTitle event) {
        jobTitle = event.getPosition();
        tvJobTitle.setText(jobTitles[jobTitle]);
    }

    @Subscribe
    public void handleDepartment(DepartmentEvent event) {
        department = event.getCurrent();
        tvDepartment.setText(department.getName());
    }

    @Override
    public boolean valid() {
        // The police number is trimmed first, so an entry of only spaces counts as empty.
        if (TextUtils.isEmpty(etPoliceNum.getText().toString().trim()) || type < 0 || rank < 0
                || person < 0 || jobTitle < 0 || department == null) {
            ModuleToast.show(context, R.string.screen_profession_incomplete);
            return false;
        }
        // Checked separately so a missing device gets its own message instead of the
        // incomplete-form one.
        if (cardType == null || TextUtils.isEmpty(cardNum)) {
            ModuleToast.show(context, R.string.cert_creation_card_device_error);
            return false;
        }
        return true;
    }

    @Override
    public void route() {
        // 基本信息界面保存的身份信息
        RegistIdCardInfo idCardInfo = new RegistIdCardInfo();
        idCardInfo.setName(SharePreferencesUtil.getName(this));
        // cardType is non-null here because valid ran first in next().
        idCardInfo.setSex(SharePreferencesUtil.getSex(this, cardType.getType()));
        idCardInfo.setIdNum(SharePreferencesUtil.getIDCardNo(this, cardType.getType()));

        ChipInfo chipInfo = new ChipInfo();
        // The converted card type is turned into a string by concatenation.
        chipInfo.setCardType("" + CryptoDevTypeUtil.convertCardType(cardType.getType()));
        chipInfo.setImei(DeviceWrapper.getInstance().getIMEI());
        chipInfo.setImsi(DeviceWrapper.getInstance().getIMSI());
        chipInfo.setPhone(SharePreferencesUtil.getPhoneNum(this));

        // 职业信息
        JSONObject basic = new JSONObject();
        // The labels are sent, not the indexes, and the whole object travels as a JSON string in
        // the basic field.
        basic.put("policeNum", etPoliceNum.getText().toString().trim());
        basic.put("type", types[type]);
        basic.put("rank", ranks[rank]);
        basic.put("person", persons[person]);
        basic.put("jobTitle", jobTitles[jobTitle]);
        basic.put("department", department.getName());

        RegisterRequest request = new RegisterRequest();
        request.setIdCardInfo(idCardInfo);
        request.setChipInfo(chipInfo);
        request.setBasic(basic.toJSONString());

        // The loading dialog is closed through dismissDialog, which CertService calls after each
        // result.
        showLoading();
        service.registerProfession(request, new HttpResponseCallBack<CommonResponse>() {
            @Override
            public void onSuccessfulResponse(Call call, CommonResponse response) {
                String result = response.getResult();
                // Only RESULT_OK moves on to a new application; any other code is turned into text
                // by RegisterResult.
                if (CommonResult.RESULT_OK.equals(result)) {
                    applyAgain();
                } else {
                    ModuleToast.show(context, new RegisterResult().getErrText(result));
                }
            }

            @Override
            public void onFailResponse(Call call, BaseErrorResponse errorResponse) {
                // The server error code is mapped to a readable message.
                ModuleToast.show(context, OkNetError.handleErrorCodeToMsg(context, errorResponse.getErrCode()));
            }

            @Override
            public void onIoExceptionFailure(Call call, IOException e) {
                showRequestError();
            }

            @Override
            public void onOtherException(Exception e) {
                e.printStackTrace();
                // CertService reports an empty saved card id with this exception, so it gets the
                // device message instead of the generic request error.
                if (e instanceof CardNotExistException) {
                    ModuleToast.show(context, R.string.cert_creation_card_device_error);
                } else {
                    showRequestError();
                }
            }

            @Override
            public void dismissDialog() {
                dismissLoading();
            }
        });
    }

    /**
     * 职业信息登记成功，用保存的基本信息重新申请
     */
    private void applyAgain() {
        // Both the result and the error callback post FinishActivity, which the handler at the end
        // of this class answers by finishing this screen.
        ApplyCertUtil.start(this, new ApplyCertUtil.WhatHappen() {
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
            public void handleResult(CommonResponse commonResponse) {
                ApplyCertUtil.handleSuccessResult(ProfessionActivity.this, commonResponse);
                OttoUtil.postFinishActivity();
            }

            @Override
            public void handleError(BaseErrorResponse errorResponse) {
                // The error outcome is posted as an auth result built from this device's type and
                // number, with null passed as the third argument.
                OttoUtil.postAuthResult(ApplyCertUtil.buildAuthResult(cardType, cardNum, null, errorResponse));
                OttoUtil.postFinishActivity();
            }
        });
    }

    @Subscribe
    public void handleFinishActivity(FinishActivity event) {
        finish();
    }
}
