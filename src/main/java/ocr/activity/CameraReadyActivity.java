/*
 * Preparation screen shown before the selfie capture. onCreate takes the current crypto device
 * type from preferences, reads that device's card ID and the stored phone number, and wires the
 * start button to next() only when a card ID exists. route() forwards type, card number, card type
 * and phone to the "/cert/selfie" route. The screen closes itself when a FinishActivity event
 * arrives.
 */
package ocr.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.otto.Subscribe;
import com.ralvalor.aspectjmodule.annotation.XdjaPermission;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.event.FinishActivity;
import com.ralvalor.safeclient.certcreation.util.CryptoDevTypeUtil;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.ScreenUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

@Route(path = "/cert/camera_ready", name = "持证拍照准备")
public class CameraReadyActivity extends BaseActivity {

    TextView tv_tips1;
    /**
     * Set by the generated ARouter injector from the "type" extra; it stays 0 when nothing is
     * injected.
     */
    @Autowired
    public int type;
    CryptoDevType cardType;
    String cardNo;
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_ready);

        this.hideBG();
        cardType = CryptoDevTypeUtil.formatType(SharePreferencesUtil.getCurrentDevType(this));
        cardNo = DeviceWrapper.getInstance().getCardID(cardType);
        phone = SharePreferencesUtil.getPhoneNum(this);
        // Returning here skips the button listener, so without a card ID the start button does
        // nothing and only the toast is shown.
        if (TextUtils.isEmpty(cardNo)) {
            ModuleToast.show(context, R.string.cert_creation_card_device_error);
            return;
        }
        Button bt_startdect = (Button) findViewById(R.id.start);
        bt_startdect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        tv_tips1 = (TextView) findViewById(R.id.hint1);
        // On full-screen displays the hint is laid out again, centred horizontally with a 50dp top
        // margin converted to pixels.
        if (ScreenUtil.isFullScreen(this)) {
            //全面屏修改布局
            RelativeLayout.LayoutParams layoutParmars = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParmars.setMargins(0, ScreenUtil.dip2px(context, 50), 0, 0);
            layoutParmars.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tv_tips1.setLayoutParams(layoutParmars);
        }
    }

    @Override
    public boolean valid() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String nextActivity() {
        return "/cert/selfie";
    }

    @Override
    public void route() {
        // super.route() runs before navigation. The extras built below are what the selfie screen
        // receives, and cardType is sent as a Serializable.
        super.route();
        ARouter.getInstance()
                .build(nextActivity())
                .withInt("type", type)
                .withString("cardNo", cardNo)
                .withSerializable("cardType", cardType)
                .withString("phone", phone)
                .navigation(this);
    }

    // 权限申请由切面根据注解完成
    @XdjaPermission(permissions = {Manifest.permission.CAMERA})
    private void requestCamera() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        left_title_tv.setText(R.string.cert_creation_selfie_photo_ready_title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The title is cleared on pause and set again on resume, so it shows only while this
        // screen is in the foreground.
        left_title_tv.setText("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and result are checked; when CAMERA is granted there, next()
        // is tried again, and otherwise nothing happens.
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            next();
        }

    }

    protected int getTitleRes() {
        return R.string.cert_creation_selfie_photo_ready_title;
    }


    @Subscribe
    public void handleFinishActivity(FinishActivity activity) {
        finish();
    }
}
