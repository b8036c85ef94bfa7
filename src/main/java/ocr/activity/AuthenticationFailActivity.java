/*
 * Shows why entity authentication failed, using the CompareResult passed as "result", and offers
 * one button back to the certificate list. Going back posts the finish event so the other screens
 * of the flow close, then brings CertViewActivity forward and finishes this screen.
 */
package ocr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;
import com.ralvalor.safeclient.certcreation.activity.CertViewActivity;
import com.ralvalor.safeclient.certcreation.bean.OkNetError;
import com.ralvalor.safeclient.certcreation.bean.response.CompareResult;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;

/**
 * 实体认证失败界面：显示失败原因，返回证书列表
 */
@Route(path = "/cert/auth_fail", name = "实体认证失败")
public class AuthenticationFailActivity extends BaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.screen_auth_fail_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt);
        // AuthenticationActivity puts this extra as a Serializable; a missing extra gives null,
        // which failText handles.
        CompareResult result = (CompareResult) getIntent().getSerializableExtra("result");
        ((TextView) findViewById(R.id.prompt)).setText(failText(result));
        Button back = findViewById(R.id.button);
        back.setText(R.string.screen_back_to_list);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToList();
            }
        });
    }

    /**
     * Picks the text in order: a null result gives the unknown-error text; a non-empty error code
     * is mapped to a message by OkNetError; otherwise the server message is used, or the
     * unknown-error text when that message is empty.
     */
    private String failText(CompareResult result) {
        if (result == null) {
            return getString(R.string.cert_creation_unknown_error);
        }
        if (!TextUtils.isEmpty(result.getErrCode())) {
            return OkNetError.handleErrorCodeToMsg(this, result.getErrCode());
        }
        return TextUtils.isEmpty(result.getMessage()) ? getString(R.string.cert_creation_unknown_error) : result.getMessage();
    }

    // 关闭申请流程的界面，回到证书列表
    private void backToList() {
        OttoUtil.postFinishActivity();
        Intent intent = new Intent(this, CertViewActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a CertViewActivity already in the task and closes the
        // activities above it, instead of starting a second list.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
