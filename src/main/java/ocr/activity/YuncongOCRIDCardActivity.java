/*
 * Reuses OcrActivity's screen under the "/cert/ocr_yuncong" route, changing only the title, so the
 * prompt stays OcrActivity's.
 */
package ocr.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralvalor.safeclient.certcreation.R;

/**
 * 云从OCR代理界面：本机没有云从OCR识别服务，提示用户
 */
@Route(path = "/cert/ocr_yuncong", name = "云从OCR")
public class YuncongOCRIDCardActivity extends OcrActivity {

    @Override
    protected int getTitleRes() {
        return R.string.screen_yuncong_title;
    }
}
