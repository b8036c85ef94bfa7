/*
 * Follows the settings path from the list's title button through AboutActivity to ParamsActivity,
 * with a CA server started around each test. Each screen is built by Robolectric from the intent
 * the previous screen's click started. The chosen value is checked in three places: in AppConfig,
 * in the ServerSettingConfig database row, and after ApplicationInit.start reloads the
 * configuration.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ralvalor.caserver.CaServer;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.ApplicationInit;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private CaServer server;

    @Before
    public void setUp() {
        server = CertStart.startServer();
    }

    @After
    public void tearDown() throws Exception {
        CertStart.stop(server);
    }

    /** 列表右上角进入设置，参数配置中选择活体检测方式并保存：AppConfig 生效，数据库保存，重启后仍生效 */
    @Test
    public void settingChosenInParamsReachesAppConfigAndSurvivesRestart() throws Exception {
        CertViewActivity list = CertStart.launch();
        list.findViewById(R.id.title_right_btn).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        String settings = ((TextView) about.findViewById(R.id.settings)).getText().toString();
        // The settings summary must show the loopback address with this server's port and the
        // default live mode 仅手机号 (phone only). The first argument prints the whole summary if the
        // check fails.
        assertTrue(settings, settings.contains("127.0.0.1:" + server.port()) && settings.contains("活体检测：仅手机号"));

        about.findViewById(R.id.params).performClick();
        ParamsActivity params = Robolectric.buildActivity(ParamsActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        ViewGroup choices = params.findViewById(R.id.choices);
        // The first choice row opens an AlertDialog. Picking item 2 sets the mode shown as 自拍照
        // (selfie), which is stored as liveCompany 2.
        choices.getChildAt(0).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals("活体检测：自拍照", ((TextView) choices.getChildAt(0)).getText().toString());
        params.findViewById(R.id.save).performClick();

        assertEquals(2, AppConfig.getInstance().getLiveCompany());
        // querySingle reads the single saved settings row and checks that saving wrote it to the
        // database as well as to AppConfig.
        assertEquals(2, SQLite.select().from(ServerSettingConfig.class).querySingle().liveCompany);
        // 重启时从数据库读回
        AppConfig.getInstance().setLiveCompany(3);
        ApplicationInit.start(RuntimeEnvironment.getApplication());
        assertEquals(2, AppConfig.getInstance().getLiveCompany());
    }
}
