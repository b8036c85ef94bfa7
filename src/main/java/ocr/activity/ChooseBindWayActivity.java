/*
 * Screen where the user chooses how identity data is captured: NFC, OCR or manual input. onCreate
 * reads card type, card number and phone through IntentUtil and the face image from the extras,
 * then shows the options that AppConfig allows. OCR results come back as bus events: the
 * front-side event fills personal fields, the back-side event fills issuing office and validity,
 * and each one calls next(). next() either scans the missing side or, once both sides are present,
 * opens AnrongOCRIDActivity. The screen finishes on FinishChoose, ChooseBindway or FinishActivity
 * events, or on a SpecificActivity event that matches it.
 */
package ocr.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.ralvalor.a3rdplugin.demo.OCR;
import com.ralvalor.a3rdplugin.demo.activity.ANRONGOCRActivity;
import com.ralvalor.a3rdplugin.demo.event.IDCardHeadResult;
import com.ralvalor.a3rdplugin.demo.event.IDCardTailResult;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;
import com.ralvalor.safeclient.certcreation.activity.BasicInfoActivity;
import com.ralvalor.safeclient.certcreation.config.ProjectName;
import com.ralvalor.safeclient.certcreation.event.ChooseBindwayEvent;
import com.ralvalor.safeclient.certcreation.event.ClearIDEvent;
import com.ralvalor.safeclient.certcreation.event.FinishActivity;
import com.ralvalor.safeclient.certcreation.event.FinishChooseEvent;
import com.ralvalor.safeclient.certcreation.event.SpecificActivity;
import com.ralvalor.safeclient.certcreation.util.DialogUtil;
import com.ralvalor.safeclient.certcreation.util.IntentUtil;

import ocr.bean.IDCardInfo;

public class ChooseBindWayActivity extends BaseActivity {

    private CryptoDevType cardType;//卡的型号
    private String cardNo;//卡号
    private String phone;//手机号

    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected int getToolbarType() {
        return 0;
    }

    protected int getTitleRes() {
        return R.string.cert_creation_choose_way;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_idenfity_way);
        cardType = IntentUtil.getCardType(getIntent());
        cardNo = IntentUtil.getCardNum(getIntent());
        phone = IntentUtil.getPhone(getIntent());
        onBindView();

