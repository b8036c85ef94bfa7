/*
 * Edits the single ServerSettingConfig row. Four text fields hold the server and NFC addresses,
 * and each LISTS entry has one row whose value is the index of the chosen option. Tapping a row
 * stores it in current and opens a list dialog. The choice is posted through OttoUtil, and
 * handleChooseConfig maps it back to an index. save writes everything to the database, applies it
 * to AppConfig, and finishes. On creation the screen also asks for phone-state permission so it
 * can show the device IMEI and IMSI.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.otto.Subscribe;
import com.ralvalor.a3rdplugin.demo.ConfigBean;
import com.ralvalor.aspectjmodule.advise.AdvisePermission;
import com.ralvalor.aspectjmodule.annotation.XdjaPermission;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.FeatureConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.config.AlgType;
import com.ralvalor.safeclient.certcreation.config.AllowUpdate;
import com.ralvalor.safeclient.certcreation.config.AllowVHSM;
import com.ralvalor.safeclient.certcreation.config.CertRule;
import com.ralvalor.safeclient.certcreation.config.CertType;
import com.ralvalor.safeclient.certcreation.config.ContainerNum;
import com.ralvalor.safeclient.certcreation.config.LiveCompanyConfig;
import com.ralvalor.safeclient.certcreation.config.ProjectName;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.event.ChooseConfigEvent;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 参数配置界面：修改数据库中的服务器配置，保存后应用到AppConfig
 */
public class ParamsActivity extends BaseActivity {

    /** 活体检测厂商 */
    static final List<LiveCompanyConfig> LIVE_COMPANY = Arrays.asList(new LiveCompanyConfig("云从"),
            new LiveCompanyConfig("百度"), new LiveCompanyConfig("自拍照"),
            new LiveCompanyConfig("仅手机号"), new LiveCompanyConfig("旷视"));
    /** OCR厂商 */
    static final List<ConfigBean> OCR_COMPANY = Arrays.asList(new ConfigBean("XDJA"),
            new ConfigBean("云从"), new ConfigBean("安融"), new ConfigBean("不使用"));
    /** NFC厂商 */
    static final List<ConfigBean> NFC_COMPANY = Arrays.asList(new ConfigBean("XDJA"), new ConfigBean("亿数"));
    /** 各配置项的可选值，顺序与 R.array.screen_params_items 一致，值即下标 */
    static final List<?>[] LISTS = {LIVE_COMPANY, OCR_COMPANY, NFC_COMPANY, ContainerNum.list, CertType.list,
            AllowUpdate.list, AlgType.list, CertRule.list, AllowVHSM.list, ProjectName.list};

    /**
     * Loaded in onCreate. It is a new default object when the table has no row, and saving it then
     * writes a row.
     */
    private ServerSettingConfig config;
    /**
     * Working copy of the choice indexes, in LISTS order. It is copied into config only in save,
     * so leaving without saving discards the changes.
     */
    private int[] values;
    /**
     * One clickable row per LISTS entry, filled by showValue.
     */
    private TextView[] rows;
    // 正在选择的配置项
    private int current = -1;
    /**
     * Server and NFC address inputs, prefilled from config and read back trimmed in save.
     */
    private EditText etIp, etPort, etNfcIp, etNfcPort;
    /**
     * Filled by showDeviceInfo only after the phone permission is available.
     */
    private TextView deviceInfo;

