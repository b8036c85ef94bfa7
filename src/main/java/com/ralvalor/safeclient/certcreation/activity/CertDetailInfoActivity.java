/*
 * Shows a device's type, in-use state and certificate fields, taken from the chipBean and inUse
 * extras. The screen closes at once when there is no ChipBean. certText is shared with
 * UpdateCertActivity.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.CertDetailInfo;
import com.ralvalor.safeclient.certcreation.bean.ChipBean;

/**
 * 证书详情界面：列表中证书正常的设备点击后进入
 */
@Route(path = ActivityPath.ACTIVITY_CERT_DETAIL_INFO, name = ActivityPath.NAME_CERT_DETAIL_INFO)
public class CertDetailInfoActivity extends BaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.screen_cert_detail_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_detail_info);
        ChipBean chipBean = (ChipBean) getIntent().getSerializableExtra("chipBean");
        // Missing inUse extra defaults to false, so the device is shown as not in use.
        boolean inUse = getIntent().getBooleanExtra("inUse", false);
        if (chipBean == null) {
            finish();
            return;
        }
        TextView detail = findViewById(R.id.detail);
        // The device line and the certificate fields are joined into one text.
        detail.setText(getString(R.string.screen_cert_device, getString(deviceName(chipBean.getType())),
                getString(inUse ? R.string.screen_in_use : R.string.screen_not_in_use))
                + certText(this, chipBean.getCertBean()));
    }

    // 设备的名字 - 资源文件
    private static int deviceName(int type) {
        // Compares against the CryptoDevType codes. Any type not listed falls back to the generic
        // chip label.
        if (type == CryptoDevType.DEV_TYPE_SdCard.getType()) {
            return R.string.cert_creation_tf_cert;
        } else if (type == CryptoDevType.DEV_TYPE_SimKey.getType()) {
            return R.string.cert_creation_tiemo_cert;
        } else if (type == CryptoDevType.DEV_TYPE_Soft.getType()) {
            return R.string.cert_creation_soft_cert;
        }
        return R.string.cert_creation_chip_cert;
    }

    /** 证书的各项内容 */
    static String certText(Context context, CertDetailInfo info) {
        // Null info, as for a device without a certificate, shows the no-certificate text instead
        // of fields.
        if (info == null) {
            return context.getString(R.string.screen_no_cert);
        }
        // Null validity dates become empty strings, so their getters run only when the field is
        // set. The other fields go into the format string as they are.
        return context.getString(R.string.screen_cert_fields, info.subjectCn, info.subjectOrg, info.issuerCn,
                info.issuerOrg, info.sn, info.alg, info.notBefore == null ? "" : info.getNotBefore(),
                info.notAfter == null ? "" : info.getNotAfter());
    }
}
