/*
 * Settings screen that shows the server addresses and the current value of every selectable
 * parameter from AppConfig, and opens ParamsActivity when the params view is tapped. The text is
 * rebuilt in onResume, so values saved in ParamsActivity appear on return.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;

/**
 * 设置界面：显示当前配置，可进入参数配置
 */
@Route(path = ActivityPath.ACTIVITY_SETTING, name = ActivityPath.NAME_SETTING)
public class AboutActivity extends BaseActivity {

    private TextView settings;

    @Override
    protected int getTitleRes() {
        return R.string.screen_about_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        settings = findViewById(R.id.settings);
        findViewById(R.id.params).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, ParamsActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 参数配置保存后回到本界面时刷新
        AppConfig cfg = AppConfig.getInstance();
        // The order must match ParamsActivity.LISTS, because describe uses the array position as
        // the item index. The algorithm string is mapped back to 0 for RSA and 1 for anything
        // else.
        int[] values = {cfg.getLiveCompany(), cfg.getOcrCompany(), cfg.getNfcCompany(), cfg.getContainerID(),
                cfg.getCertType(), cfg.getIsSupportCertContentUpdate(),
                AppConfig.CA_ALG_RSA.equals(cfg.getCaAlg()) ? 0 : 1, cfg.getCertRule(),
                cfg.getShowDeviceType(), cfg.getProject()};
        StringBuilder text = new StringBuilder(getString(R.string.screen_about_server, cfg.getServerIP(),
                cfg.getServerPort(), cfg.getNfcServerIp(), cfg.getNfcServerPort()));
        for (int i = 0; i < values.length; i++) {
            // Each parameter gets a line of "item name：value name" after the server text. A value
            // outside its list shows an empty name.
            text.append(ParamsActivity.describe(this, i, values[i])).append('\n');
        }
        settings.setText(text);
    }
}
