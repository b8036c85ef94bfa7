/*
 * Reuses OcrActivity's prompt-and-back screen, supplying its own title and prompt text.
 */
package ocr.activity;

import com.ralvalor.safeclient.certcreation.R;

/**
 * NFC读取身份证界面：本机没有NFC身份证读卡器，提示用户
 */
public class XDJANFCActivity extends OcrActivity {

    @Override
    protected int getTitleRes() {
        return R.string.screen_nfc_title;
    }

    @Override
    protected int getPromptRes() {
        return R.string.screen_no_nfc;
    }
}
