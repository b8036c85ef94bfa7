/*
 * Shows the ID card info received as "identify_info" and lets the user either clear it or confirm
 * it. Confirming passes the info and the face photo on to AuthenticationActivity under
 * "IDCardInfo" and "faceImg", then closes this screen. Once rescan has cleared the info, confirm
 * does nothing.
 */
package ocr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;

import ocr.bean.IDCardInfo;

/**
 * 身份证识别结果界面：显示识别到的身份证信息，确认后进入实体认证
 */
public class IDCardActivity extends BaseActivity {

    // 识别到的身份证信息
    protected IDCardInfo info;
    // 人脸照片（Base64）
    protected String faceImg;
    private TextView tvInfo;

    @Override
    protected int getTitleRes() {
        return R.string.screen_id_card_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);
        faceImg = getIntent().getStringExtra("faceImg");
        // Same key AuthenticationActivity uses when routing to the fail screen.
        info = getIntent().getParcelableExtra("identify_info");
        tvInfo = findViewById(R.id.id_info);
        showInfo();
        findViewById(R.id.rescan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rescan();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void showInfo() {
        if (info == null) {
            tvInfo.setText("");
            return;
        }
        // The format string takes eight arguments in this order; a sex value of 1 shows as male,
        // and any other value shows as female.
        tvInfo.setText(getString(R.string.screen_id_card_info, info.getName(),
                getString(info.getSex() == 1 ? R.string.screen_male : R.string.screen_female), info.getNation(),
                info.getBirthDate(), info.getAddr(), info.getIdNum(), info.getIssueOffice(), info.getValidDate()));
    }

    /** 重新识别：清除当前的身份证信息 */
    public void rescan() {
        // Only clears what is shown, without starting a scan; nothing in this class sets info
        // again, so next stays blocked afterwards.
        info = null;
        showInfo();
    }

    /** 确认身份证信息，进入实体认证 */
    @Override
    public void next() {
        // With no info, confirming is silently ignored rather than sending an empty card to
        // authentication.
        if (info == null) {
            return;
        }
        Intent intent = new Intent(this, AuthenticationActivity.class);
        intent.putExtra("faceImg", faceImg);
        intent.putExtra("IDCardInfo", info);
        startActivity(intent);
        finish();
    }
}
