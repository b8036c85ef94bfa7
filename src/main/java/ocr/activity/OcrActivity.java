/*
 * Shows a fixed prompt with a single button that just closes the screen. Subclasses reuse the
 * layout and change only the title and prompt, by overriding getTitleRes and getPromptRes.
 */
package ocr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;

/**
 * OCR识别身份证界面：本机没有OCR识别服务，提示用户返回选择其他方式
 */
public class OcrActivity extends BaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.screen_ocr_title;
    }

    /** 提示内容 */
    protected int getPromptRes() {
        return R.string.screen_no_ocr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt);
        ((TextView) findViewById(R.id.prompt)).setText(getPromptRes());
        Button back = findViewById(R.id.button);
        back.setText(R.string.screen_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