    /**
     * Join point and cached annotation for checkoutPermission. The join point is set once by the
     * static initializer; the annotation is cached on the first call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static Annotation ajc$anno$0;

    static {
        // Builds the join point before any instance exists, so checkoutPermission can use it from
        // onCreate.
        ajc$preClinit();
    }

    @Override
    protected int getTitleRes() {
        return R.string.screen_params_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_params);

        // querySingle returns the first row or null, so only one configuration row is ever edited.
        config = SQLite.select().from(ServerSettingConfig.class).querySingle();
        if (config == null) {
            config = new ServerSettingConfig();
        }
        // Position i here corresponds to LISTS[i]. This order, the order in save and
        // AboutActivity's array must all agree. For example, values[6] is the algorithm, and apply
        // reads 0 as RSA.
        values = new int[]{config.liveCompany, config.ocrCompany, config.nfcCompany, config.containerNum,
                config.certType, config.isSupportCertContentUpdate, config.cert_alg, config.certRule,
                config.allowVHSM, config.cityName};

        etIp = findViewById(R.id.et_ip);
        etPort = findViewById(R.id.et_port);
        etNfcIp = findViewById(R.id.et_nfc_ip);
        etNfcPort = findViewById(R.id.et_nfc_port);
        etIp.setText(config.ip);
        etPort.setText(config.port);
        etNfcIp.setText(config.nfcServerIP);
        etNfcPort.setText(config.nfcServerPort);

        LinearLayout choices = findViewById(R.id.choices);
        rows = new TextView[LISTS.length];
        for (int i = 0; i < LISTS.length; i++) {
            // A final copy of i, so each click listener opens its own row.
            final int index = i;
            rows[i] = new TextView(this);
            rows[i].setPadding(0, 24, 0, 24);
            rows[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                }
            });
            choices.addView(rows[i]);
            // Shows the loaded value straight away, before any choice is made.
            showValue(i);
        }

        // Nothing is persisted until this button is pressed.
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        deviceInfo = findViewById(R.id.device_info);
        // 显示本机标识需要电话权限
        checkoutPermission();
    }

    /** 第index项的名称和当前值 */
    static String describe(Context context, int index, int value) {
        // Looks up the item title by index in R.array.screen_params_items and the option name by
        // value in LISTS[index]. A value outside the list shows an empty name, for example -1, or
        // 2 for NFC_COMPANY, which has two entries. Every element is cast to ConfigBean, so each
        // list must hold ConfigBean objects.
        String title = context.getResources().getStringArray(R.array.screen_params_items)[index];
        List<?> list = LISTS[index];
        String name = value >= 0 && value < list.size() ? ((ConfigBean) list.get(value)).getName() : "";
        return title + "：" + name;
    }

    private void showValue(int index) {
        rows[index].setText(describe(this, index, values[index]));
    }

