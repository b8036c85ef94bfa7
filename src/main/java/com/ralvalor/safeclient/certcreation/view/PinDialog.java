/*
 * Dialog for entering the device PIN after a failed check. onCreate builds the view and wires OK
 * to verify and cancel to dismiss. verify checks the entry against the device through
 * DeviceWrapper and stores it in AppConfig only when the device returns 0. Otherwise it clears the
 * field and shows the device's error text. Closing with cancel leaves the stored PIN untouched.
 */
package com.ralvalor.safeclient.certcreation.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;

/**
 * 设备PIN码校验失败时输入PIN码，正确后保存到AppConfig
 */
public class PinDialog extends Dialog {

    private CryptoDevType cardType;
    private EditText pinInput;
    private TextView pinError;

    public PinDialog(Context context, CryptoDevType cardType) {
        super(context);
        this.cardType = cardType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cert_pin_dialog);
        // Outside taps do not close the dialog, but the back key still can, because it remains
        // cancelable.
        setCanceledOnTouchOutside(false);
        pinInput = (EditText) findViewById(R.id.pin_input);
        pinError = (TextView) findViewById(R.id.pin_error);
        findViewById(R.id.pin_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        findViewById(R.id.pin_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    // 校验输入的PIN码
    private void verify() {
        String pin = pinInput.getText().toString();
        // An empty entry is rejected here without calling the device.
        if (TextUtils.isEmpty(pin)) {
            showError(getContext().getString(R.string.cert_pin_empty));
            return;
        }
        // 0 means the device accepted the PIN; any other value is passed to getErrorText to build
        // the message.
        int ret = DeviceWrapper.verifyPin(cardType, pin);
        if (ret == 0) {
            AppConfig.getInstance().setPin(pin);
            dismiss();
        } else {
            // The wrong entry is cleared, so the next attempt starts empty.
            pinInput.setText("");
            showError(getContext().getString(R.string.cert_pin_error,
                    CryptoDevManager.getInstance().getErrorText(ret)));
        }
    }

    private void showError(String text) {
        pinError.setText(text);
        // The error view becomes visible on the first error and stays visible for later ones.
        pinError.setVisibility(View.VISIBLE);
    }
}
