/*
 * Tests the manual basic-information screen on its own and as reached from the list. The first
 * test checks the three validation toasts, then captures standard output to find the request the
 * CA server logs and its reply. The second goes from the list through the bind-way choice to
 * manual input, and checks that a known identity leaves the list row waiting for review.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ralvalor.caserver.CaServer;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import ocr.activity.ChooseBindWayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoActivityTest {

    /** 填写不全的提示；提交后登记请求带着所填的值和手机号到服务器，通过后关闭 */
    @Test
    public void savedValuesAreSent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The screen reads the device type, card ID and phone from preferences, so they are saved
        // before it is built.
        SharePreferencesUtil.saveCurrentDevType(app, 0);
        SharePreferencesUtil.saveDevCardID(app, "card1");
        SharePreferencesUtil.savePhone(app, "13800000001");
        BasicInfoActivity activity = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_name);
        EditText id = activity.findViewById(R.id.et_id);
        View next = activity.findViewById(R.id.next);
        int[] toasts = {R.string.cert_creation_error_name_not_null, R.string.cert_creation_error_id_not_null,
                R.string.cert_creation_error_id_size};
        // i=0 leaves the name empty; i=1 sets the name with an empty ID; i=2 uses a 10-digit ID,
        // too short beside the 18-digit one used below. Each click must show the matching toast.
        for (int i = 0; i < toasts.length; i++) {
            name.setText(i == 0 ? "" : "张三");
            id.setText(i == 2 ? "1101011990" : "");
            next.performClick();
            assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        id.setText("110101199003071234");
        ((RadioButton) activity.findViewById(R.id.female)).setChecked(true);
        // The server starts only now, so the validation clicks above run with no server.
        CaServer server = CertStart.startServer();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Output is captured as UTF-8 so the Chinese name can be matched. The finally restores
        // System.out and stops the server even if the click throws.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            next.performClick();
            CertStart.idle(2000);
        } finally {
            System.setOut(out);
            CertStart.stop(server);
        }
        String sent = log.toString("UTF-8");
        for (String s : new String[]{"\"name\":\"张三\"", "\"idNum\":\"110101199003071234\"", "\"sex\":2",
                "\"phone\":\"13800000001\"", "-> 200 {\"result\":\"1\""}) {
            assertTrue(sent, sent.contains(s));
        }
        assertTrue(activity.isFinishing());
    }

    /** 列表上申请，选择界面点手动输入（项目5显示它）进入；已知身份登记为待审核，列表项显示等待审核 */
    @Test
    public void appliedFromListThroughChoiceScreen() throws Exception {
        CaServer server = CertStart.startServer();
        try {
            CertViewActivityTest.freshCard();
            CertViewActivity list = CertStart.launch();
            CertViewActivityTest.apply(list);
            AppConfig.getInstance().setProject(5);
            ChooseBindWayActivity choose = Robolectric.buildActivity(ChooseBindWayActivity.class,
                    ChooseBindWayActivity.buildIntent(list, "face")).setup().get();
            choose.findViewById(R.id.layout_manual_input).performClick();
            BasicInfoActivity basic = Robolectric.buildActivity(BasicInfoActivity.class,
                    shadowOf(choose).getNextStartedActivity()).setup().get();
            ((EditText) basic.findViewById(R.id.et_name)).setText("李四");
            EditText id = basic.findViewById(R.id.et_id);
            for (char c : "11010119850615002X".toCharArray()) {
                id.append(String.valueOf(c));    // 逐位输入，第18位才允许X
            }
            basic.findViewById(R.id.next).performClick();
            CertStart.idle(2500);
            assertTrue(basic.isFinishing());
            // A refresh button on row 0 is how the list shows the waiting-for-review state.
            assertNotNull(CertViewActivityTest.row(list, 0).findViewById(R.id.refresh));
        } finally {
            CertStart.stop(server);
        }
    }
}
