/*
 * Tests the phone-number screen reached from the certificate list, using a CA server started per
 * test and a card reset through CertViewActivityTest.freshCard. Each test first launches the list,
 * sets AppConfig values that choose the branch, and then opens the screen from the first row's
 * apply button. Results are read from toasts, the next started activity, the server's recorded SMS
 * codes, shown dialogs and the list row.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.ralvalor.caserver.CaServer;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.view.PinDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ocr.activity.LiveStartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneInputActivityTest {
    private CaServer server;

    @Before
    public void setUp() throws Exception {
        server = CertStart.startServer();
        CertViewActivityTest.freshCard();
    }

    @After
    public void tearDown() throws Exception {
        CertStart.stop(server);
    }

    /** 从证书列表的申请按钮进入手机号界面 */
    private static PhoneInputActivity open(CertViewActivity list) throws InterruptedException {
        // Builds the screen from the exact intent the apply button launched, so it receives
        // whatever extras the list put into it.
        return Robolectric.buildActivity(PhoneInputActivity.class, CertViewActivityTest.apply(list)).setup().get();
    }

    /** 广东项目：获取验证码后按钮倒计时；错误的验证码给出提示，正确的校验通过后进入活体检测 */
    @Test
    public void smsCodeRequestedCountedDownAndChecked() throws Exception {
        CertViewActivity list = CertStart.launch();
        // Project 0 and live company 0 select the SMS-code branch tested here. These AppConfig
        // values are set after the list is launched but before the phone screen is opened.
        AppConfig.getInstance().setProject(0);
        AppConfig.getInstance().setLiveCompany(0);
        PhoneInputActivity phone = open(list);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800000001");
        Button request = phone.findViewById(R.id.request_sms_code);
        request.performClick();
        CertStart.idle(3000);
        // lastSmsCode returns the code the server recorded for this number, or null when none was
        // sent, as wrongPhoneGetsNoCode relies on.
        String code = server.lastSmsCode("13800000001");
        assertNotNull(code);
        // While counting down, the button text is digits followed by 秒 (seconds) instead of its
        // label.
        assertTrue(request.getText().toString().matches("\\d+秒"));

        EditText sms = phone.findViewById(R.id.et_sms_code);
        sms.setText("0");
        phone.findViewById(R.id.btn_submit).performClick();
        CertStart.idle(2000);
        assertEquals(phone.getString(R.string.cert_creation_verify_code_unmatch), ShadowToast.getTextOfLatestToast());
        // No started activity means a failed check keeps the user on this screen.
        assertNull(shadowOf(phone).getNextStartedActivity());

        sms.setText(code);
        phone.findViewById(R.id.btn_submit).performClick();
        CertStart.idle(2000);
        assertEquals(phone.getString(R.string.cert_creation_verify_success), ShadowToast.getTextOfLatestToast());
        // Only a matching code moves on, and the next screen is LiveStartActivity.
        assertEquals(LiveStartActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
    }

    /** 广东项目：号码不对时不发验证码，关闭输入界面，列表项提示手机号错误 */
    @Test
    public void wrongPhoneGetsNoCode() throws Exception {
        CertViewActivity list = CertStart.launch();
        AppConfig.getInstance().setProject(0);
        PhoneInputActivity phone = open(list);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("1380000");
        phone.findViewById(R.id.request_sms_code).performClick();
        CertStart.idle(1000);
        assertNull(server.lastSmsCode("1380000"));
        // After refusing the number, the screen finishes itself and reports the problem through
        // the list row's fail_reason view.
        assertTrue(phone.isFinishing());
        assertEquals(list.getString(R.string.cert_creation_phone_number_wrong),
                ApplyWithPhotosTest.text(CertViewActivityTest.row(list, 0), R.id.fail_reason));
    }

    /** 设备PIN码不对：手机号界面弹出PIN码框，输入正确的PIN码后保存并关闭（也重置设备的重试次数） */
    @Test
    public void wrongPinOpensPinDialog() throws Exception {
        CertViewActivity list = CertStart.launch();
        // A PIN that the card refuses (DeviceWrapperTest shows 111111 is accepted) makes opening
        // the screen show a PinDialog.
        AppConfig.getInstance().setPin("000000");
        open(list);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PinDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.pin_input)).setText("111111");
        dialog.findViewById(R.id.pin_ok).performClick();
        // Confirming closes the dialog right away and stores the entered PIN in AppConfig,
        // replacing the wrong one.
        assertFalse(dialog.isShowing());
        assertEquals("111111", AppConfig.getInstance().getPin());
    }
}
