/*
 * Sends the ID card info and face photo received in the intent, together with device identifiers
 * and the stored phone number, to the server for comparison, and turns the answer into an
 * AuthResult. On success, and on a server-side failure, it posts that AuthResult and a
 * finish-activity event through OttoUtil, then closes. A failure also routes to the auth-fail
 * screen, carrying what that screen needs to show the reason. IO errors and other exceptions do
 * not finish the activity, so the retry button can rerun compare. The card type and card number
 * are read once in onCreate and reused on every retry.
 */
package ocr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.HttpResponseCallBack;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.ActivityPath;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;
import com.ralvalor.safeclient.certcreation.bean.ChipInfo;
import com.ralvalor.safeclient.certcreation.bean.request.CompareCardInfoAndFaceInfoRequest;
import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CompareResult;
import com.ralvalor.safeclient.certcreation.bean.result.AuthResult;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.exception.CardNotExistException;
import com.ralvalor.safeclient.certcreation.util.ApplyCertUtil;
import com.ralvalor.safeclient.certcreation.util.CryptoDevTypeUtil;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import java.io.IOException;

import ocr.bean.IDCardInfo;
import okhttp3.Call;

/**
 * 实体认证界面：把身份证信息和人脸照片交给服务器比对，结果以AuthResult交给证书列表
 */
public class AuthenticationActivity extends BaseActivity {

    /**
     * Face photo from the "faceImg" extra; forwarded unchanged both in the request and to the fail
     * screen.
     */
    private String faceImg;
    /**
     * Card info from the "IDCardInfo" extra, the key IDCardActivity.next writes; while it is null,
     * compare refuses to send anything.
     */
    private IDCardInfo info;
    /**
     * Device type parsed from the stored preference; null blocks compare just like a missing card
     * info.
     */
    private CryptoDevType cardType;
    /**
     * Card number stored for the device, copied into each AuthResult built from a response.
     */
    private String cardNum;

    @Override
    protected int getTitleRes() {
        return R.string.screen_authentication_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt);
        // The fields must be filled before the first compare call at the end of onCreate, because
        // compare reads them all.
        faceImg = getIntent().getStringExtra("faceImg");
        info = getIntent().getParcelableExtra("IDCardInfo");
        cardType = CryptoDevTypeUtil.formatType(SharePreferencesUtil.getCurrentDevType(this));
        cardNum = SharePreferencesUtil.getDevCardID(this);

        ((TextView) findViewById(R.id.prompt)).setText(R.string.screen_authenticating);
        Button retry = findViewById(R.id.button);
        retry.setText(R.string.cert_creation_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compare();
            }
        });
        // The first attempt starts right away; the retry button only reruns this same request with
        // the same fields.
        compare();
    }

    private void compare() {
        // Shows the device error toast and sends nothing; pressing retry hits this guard again,
        // since the fields are set only in onCreate.
        if (cardType == null || info == null) {
            ModuleToast.show(context, R.string.cert_creation_card_device_error);
            return;
        }
        ChipInfo chipInfo = new ChipInfo();
        // String concatenation turns the converted card type into the text form the ChipInfo field
        // takes.
        chipInfo.setCardType("" + CryptoDevTypeUtil.convertCardType(cardType.getType()));
        chipInfo.setImei(DeviceWrapper.getInstance().getIMEI());
        chipInfo.setImsi(DeviceWrapper.getInstance().getIMSI());
        chipInfo.setPhone(SharePreferencesUtil.getPhoneNum(this));

        CompareCardInfoAndFaceInfoRequest request = new CompareCardInfoAndFaceInfoRequest();
        request.setFaceImg(faceImg);
        request.setIdCardInfo(info);
        request.setChipInfo(chipInfo);
        request.setCaAlg(AppConfig.getInstance().getCaAlg());

        // Paired with dismissDialog in the callback, which hides the loading view however the
        // request ends.
        showLoading();
        service.compareCardInfoAndFace(request, new HttpResponseCallBack<CompareResult>() {
            @Override
            public void onSuccessfulResponse(Call call, CompareResult result) {
                // The AuthResult carries the compare result with a null error; the finish event
                // lets the other screens of the flow close along with this one.
                OttoUtil.postAuthResult(ApplyCertUtil.buildAuthResult(cardType, cardNum, result, null));
                OttoUtil.postFinishActivity();
                finish();
            }

            @Override
            public void onFailResponse(Call call, BaseErrorResponse errorResponse) {
                // Built with a null result and the error response; its getResult() is what the
                // fail screen reads back as a CompareResult under "result".
                AuthResult authResult = ApplyCertUtil.buildAuthResult(cardType, cardNum, null, errorResponse);
                OttoUtil.postAuthResult(authResult);
                OttoUtil.postFinishActivity();
                // Of these extras, AuthenticationFailActivity reads "result"; "identify_info" is
                // the key IDCardActivity reads its card info from.
                ARouter.getInstance().build(ActivityPath.ACTIVITY_AUTH_FAIL)
                        .withSerializable("result", authResult.getResult())
                        .withSerializable("devType", cardType)
                        .withString("faceImg", faceImg)
                        .withParcelable("identify_info", info)
                        .navigation(AuthenticationActivity.this);
                finish();
            }

            @Override
            public void onIoExceptionFailure(Call call, IOException e) {
                // The activity stays open, so the user can press retry.
                showRequestError();
            }

            @Override
            public void onOtherException(Exception e) {
                e.printStackTrace();
                // Only a missing card gets a toast; any other exception is just printed and the
                // screen stays as it is.
                if (e instanceof CardNotExistException) {
                    ModuleToast.show(context, R.string.cert_creation_card_device_error);
                }
            }

            @Override
            public void dismissDialog() {
                dismissLoading();
            }
        });
    }
}