        // For the NINGXIA_JIANYU project the manual-input screen opens straight away. This
        // activity is not finished and init() still runs, so it stays on the stack underneath.
        if (AppConfig.getInstance().getProject() == ProjectName.NINGXIA_JIANYU) {
            gotoBasicInfoActivity();
        }
        init();
    }

    @Subscribe
    public void handleSpecificActivity(SpecificActivity specificActivity) {
        // Only an event whose tag equals this class's fully qualified name closes the screen.
        if (this.getClass().getName().equals(specificActivity.getTag())) {
            finish();
        }
    }


    private void init() {
        RelativeLayout iv_nfc = (RelativeLayout) findViewById(R.id.layout_nfc);
        RelativeLayout iv_ocr = (RelativeLayout) findViewById(R.id.layout_ocr);
        RelativeLayout iv_manual_input = (RelativeLayout) findViewById(R.id.layout_manual_input);

        iv_nfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNFC();
            }
        });

        iv_ocr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOCR();
            }
        });

        iv_manual_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBasicInfoActivity();
            }
        });

        // All three options start hidden and are then shown by config. OCR company 3 hides OCR,
        // company 2 hides NFC, and any other value shows both; manual input appears only for
        // XIZANG. For example, company 0 on any other project shows NFC and OCR only.
        iv_ocr.setVisibility(View.GONE);
        iv_nfc.setVisibility(View.GONE);
        iv_manual_input.setVisibility(View.GONE);

        if (AppConfig.getInstance().getOcrCompany() != 3) {
            iv_ocr.setVisibility(View.VISIBLE);
        }
        if (AppConfig.getInstance().getOcrCompany() != 2) {
            iv_nfc.setVisibility(View.VISIBLE);
        }
        if (AppConfig.getInstance().getProject() == ProjectName.XIZANG) {
            iv_manual_input.setVisibility(View.VISIBLE);
        }
    }

    private void gotoBasicInfoActivity() {
        Intent intent = new Intent(this, BasicInfoActivity.class);
        // Card type, number and phone from the incoming intent are passed on together with
        // faceImg, which may still be the empty default.
        intent = IntentUtil.putInfo(intent, cardType, cardNo);
        intent = IntentUtil.putPhone(intent, phone);
        Bundle bundle = new Bundle();
        bundle.putString("faceImg", faceImg);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void gotoOCR() {
        doIdentify(false);
    }

    /**
     * Starts empty. next() returns early while it is empty, so OCR results are ignored unless the
     * launching intent supplied "faceImg".
     */
    private String faceImg = "";

    private void onBindView() {
        Bundle bundle = this.getIntent().getExtras();
        // Only a present key replaces the default; a bundle without it leaves faceImg empty.
        if (bundle != null && bundle.containsKey("faceImg")) {
            faceImg = bundle.getString("faceImg");
        }
    }

    private void gotoNFC() {
        doIdentify(true);
    }

    @SuppressLint("StringFormatMatches")
    private void doIdentify(boolean isNFC) {
        if (isNFC) { // NFC
            // NFC company 0 opens XDJANFCActivity, 1 sends a broadcast with action
            // com.ralvalor.yishunfc that carries faceImg, and any other value does nothing.
            switch (AppConfig.getInstance().getNfcCompany()) {
                case 0: {
                    Intent intent = new Intent(this, XDJANFCActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("faceImg", faceImg);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                case 1: {
                    Intent intent = new Intent("com.ralvalor.yishunfc");
                    Bundle bundle = new Bundle();
                    bundle.putString("faceImg", faceImg);
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                    break;
                }
                default:
                    break;
            }
        } else { // OCR
            // OCR company 0 hands off to OCR.XDJA, 1 opens OcrActivity with faceImg, 2 uses the
            // external Anrong app, and any other value does nothing.
            switch (AppConfig.getInstance().getOcrCompany()) {
                case 0: {
                    OCR.XDJA(this);
                    break;
                }

                case 1: {
                    Intent intent = new Intent(this, OcrActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("faceImg", faceImg);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }

                case 2: {
                    // 需已安装且版本符合要求的安融OCR应用
                    if (!ANRONGOCRActivity.isApplicationInstalled(context, "com.anrongtec.ocr")) {
                        showAnrongDialog(getString(R.string.not_install_anrong_ocr));
                        return;
                    }
                    if (!ANRONGOCRActivity.isVersionOK(context)) {
                        // Both failure paths show a dialog whose confirm action opens the app
                        // store, then return without scanning. The version message is filled with
                        // the required "1.8" and the version that is installed.
                        String targetVersion = "1.8";
                        String currentVersion = ANRONGOCRActivity.getVersion(context, "com.anrongtec.ocr");
                        showAnrongDialog(String.format(getString(R.string.wrong_ocr_version_1), targetVersion,
                                currentVersion));
                        return;
                    }
                    // Scanning starts with side 1. Once its result fills the name, next() requests
                    // side 2.
                    OCR.ANRONG(this, 1);
                    break;
                }

                default:
                    break;
            }
        }
    }

    private void showAnrongDialog(String text) {
        DialogUtil.install(this, text, new DialogUtil.DialogInterface() {
            @Override
            public void onSuccess(Object... objects) {
                ANRONGOCRActivity.goToAppStore(ChooseBindWayActivity.this.context);
            }
        });
    }


    /**
     * Factory for callers that only have a face image: the intent it returns carries "faceImg" but
     * none of the card or phone extras that onCreate reads.
     */
    public static Intent buildIntent(Context context, String faceImg) {
        Intent intent = new Intent(context, ChooseBindWayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("faceImg", faceImg);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Collects fields across the two OCR events; handleClearID replaces it with a new, empty
     * instance.
     */
    private IDCardInfo idCardInfo = new IDCardInfo();

    @Override
    protected boolean setDialogCancelable() {
        return false;
    }


    @Subscribe
    public void handleIDCardHeadResult(IDCardHeadResult idCardHeadResult) {
        idCardInfo.setName(idCardHeadResult.getXm());
        // "男" maps to 1 and any other value maps to 2.
        idCardInfo.setSex(idCardHeadResult.getXb().equals("男") ? 1 : 2);
        idCardInfo.setBirthDate(idCardHeadResult.getCsrq());
        idCardInfo.setNation(idCardHeadResult.getMz());
        idCardInfo.setAddr(idCardHeadResult.getCsdz());
        idCardInfo.setIdNum(idCardHeadResult.getSfzh());

        // The photo is stored as an empty string.
        idCardInfo.setPhoto("");

        next();
    }


    @Subscribe
    public void handleIDCardTailResult(IDCardTailResult idCardTailResult) {
        idCardInfo.setIssueOffice(idCardTailResult.getDepartment());
        idCardInfo.setValidDate(idCardTailResult.getValidDate());
        next();
    }


    //安融OCR成功后发事件，结束本页面
    @Subscribe
    public void handleFinishChooseEvent(FinishChooseEvent event) {
        finish();
    }

    private void scan(final int side) {
        showLoading();
        // new Handler() is bound to the calling thread's looper. After 2000 ms the loading
        // indicator is dismissed and the Anrong scanner is launched for the requested side.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                OCR.ANRONG(ChooseBindWayActivity.this.context, side);
            }
        }, 2000);
    }


    public void next() {
        // Trace: with an empty info the name is missing, so scan(1) runs. After the head event the
        // name is set but the issue office is still empty, so scan(2) runs. After the tail event
        // both are set, and AnrongOCRIDActivity receives faceImg and the info under
        // "identify_info".
        if (TextUtils.isEmpty(faceImg) || idCardInfo == null)
            return;
        if (TextUtils.isEmpty(idCardInfo.getName())) {
            scan(1);
        } else if (TextUtils.isEmpty(idCardInfo.getIssueOffice())) {
            scan(2);
        } else {

            Bundle bundle = new Bundle();
            bundle.putString("faceImg", faceImg);
            bundle.putParcelable("identify_info", idCardInfo);
            Intent intent = new Intent(this, AnrongOCRIDActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    //清除识别到的身份证结果(用户选择结果界面选择重新扫描后发)
    @Subscribe
    public void handleClearID(ClearIDEvent event) {
        idCardInfo = new IDCardInfo();
    }

    protected boolean isOCRActivity() {
        return true;
    }

    @Subscribe
    public void handleChooseBindway(ChooseBindwayEvent event) {
        finish();
    }

    @Subscribe
    public void handleFinishActivity(FinishActivity finishActivity) {
        finish();
    }

}
