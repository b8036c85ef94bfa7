/*
 * Runs the photo-based application flow from the certificate list to the server registration and
 * checks three outcomes: an issued certificate, a refusal with its reason on the list row, and an
 * unknown identity sent to the failure screen. photos walks every screen and plays the camera's
 * part by writing a JPEG to the output URI named in each capture Intent. The SD-card device
 * directory is deleted and rescanned before and after each test, so a certificate issued in one
 * test does not appear in the next. follow is also used by ApplyScreensTest.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalor.caserver.CaServer;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.driver.chipmanager.ChipManagerDriver;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.cache.ImageCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;

import ocr.activity.AuthenticationFailActivity;
import ocr.activity.CameraReadyActivity;
import ocr.activity.IDReadyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 拍照申请（liveCompany 2）：手机号页 -> 自拍准备 -> 自拍 -> 身份证准备 -> 身份证照 -> 登记 */
@RunWith(RobolectricTestRunner.class)
public class ApplyWithPhotosTest {
    private CaServer server;

    @Before
    public void setUp() throws Exception {
        server = CertStart.startServer();
        fresh("SdCard");
    }

    /** 申请成功的证书留在TF卡上：清掉，别的测试仍见新卡 */
    @After
    public void tearDown() throws Exception {
        CertStart.stop(server);
        fresh("SdCard");
    }

    /** 张三：照片随登记送到服务器，审批通过，证书写入TF卡 */
    @Test
    public void photosRegisteredAndCertIssued() throws Exception {
        CertViewActivity list = photos("张三", "110101199003071234", "13800000001");
        // Extra wait beyond the idle inside photos, covering approval and the certificate being
        // written to the card before the row is read.
        CertStart.idle(3000);
        View row = ((ViewGroup) list.findViewById(R.id.recyclerview)).getChildAt(0);
        assertEquals(list.getString(R.string.cert_creation_normal_state_item), text(row, R.id.tv_cert_state));
        assertTrue(text(row, R.id.tv_user).endsWith("张三"));
    }

    /** 审批未通过（王五）：登记有应答，不进失败界面，列表项显示原因和重新申请 */
    @Test
    public void refusedShowsReasonOnList() throws Exception {
        CertViewActivity list = photos("王五", "110101197712120035", "13800000003");
        View row = ((ViewGroup) list.findViewById(R.id.recyclerview)).getChildAt(0);
        // No further idle is needed here: the reason is already on the row when photos returns.
        assertEquals("身份信息与登记不符", text(row, R.id.fail_reason));
        assertEquals(list.getString(R.string.cert_creation_reapply), text(row, R.id.tv_apply));
    }

    /** 未知身份：登记被拒，打开实体认证失败界面 */
    @Test
    public void unknownIdentityOpensAuthFail() throws Exception {
        CertViewActivity list = photos("赵六", "110101199001010011", "13800000009");
        // The failure screen is started from the list activity, so follow reads the list's
        // started-activity queue.
        AuthenticationFailActivity fail = follow(list, AuthenticationFailActivity.class);
        assertEquals(list.getString(R.string.cert_creation_identity_not_police_user), text(fail.getWindow().getDecorView(), R.id.prompt));
    }

    /** 列表上申请，走完拍照流程，返回列表 */
    private CertViewActivity photos(String name, String idNo, String phone) throws Exception {
        AppConfig.getInstance().setLiveCompany(2);
        // facing 1 is Camera.CameraInfo.CAMERA_FACING_FRONT, so registering this as camera 0 makes
        // a front camera visible to the screens.
        Camera.CameraInfo front = new Camera.CameraInfo();   // 手机有前置摄像头
        front.facing = 1;
        ShadowCamera.addCameraInfo(0, front);
        CertViewActivity list = CertStart.launch();
        PhoneInputActivity phoneScreen = apply(list, 0);
        ((TextView) phoneScreen.findViewById(R.id.et_name)).setText(name);
        ((TextView) phoneScreen.findViewById(R.id.et_id)).setText(idNo);
        ((TextView) phoneScreen.findViewById(R.id.et_phone)).setText(phone);
        phoneScreen.findViewById(R.id.btn_submit).performClick();
        CameraReadyActivity ready = follow(phoneScreen, CameraReadyActivity.class);
        ready.findViewById(R.id.start).performClick();
        SelfieActivity selfie = shoot(follow(ready, SelfieActivity.class));
        // The selfie must already be compressed into ImageCache when the screen shows it, before
        // confirm is pressed.
        assertEquals(480, width(ImageCache.getInstance().getSelfie()));
        selfie.findViewById(R.id.confirm).performClick();
        IDReadyActivity idReady = follow(selfie, IDReadyActivity.class);
        // The ID-ready screen must have been opened with type 1; the same SelfieActivity then
        // captures the ID photo, which is checked through getId.
        assertEquals(1, idReady.type);
        idReady.findViewById(R.id.start).performClick();
        SelfieActivity idPhoto = shoot(follow(idReady, SelfieActivity.class));
        assertEquals(480, width(ImageCache.getInstance().getId()));
        idPhoto.findViewById(R.id.confirm).performClick();
        // Covers the registration request and its reply, which all three tests rely on.
        CertStart.idle(2000);
        return list;
    }

    /** 相机把照片写到应用给的地址并返回，界面显示该照片 */
    private static SelfieActivity shoot(SelfieActivity screen) throws Exception {
        // getNextStartedActivityForResult removes the capture Intent from the shadow's queue as it
        // returns it.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = screen.getContentResolver().openOutputStream(out)) {
            // 960x1280 is wider than the 480 bound, so a cached width of exactly 480 shows that
            // compression ran.
            Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) screen.findViewById(R.id.selfie)).getDrawable());
        return screen;
    }

    /** 压缩后缓存的照片（URL 编码的 Base64）的宽度：960x1280 压到 480x720 以内 */
    private static int width(String cached) {
        // The cached string is URL-encoded Base64, so it is URL-decoded first; the bitmap is
        // decoded only to read its width.
        byte[] png = Base64.decode(URLDecoder.decode(cached), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
    }

    /** 点列表第 row 行的申请按钮，打开手机号页 */
    public static PhoneInputActivity apply(CertViewActivity list, int row) {
        ((ViewGroup) list.findViewById(R.id.recyclerview)).getChildAt(row).findViewById(R.id.apply_cert_btn).performClick();
        return follow(list, PhoneInputActivity.class);
    }

    /** 打开 from 启动的下一个界面 */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Removes the next started Intent from the shadow's queue, so successive calls on one
        // activity return successive screens. The value is null if nothing was started, and the
        // next line then throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Builds the target with that exact Intent so its extras arrive, and takes it through
        // setup to a resumed, visible state.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** 删掉设备目录，重新扫描：设备从新开始 */
    public static void fresh(String device) throws Exception {
        // The base directory comes from the cryptodev.dir system property; deleting the device
        // folder removes everything it stored, certificates included.
        deleteAll(new File(System.getProperty("cryptodev.dir"), device));
        // Registering the driver again triggers the rescan of the now-empty directory, and the
        // idle lets that finish.
        CryptoDevManager.getInstance().registerDriver(new ChipManagerDriver());
        CertStart.idle(500);
    }

    public static void deleteAll(File f) {
        File[] children = f.listFiles();
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // results of delete are ignored.
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        f.delete();
    }
}
