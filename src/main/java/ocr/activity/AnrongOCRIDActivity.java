/*
 * Result screen for an ID card read through the Anrong OCR flow, built on IDCardActivity. Rescan
 * closes it and tells ChooseBindWayActivity to discard the partial card data. Next stores the ID
 * number, opens AuthenticationActivity, and closes the earlier choosing screens through bus
 * events.
 */
package ocr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.ralvalor.safeclient.certcreation.util.OttoUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

public class AnrongOCRIDActivity extends IDCardActivity {

    public static String dirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/faceapp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void rescan() {
        super.rescan();
        finish();
        // Posting ClearID after finish makes ChooseBindWayActivity reset its IDCardInfo, so the
        // following scan asks for side 1 again.
        OttoUtil.postClearID();
    }
    @Override
    public void next() {
        // Nothing happens while info is null, so pressing next has no effect until IDCardActivity
        // has set the card info.
        if(info != null) {
            OttoUtil.postFinishChoose();
            int type = SharePreferencesUtil.getCurrentDevType(AnrongOCRIDActivity.this);
            // The ID number is saved under the device type read just above, so anything that reads
            // it back must use the same type key.
            SharePreferencesUtil.saveIDCardNo(AnrongOCRIDActivity.this, type, info.getIdNum());
            Intent intent = new Intent(AnrongOCRIDActivity.this, AuthenticationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("faceImg", faceImg);
            bundle.putParcelable("IDCardInfo", info);
            intent.putExtras(bundle);
            startActivity(intent);
            OttoUtil.postFinishYishuNFC();
            finish();
        }
    }
}
