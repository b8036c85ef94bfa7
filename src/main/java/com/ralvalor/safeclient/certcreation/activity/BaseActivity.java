/*
 * Base screen for the certificate-creation flow. onCreate installs a shared layout with a title
 * bar above a content frame, and subclasses shape it by overriding the hook methods for title,
 * back button, bar visibility, white background and dialog cancelability. The overridden
 * setContentView inflates a subclass layout into that frame, so subclasses must call it only after
 * super.onCreate has run. Each instance stays registered on the bus from onCreate until onDestroy.
 * next() runs valid, then saveValue, then route, and stops if valid returns false; the base
 * versions accept everything and do nothing.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aircert.BusProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.service.CertService;
import com.ralvalor.safeclient.certcreation.util.IntentUtil;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;

/**
 * 所有界面的基类：标题栏 + 内容区，加载框，下一步流程 valid -> saveValue -> route
 */
public class BaseActivity extends Activity {

    /**
     * Set to this activity in onCreate so anonymous callbacks in subclasses can reach a Context.
     */
    protected Context context;
    /**
     * Each screen gets its own CertService instance.
     */
    protected CertService service;
    /** 标题栏左侧标题 */
    protected TextView left_title_tv;
    /** 标题栏右侧文字按钮 */
    protected Button rightBtn;

    private View titleBar;
    private Button leftBtn;
    private ImageView rightImage;
    private FrameLayout content;
    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private ProgressDialog loading;

    /** 标题资源，-1 不显示 */
    protected int getTitleRes() {
        return -1;
    }

    /** 申请流程中的界面（白色背景） */
    protected boolean isOCRActivity() {
        return false;
    }

    /** 标题栏类型：0 只有标题，1 带返回键 */
    protected int getToolbarType() {
        return 1;
    }

    /** 是否显示标题栏 */
    protected boolean hasActionBar() {
        return true;
    }

    /** 加载框能否取消 */
    protected boolean setDialogCancelable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it comes ahead of
        // super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        service = new CertService();
        ARouter.getInstance().inject(this);
        BusProvider.register(this);

        // Calls the superclass version directly, because this class's own setContentView inflates
        // into content, which is still null at this point.
        super.setContentView(R.layout.cert_creation_base);
        titleBar = findViewById(R.id.title_bar);
        leftBtn = (Button) findViewById(R.id.title_left_btn);
        left_title_tv = (TextView) findViewById(R.id.title_left_tv);
        rightImage = (ImageView) findViewById(R.id.title_right_btn);
        rightBtn = (Button) findViewById(R.id.title_right_text);
        content = (FrameLayout) findViewById(R.id.base_content);

        titleBar.setVisibility(hasActionBar() ? View.VISIBLE : View.GONE);
        // Toolbar type 0 hides the back button; any other value shows it.
        leftBtn.setVisibility(getToolbarType() == 0 ? View.GONE : View.VISIBLE);
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (isOCRActivity()) {
            content.setBackgroundColor(Color.WHITE);
        }
        // With the default -1 this clears the title text.
        setTitleRes(getTitleRes());
    }

    /** 界面布局放在标题栏下方的内容区 */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing first means a second call replaces the screen's layout instead of stacking a
        // second one under the title bar.
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    public void setTitleRes(int titleRes) {
        if (left_title_tv == null) {
            return;
        }
        // Only positive ids are treated as string resources; -1 or 0 leaves an empty title.
        if (titleRes > 0) {
            left_title_tv.setText(titleRes);
        } else {
            left_title_tv.setText("");
        }
    }

    /** 右侧图片按钮 */
    public void setRightImage(int resId, View.OnClickListener listener) {
        rightImage.setImageResource(resId);
        rightImage.setOnClickListener(listener);
        rightImage.setVisibility(View.VISIBLE);
    }

    public void setLeftBtnListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    /** 标题栏透明，标题字改用深色，在浅色背景上看得清 */
    public void hideBG() {
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        leftBtn.setTextColor(Color.DKGRAY);
        left_title_tv.setTextColor(Color.DKGRAY);
    }

    public void showLoading() {
        // A finishing activity gets no dialog, so none is shown on a window that is closing.
        if (isFinishing()) {
            return;
        }
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage(getString(R.string.cert_base_loading));
        }
        // Cancelability is read from the hook on every show, not only when the dialog is created.
        loading.setCancelable(setDialogCancelable());
        loading.setCanceledOnTouchOutside(false);
        // Repeated calls while the dialog is up do not show it a second time.
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /** 网络请求失败 */
    public void showRequestError() {
        dismissLoading();
        ModuleToast.show(this, R.string.cert_base_request_error);
    }

    /** 下一步：校验、保存、跳转 */
    public void next() {
        // When validation fails nothing is saved or routed; subclasses show their own message
        // inside valid.
        if (!valid()) {
            return;
        }
        saveValue();
        route();
    }

    public boolean valid() {
        return true;
    }

    public void saveValue() {
    }

    public void route() {
    }

    /** 下一界面的路由 */
    public String nextActivity() {
        return null;
    }

    public CryptoDevType getCardType() {
        return IntentUtil.getCardType(getIntent());
    }

    public String getCardNum() {
        return IntentUtil.getCardNum(getIntent());
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity is destroyed so its window does not outlive the
        // activity.
        dismissLoading();
        BusProvider.unRegister(this);
        super.onDestroy();
    }
}
