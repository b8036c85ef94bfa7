/*
 * Shows the ready screen for an ID-card capture step and loads the current crypto device type,
 * that device's card ID and the stored phone number when created. The start button and a granted
 * camera-permission result both call next() from the base class. route then opens "/cert/selfie"
 * and passes type, card number, card type and phone as extras. valid reports whether camera
 * permission is held, and an Otto FinishActivity event closes the screen.
 */
package ocr.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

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
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

@Route(path = "/cert/id_ready", name = "上传身份证照片")
public class IDReadyActivity extends BaseActivity {

    /**
     * Marked for ARouter injection under the name "type" and forwarded unchanged as the "type"
     * extra in route.
     */
    @Autowired
    public int type;

    String cardNo;
    CryptoDevType cardType;
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_id_ready);

        left_title_tv.invalidate();
        hideBG();

        // formatType turns the stored device type into a CryptoDevType, and the card ID is then
        // read for that same type, so cardType and cardNo describe one device.
        cardType = CryptoDevTypeUtil.formatType(SharePreferencesUtil.getCurrentDevType(this));
        cardNo = DeviceWrapper.getInstance().getCardID(cardType);
        phone = SharePreferencesUtil.getPhoneNum(this);

        // With no card ID the method returns before the start button gets its listener, so tapping
        // it does nothing and only the error toast appears.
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
        super.route();
        // cardType is added with withSerializable, so the next screen receives it as a
        // Serializable extra rather than a primitive.
        ARouter.getInstance().build(nextActivity())
                .withInt("type",type)
                .withString("cardNo", cardNo)
                .withSerializable("cardType", cardType)
                .withString("phone", phone)
                .navigation(this);
    }

    // The permission request itself is woven in by the XdjaPermission aspect.
    @XdjaPermission(permissions = Manifest.permission.CAMERA)
    private void requestCamera() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first entry is checked: the result leads to next() only when CAMERA is listed
        // first and granted, and an empty result does nothing.
        if (permissions.length > 0 && grantResults.length > 0 &&
                permissions[0].equals(Manifest.permission.CAMERA) &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            next();
        }

    }

    protected int getTitleRes() {
        return R.string.cert_creation_selfie_photo_title;
    }

    /**
     * Any posted FinishActivity event closes this activity, whatever the event holds.
     */
    @Subscribe
    public void handleFinishActivity(FinishActivity fa) {
        finish();
    }

}
