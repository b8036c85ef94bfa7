package ocr.activity;

import android.content.Intent;

import com.ralvalor.a3rdplugin.demo.event.IDCardTailResult;
import com.ralvalor.caserver.CaServer;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.PhoneInputActivity;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.apply;
import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.follow;
import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.fresh;
import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.text;
import static com.ralvalor.host.CertStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 活体结果进入认证方式选择，身份证识别结果进入安融身份证信息界面 */
@RunWith(RobolectricTestRunner.class)
public class ChooseBindWayActivityTest {
    private CaServer server;

    @Before
    public void setUp() throws Exception {
        server = CertStart.startServer();
    }

    @After
    public void tearDown() throws Exception {
        CertStart.stop(server);
    }

    /** 活体失败的广播不跳转；成功的广播把人脸照带到认证方式选择界面 */
    @Test
    public void faceResultOpensChoice() throws Exception {
        fresh("SdCard");
        PhoneInputActivity phone = apply(CertStart.launch(), 0);
        Intent face = new Intent("com.ralvalor.face.result").putExtra("success", false).putExtra("photo", "FACE");
        phone.sendBroadcast(face);
        idle(300);
        assertNull(shadowOf(phone).getNextStartedActivity());
        phone.sendBroadcast(face.putExtra("success", true));
        idle(300);
        assertEquals("FACE", follow(phone, ChooseBindWayActivity.class).getIntent().getStringExtra("faceImg"));
    }

    /** 人像面结果（广播）后去扫国徽面，国徽面结果（总线）后显示识别到的身份证 */
    @Test
    public void ocrResultsOpenAnrongId() throws Exception {
        ChooseBindWayActivity choice = Robolectric.buildActivity(ChooseBindWayActivity.class,
                ChooseBindWayActivity.buildIntent(CertStart.launch(), "FACE")).setup().get();
        choice.sendBroadcast(new Intent("com.ralvalor.result").putExtra("type", "ocr")
                .putExtra("name", "张三").putExtra("cardNum", "110101199003071234"));
        idle(2500);
        assertEquals(2, shadowOf(choice).getNextStartedActivity().getIntExtra("side", 0));
        IDCardTailResult tail = new IDCardTailResult();
        tail.setDepartment("北京市公安局东城分局");
        OttoUtil.post(tail);
        String info = text(follow(choice, AnrongOCRIDActivity.class).getWindow().getDecorView(), R.id.id_info);
        assertTrue(info, info.contains("张三") && info.contains("110101199003071234") && info.contains("东城分局"));
    }
}
