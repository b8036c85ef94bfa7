/*
 * Reuses the certificate detail layout to show the card number from the cardNum extra, followed by
 * the certificate fields of the chipBean extra.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.ChipBean;

/**
 * 更新证书信息界面：显示设备卡号和要更新的证书
 */
@Route(path = ActivityPath.ACTIVITY_UPDATE_CERT, name = ActivityPath.NAME_UPDATE_CERT)
public class UpdateCertActivity extends BaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.screen_update_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_detail_info);
        String cardNum = getIntent().getStringExtra("cardNum");
        ChipBean chipBean = (ChipBean) getIntent().getSerializableExtra("chipBean");
        TextView detail = findViewById(R.id.detail);
        // Unlike CertDetailInfoActivity, this screen stays open without a ChipBean, and certText
        // then shows the no-certificate text.
        detail.setText(getString(R.string.screen_card_num, cardNum)
                + CertDetailInfoActivity.certText(this, chipBean == null ? null : chipBean.getCertBean()));
    }
}
