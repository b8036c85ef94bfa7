/*
 * Collects a reason for the device passed as chipBean, with the card number from the cardId extra
 * shown above the input. The submit button calls next, and the overrides supply the steps. valid
 * rejects an empty reason with a toast. saveValue stores the reason on the ChipBean. route hides
 * the keyboard, posts the revoke result with the ChipBean and reason, and closes the screen.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.ChipBean;
import com.ralvalor.safeclient.certcreation.util.KeyboardUtils;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;

/**
 * 原因界面：输入原因后发送撤销结果事件
 */
@Route(path = ActivityPath.ACTIVITY_REASON, name = ActivityPath.NAME_REASON)
public class ReasonActivity extends BaseActivity {

    private EditText etReason;
    private ChipBean chipBean;

    @Override
    protected int getTitleRes() {
        return R.string.screen_reason_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reason);
        chipBean = (ChipBean) getIntent().getSerializableExtra("chipBean");
        TextView cardId = findViewById(R.id.card_id);
        cardId.setText(getString(R.string.screen_card_num, getIntent().getStringExtra("cardId")));
        etReason = findViewById(R.id.et_reason);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private String reason() {
        // Trimmed, so input of only whitespace counts as empty in valid.
        return etReason.getText().toString().trim();
    }

    @Override
    public boolean valid() {
        if (TextUtils.isEmpty(reason())) {
            ModuleToast.show(context, R.string.screen_reason_empty);
            return false;
        }
        return true;
    }

    @Override
    public void saveValue() {
        // chipBean is null when the extra is missing. route still posts the result with that null.
        if (chipBean != null) {
            chipBean.setReason(reason());
        }
    }

    @Override
    public void route() {
        // Hides the keyboard before finish, while the input view is still attached.
        KeyboardUtils.hideKeyboard(etReason);
        OttoUtil.postRevokeResult(chipBean, reason());
        finish();
    }
}
