/*
 * Drives the certificate-application screens one at a time against a local CA server started by
 * CertStart. The screens covered are manual basic-info and profession entry, confirming a read
 * identity card, a failed comparison, and the camera capture for face collection. Bus subscribers
 * keep the latest AuthResult and FaceEvent in fields, which each test reads after idling long
 * enough for the server round trip. Screens that depend on earlier steps get their state either
 * from preference values saved by applyingWith or from an Intent built by withIdCard.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.aircert.BusProvider;
import com.squareup.otto.Subscribe;
import com.ralvalor.caserver.CaServer;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.result.AuthResult;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.receiver.FaceEvent;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import ocr.activity.AnrongOCRIDActivity;
import ocr.activity.AuthenticationActivity;
import ocr.activity.AuthenticationFailActivity;
import ocr.activity.LiveStartActivity;
import ocr.bean.IDCardInfo;

import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.follow;
import static org.junit.Assert.*;
import static com.ralvalor.cryptodev.CryptoDevType.DEV_TYPE_SdCard;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown, so each test has its own server instance.
     */
    private CaServer server;
    /**
     * Stay null until a matching event is posted, so an assertion on them throws if no event
     * arrived.
     */
    private AuthResult auth;
    private FaceEvent face;

    @Before
    public void setUp() {
        server = CertStart.startServer();
        // Registering before any screen is built means events posted during a screen's setup are
        // already caught.
        BusProvider.register(this);
    }

    @After
    public void tearDown() throws Exception {
        CertStart.stop(server);
        BusProvider.unRegister(this);
    }

    @Subscribe
    public void onAuth(AuthResult event) {
        auth = event;
    }

    @Subscribe
    public void onFace(FaceEvent event) {
        face = event;
    }

    /** 打开列表，前面的界面保存设备与手机号 */
    private void applyingWith(String phone) throws Exception {
        CertStart.launch();
        // The SD-card device's card ID, its type and the phone number are the values later screens
        // read back to build their requests.
        SharePreferencesUtil.saveDevCardID(app, DeviceWrapper.getInstance().getCardID(DEV_TYPE_SdCard));
        SharePreferencesUtil.saveCurrentDevType(app, DEV_TYPE_SdCard.getType());
        SharePreferencesUtil.savePhone(app, phone);
    }

    private Intent withIdCard(Class<?> cls, String key, String name, String idNum) {
        IDCardInfo info = new IDCardInfo();
        info.setName(name);
        info.setIdNum(idNum);
        // Screens read the card info under different extra keys, so the caller names the key;
        // IDCardInfo travels as a Parcelable.
        return new Intent(app, cls).putExtra("faceImg", "RkFDRQ==").putExtra(key, info);
    }

    /** 登记库中没有的人：登记职业信息后，随后的申请通过（待审核） */
    @Test
    public void unknownPersonRegistersProfessionAndApplicationPasses() throws Exception {
        applyingWith("13900000009");
        // Set before the screen is built; with this project value the step after basic info has to
        // be ProfessionActivity.
        AppConfig.getInstance().setProject(0);
        BasicInfoActivity basic = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
        ((EditText) basic.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) basic.findViewById(R.id.et_id)).setText("110101199501011237");
        basic.findViewById(R.id.next).performClick();
        // Waits for the basic-info request to complete before looking for the next screen.
        CertStart.idle(1000);
        ProfessionActivity profession = follow(basic, ProfessionActivity.class);
        ((EditText) profession.findViewById(R.id.et_police_num)).setText("P0001");
        // Each picker opens a list dialog, and choosing item 1 in each one fills all five fields
        // before submit.
        for (int id : new int[]{R.id.profession_type, R.id.profession_rank, R.id.profession_person,
                R.id.profession_job_title, R.id.department}) {
            profession.findViewById(id).performClick();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        }
        profession.findViewById(R.id.submit).performClick();
        CertStart.idle(1500);
        assertTrue(auth.getResult().isSuccess());
        // Result "0" here, against "1" for the already registered identity in the next test.
        assertEquals("0", auth.getResult().getResult());
        assertTrue(profession.isFinishing());
    }

    /** 确认身份证信息后与人脸照片交服务器比对，结果以AuthResult发出 */
    @Test
    public void confirmedIdCardComparedWithFaceOnServer() throws Exception {
        applyingWith("13800000001");
        AnrongOCRIDActivity id = Robolectric.buildActivity(AnrongOCRIDActivity.class,
                withIdCard(AnrongOCRIDActivity.class, "identify_info", "张三", "110101199003071234")).setup().get();
        String shown = ((TextView) id.findViewById(R.id.id_info)).getText().toString();
        assertTrue(shown, shown.contains("张三") && shown.contains("110101199003071234"));
        id.findViewById(R.id.confirm).performClick();
        AuthenticationActivity authentication = follow(id, AuthenticationActivity.class);
        CertStart.idle(1500);
        assertTrue(auth.getResult().isSuccess());
        assertEquals("1", auth.getResult().getResult());
        assertTrue(authentication.isFinishing());
    }

    /** 比对失败：认证失败界面显示错误码对应的提示，按钮回到证书列表 */
    @Test
    public void failedCompareShowsErrorAndGoesBackToList() throws Exception {
        applyingWith("13900000009");
        // No click follows: building the screen with the card extra is enough to send the
        // comparison, and the idle lets it finish.
        AppConfig.getInstance().setLiveCompany(0);
        AuthenticationActivity authentication = Robolectric.buildActivity(AuthenticationActivity.class,
                withIdCard(AuthenticationActivity.class, "IDCardInfo", "赵六", "110101199501011237")).setup().get();
        CertStart.idle(1500);
        assertFalse(auth.getResult().isSuccess());
        AuthenticationFailActivity fail = follow(authentication, AuthenticationFailActivity.class);
        assertEquals(app.getString(R.string.cert_creation_identity_not_police_user),
                ((TextView) fail.findViewById(R.id.prompt)).getText().toString());
        fail.findViewById(R.id.button).performClick();
        // The button hands the user back to the certificate list and closes the failure screen.
        assertEquals(CertViewActivity.class.getName(), shadowOf(fail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fail.isFinishing());
    }

    /** 人脸采集：相机拍的照片以人脸结果广播发出，FaceResultReceiver 转为 FaceEvent */
    @Test
    public void cameraPhotoBecomesFaceResult() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LiveStartActivity live = Robolectric.buildActivity(LiveStartActivity.class).setup().get();
        live.findViewById(R.id.button).performClick();
        Intent camera = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // 相机把照片写到给定的位置
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A small but real JPEG, so the expected Base64 can be computed from the very bytes
        // written.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        // Writes to the URI the screen put in EXTRA_OUTPUT, as a camera app would.
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo.toByteArray());
        }
        // Result data is null because, with EXTRA_OUTPUT, the photo is read from the URI rather
        // than from the returned Intent.
        shadowOf(live).receiveResult(camera, Activity.RESULT_OK, null);
        CertStart.idle(100);
        assertTrue(face.isSuccess());
        // Equality with the Base64 of the raw bytes (NO_WRAP, so no line breaks) shows the photo
        // is forwarded without the image being re-encoded.
        assertEquals(Base64.encodeToString(photo.toByteArray(), Base64.NO_WRAP), face.getPhoto());
        assertTrue(live.isFinishing());
    }
}
