/*
 * Builds a dialog without a window title entirely in code: a bold centred title, a message
 * rendered from HTML, and a right-aligned row with cancel and confirm buttons. When a
 * ClickListenerInterface is set, button clicks go to it and the dialog stays open, so that
 * listener must dismiss the dialog itself. When no listener is set, either button just dismisses.
 * setModel hides the cancel button when only one button is wanted.
 */
package com.aircert.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、HTML内容、确定/取消按钮
 */
public class BindIdentifyDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    private ClickListenerInterface clickListener;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public BindIdentifyDialog(Context context) {
        super(context);
        // Must run before setContentView, which is why it comes first in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp converted to pixels, for example 32px at density 2.0. The bottom padding is half of
        // that.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        titleView = new TextView(context);
        // Gives the views the framework's standard title, message and button ids.
        titleView.setId(android.R.id.title);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setId(android.R.id.message);
        messageView.setPadding(0, padding, 0, padding);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        negativeButton.setId(android.R.id.button2);
        positiveButton = new Button(context);
        positiveButton.setId(android.R.id.button1);
        // Cancel is added before confirm, so confirm sits rightmost in the end-aligned row.
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        setContentView(root);

        positiveButton.setText(android.R.string.ok);
        negativeButton.setText(android.R.string.cancel);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doConfirm();
                } else {
                    dismiss();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doCancel();
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * @param message HTML格式的内容
     */
    public void setMessage(String message) {
        // Html.fromHtml turns tags such as br and font into styled text, which fits the output of
        // HTMLText.formatPermissionText.
        messageView.setText(Html.fromHtml(message));
    }

    /**
     * @param model 1 只有确定按钮，2 确定和取消按钮
     */
    public void setModel(int model) {
        // Any value other than 1 shows the cancel button, not only 2.
        negativeButton.setVisibility(model == 1 ? View.GONE : View.VISIBLE);
    }

    public void setPositiveButtonText(int resId) {
        positiveButton.setText(resId);
    }

    public void setNegativeButtonText(int resId) {
        negativeButton.setText(resId);
    }

    /**
     * The click handlers read this field at click time, so it can be set or replaced after
     * construction.
     */
    public void setClickListener(ClickListenerInterface clickListener) {
        this.clickListener = clickListener;
    }
}