    private void choose(final int index) {
        // Kept after the dialog closes, so handleChooseConfig applies results to whichever row was
        // opened last.
        current = index;
        final List<?> list = LISTS[index];
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            // Dialog item i is list element i, so `which` in the click handler is the option
            // index.
            names[i] = ((ConfigBean) list.get(i)).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(getResources().getStringArray(R.array.screen_params_items)[index])
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is not applied here. It is posted as an event, and
                        // handleChooseConfig turns it into an index.
                        OttoUtil.postChooseResult((ConfigBean) list.get(which));
                    }
                }).show();
    }

    @Subscribe
    public void handleChooseConfig(ChooseConfigEvent event) {
        // Ignores events that arrive before any row has been opened.
        if (current < 0) {
            return;
        }
        // indexOf matches the posted ConfigBean by equals against the current row's list. An
        // object not in that list gives -1 and changes nothing.
        int value = LISTS[current].indexOf(event.getConfig());
        if (value >= 0) {
            values[current] = value;
            showValue(current);
        }
    }

    private void save() {
        // Text is trimmed, and empty fields are stored as empty strings without further checks.
        config.ip = etIp.getText().toString().trim();
        config.port = etPort.getText().toString().trim();
        config.nfcServerIP = etNfcIp.getText().toString().trim();
        config.nfcServerPort = etNfcPort.getText().toString().trim();
        config.liveCompany = values[0];
        config.ocrCompany = values[1];
        config.nfcCompany = values[2];
        config.containerNum = values[3];
        config.certType = values[4];
        config.isSupportCertContentUpdate = values[5];
        config.cert_alg = values[6];
        config.certRule = values[7];
        config.allowVHSM = values[8];
        config.cityName = values[9];
        // The row is stored first. apply then pushes the same values into AppConfig for the
        // running process.
        config.save();
        apply(config);
        // Finishing returns to the previous screen. For AboutActivity, its onResume then shows the
        // new values.
        ModuleToast.show(this, R.string.screen_params_saved);
        finish();
    }

    /**
     * 按 ApplicationInit.initConfig 的方式把配置应用到 AppConfig
     */
    static void apply(ServerSettingConfig select) {
        AppConfig cfg = AppConfig.getInstance();
        // A showCertType other than -1 replaces the cert type from the database. For example, 2
        // always gives type 2.
        int certTypeShow = FeatureConfig.getInstance().getShowCertType();
        cfg.setCertType(certTypeShow == -1 ? select.certType : certTypeShow);
        // The saved container number is set and then replaced whenever it differs from
        // FeatureConfig's. In effect FeatureConfig's containerID always wins: with 0 there, a
        // saved 3 ends up as 0.
        cfg.setContainerID(select.containerNum);
        if (FeatureConfig.getInstance().getContainerID() != cfg.getContainerID()) {
            cfg.setContainerID(FeatureConfig.getInstance().getContainerID());
        }
        cfg.setServerIP(select.ip);
        cfg.setServerPort(select.port);
        cfg.setLiveCompany(select.liveCompany);
        cfg.setNfcCompany(select.nfcCompany);
        cfg.setOcrCompany(select.ocrCompany);
        cfg.setNfcServerIp(select.nfcServerIP);
        cfg.setNfcServerPort(select.nfcServerPort);
        cfg.setIsSupportCertContentUpdate(select.isSupportCertContentUpdate);
        cfg.setProject(select.cityName);
        // Index 0 gives RSA and any other index gives SM2, matching the 0/1 mapping that
        // AboutActivity uses.
        cfg.setCaAlg(select.cert_alg == 0 ? AppConfig.CA_ALG_RSA : AppConfig.CA_ALG_SM2);
        cfg.setCertRule(select.certRule);
        // allowVHSM is stored as the show-device type, and the following statement reads it back.
        cfg.setShowDeviceType(select.allowVHSM);
        // 与启动时相同，按设备类型决定是否禁用软件密码设备
        CryptoDevManager.getInstance().setDisableSoft(FeatureConfig.getInstance().isDisableVHSM()
                || cfg.getShowDeviceType() == AppConfig.HARD_DEVICE);
    }

    private void showDeviceInfo() {
        // Reads IMEI and IMSI, which need READ_PHONE_STATE. In this class it is called from
        // onRequestPermissionsResult and, on devices before Android M, from
        // checkoutPermission_aroundBody0.
        deviceInfo.setText(getString(R.string.screen_params_device,
                DeviceWrapper.getInstance().getIMEI(), DeviceWrapper.getInstance().getIMSI()));
    }

    // 由AdvisePermission切面申请权限后执行方法体
    @XdjaPermission(permissions = {Manifest.permission.READ_PHONE_STATE})
    private void checkoutPermission() {
        try {
            // Packs this activity and the join point into a closure. The closure goes with the
            // XdjaPermission annotation to AdvisePermission.weavePermission, and the method body
            // itself is checkoutPermission_aroundBody0.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            AdvisePermission advise = AdvisePermission.aspectOf();
            Object[] state = new Object[]{this, point};
            ProceedingJoinPoint proceedingPoint = new ParamsActivity$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The annotation is read by reflection on the first call only and then reused from the
            // static field.
            if (annotation == null) {
                annotation = ParamsActivity.class.getDeclaredMethod("checkoutPermission")
                        .getAnnotation(XdjaPermission.class);
                ajc$anno$0 = annotation;
            }
            advise.weavePermission(proceedingPoint, (XdjaPermission) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, propagates unwrapped through rethrow.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single permission in the annotation.
        // A denial or an empty result leaves the device info blank.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showDeviceInfo();
        }
    }

    static final void checkoutPermission_aroundBody0(ParamsActivity ajc$this, JoinPoint point) {
        // Before Android M, permissions are granted at install time, so the info is shown at once.
        // From M on it is shown from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ajc$this.showDeviceInfo();
        }
    }

    private static void ajc$preClinit() {
        // Describes the checkoutPermission method execution that checkoutPermission passes to
        // Factory.makeJP.
        Factory factory = new Factory("ParamsActivity.java", ParamsActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "checkoutPermission",
                        "com.ralvalor.safeclient.certcreation.activity.ParamsActivity", "", "", "", "void"), 231);
    }

    // 将切面抛出的异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable be thrown without a throws clause. The
        // declared RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
