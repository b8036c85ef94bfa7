/*
 * Shows the crypto devices reported by DeviceWrapper as a pull-to-refresh certificate list, and
 * runs the permission flows that lead to applying for a certificate. The first resume checks
 * camera, storage and phone-state permissions and either loads the list or explains what is
 * missing; later resumes reload directly unless a permission callback is being handled. Otto
 * events bring in a phone-permission request (type and cardID) and a permission result, after
 * which applyCert saves the device choice and routes to the phone-info page. The two
 * @XdjaPermission methods pass their bodies to the AdvisePermission aspect through closures and
 * static join-point data built in the static initializer.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.aircert.dialog.BindIdentifyDialog;
import com.aircert.dialog.SinglePermissionDialog;
import com.aircert.util.HTMLText;
import com.aircert.util.ModuleLog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.otto.Subscribe;
import com.ralvalor.aspectjmodule.advise.AdvisePermission;
import com.ralvalor.aspectjmodule.annotation.XdjaPermission;
import com.ralvalor.cryptodev.CryptoDevInfo;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.cryptodev.driver.xdja.XdjaDevExtraInfo;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.FeatureConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.adapter.RecyclerViewAdapter;
import com.ralvalor.safeclient.certcreation.bean.CertItemBean;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.device.NetVHSMHandle;
import com.ralvalor.safeclient.certcreation.event.PhonePermissionResult;
import com.ralvalor.safeclient.certcreation.event.QueryFinishEvent;
import com.ralvalor.safeclient.certcreation.event.RequestPhonePermission;
import com.ralvalor.safeclient.certcreation.service.CertService;
import com.ralvalor.safeclient.certcreation.service.CommonService;
import com.ralvalor.safeclient.certcreation.util.CryptoDevTypeUtil;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 证书列表页面
 */
public class CertViewActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerViewAdapter recyclerViewAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipe;
    public static final String TAG = "CertViewActivity";
    // 首次启动标志位
    private boolean isFirstStart = true;
    /**
     * Returned by getToolbarType; initConfigView sets it to 0.
     */
    private int navigateType;
    private int titleRes;
    // 通话权限申请 设备的类型
    private int type = -1;
    /**
     * Card ID from the latest RequestPhonePermission event, saved to preferences and passed as
     * "cardNum" when applyCert navigates.
     */
    private String cardID;
    // 权限回调处理期间暂停onResume中的刷新
    private boolean isResumeExe = true;

    private List<CertItemBean> certItemBeans = null;
    private RecyclerView recyclerView;
    private LinearLayout noChip;
    private SinglePermissionDialog dialog;
    public static long lastClickTime;
    /**
     * Checked on the first resume; the same three permissions are listed in the annotation on
     * checkoutPermission.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Static join-point parts for checkoutPermission and requestPhonePermission, filled by
     * ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Annotation caches filled on the first call of each annotated method, so reflection runs once
     * per method.
     */
    private static Annotation ajc$anno$0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static Annotation ajc$anno$1;

    static {
        // Must run at class init so ajc$tjp_0 and ajc$tjp_1 are set before either annotated method
        // builds its join point.
        ajc$preClinit();
    }

    @Override
    protected int getToolbarType() {
        return navigateType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so navigateType and titleRes already hold their values if the
        // base class reads them during its own onCreate.
        initConfigView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_view);

        // The button is registered here, but initView hides it again with setVisibility(GONE).
        setRightImage(R.drawable.settings, this);

        initView();
    }

    protected int getTitleRes() {
        return titleRes;
    }

    private void initConfigView() {
        navigateType = 0;
        titleRes = R.string.cert_creation_cert_view;

        // 根据配置决定是否禁用软件密码设备
        if (FeatureConfig.getInstance().isDisableVHSM() || AppConfig.getInstance().getShowDeviceType() == AppConfig.HARD_DEVICE) {
            CryptoDevManager.getInstance().setDisableSoft(true);
        } else {
            CryptoDevManager.getInstance().setDisableSoft(false);
        }

        // 设置SharePreferences加密服务地址
        if (AppConfig.getInstance().getShowDeviceType() == AppConfig.NET_VHSM && SharePreferencesUtil.getVHSMUrl(getApplicationContext()).equals("")) {
            CommonService.getVhsmServerURL(getApplicationContext());
        }
    }

    private void updateApp() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // False while a permission callback is pending; the delayed runnable in
        // onRequestPermissionsResult(boolean) sets it back and does the refresh itself.
        if (!isResumeExe) return;

        // Only the first resume checks permissions; every later resume reloads the list without
        // checking.
        if (isFirstStart) {
            isFirstStart = false;
            if (checkValidPermission(permissions)) {
                getCertAndShow();
            } else {
                showInvalidPermissionDialog();
            }
        } else {
            getCertAndShow();
        }
    }

    /**
     * Returns false at the first permission not granted and true only if all are granted, so an
     * empty argument list yields true.
     */
    private boolean checkValidPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A false isRefresh flag means skip one reload: applyCert clears it before leaving for the
     * phone-info page, so the next resume just sets it back to true and keeps the current list. In
     * every other case the list is cleared and rebuilt.
     */
    private void getCertAndShow() {
        if (recyclerViewAdapter != null && !recyclerViewAdapter.getIsRefresh()) {
            recyclerViewAdapter.setIsRefresh(true);
        } else {
            noChip = (LinearLayout) findViewById(R.id.no_chip);
            recyclerViewAdapter.clear();
            certItemBeans = getCertItemBeans();
            // An empty result shows the no_chip view instead of the list; with the network-VHSM
            // placeholder added, the list is never empty in that mode.
            if (certItemBeans == null || certItemBeans.size() == 0) {
                swipe.setVisibility(View.GONE);
                noChip.setVisibility(View.VISIBLE);
            } else {
                swipe.setVisibility(View.VISIBLE);
                noChip.setVisibility(View.GONE);
                recyclerViewAdapter.addAll(certItemBeans);
            }
        }
    }

    // 由AdvisePermission切面申请权限后执行方法体
    @XdjaPermission(permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE})
    private void checkoutPermission() {
        try {
            // Builds the runtime join point, wraps the body in a closure that the aspect can
            // proceed into, and passes it to AdvisePermission.weavePermission with the method's
            // @XdjaPermission annotation. The body only reloads below API 23; from API 23 on, the
            // reload comes from the delayed runnable once a permission result is delivered.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            AdvisePermission advise = AdvisePermission.aspectOf();
            Object[] state = new Object[]{this, point};
            ProceedingJoinPoint proceedingPoint = new CertViewActivity$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = CertViewActivity.class.getDeclaredMethod("checkoutPermission")
                        .getAnnotation(XdjaPermission.class);
                ajc$anno$0 = annotation;
            }
            advise.weavePermission(proceedingPoint, (XdjaPermission) annotation);
        } catch (Throwable throwable) {
            // Because rethrow only casts to a generic type, the original throwable, even a checked
            // one, reaches the caller unchanged.
            throw rethrow(throwable);
        }
    }

    private void showInvalidPermissionDialog() {
        ArrayList<String> list = new ArrayList<>();
        // Adds one explanation line per permission that is still missing, so the dialog names only
        // what the user has not granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            list.add(getString(R.string.verify_permission_content_item1));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            list.add(getString(R.string.verify_permission_content_item2));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            list.add(getString(R.string.verify_permission_content_item3));
        final String permission = HTMLText.formatPermissionText(this, list);
        final BindIdentifyDialog bindIdentifyDialog = new BindIdentifyDialog(context);
        bindIdentifyDialog.setTitle(R.string.verify_permission_title);
        bindIdentifyDialog.setMessage(permission);
        bindIdentifyDialog.setModel(2);
        bindIdentifyDialog.setNegativeButtonText(R.string.cert_creation_cancel);
        bindIdentifyDialog.setPositiveButtonText(R.string.cert_creation_ok);
        // The dialog cannot be dismissed by back or outside touch; the user must confirm, which
        // requests the permissions, or cancel, which finishes the activity.
        bindIdentifyDialog.setCancelable(false);
        bindIdentifyDialog.setCanceledOnTouchOutside(false);
        bindIdentifyDialog.show();
        bindIdentifyDialog.setClickListener(new BindIdentifyDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                bindIdentifyDialog.dismiss();
                CertViewActivity.this.checkoutPermission();
            }

            @Override
            public void doCancel() {
                bindIdentifyDialog.dismiss();
                CertViewActivity.this.finish();
            }
        });

    }

    @Subscribe
    public void requestPhonePermission(RequestPhonePermission requestPhonePermission) {
        ModuleLog.d("3收到请求准备申请电话权限：" + this.toString());
        this.type = requestPhonePermission.type;
        this.cardID = requestPhonePermission.cardID;
        requestPhonePermission();
    }

    /**
     * 向系统申请权限
     */
    @XdjaPermission(permissions = {Manifest.permission.READ_PHONE_STATE})
    private void requestPhonePermission() {
        // Same closure hand-off as checkoutPermission, for READ_PHONE_STATE only. Below API 23 the
        // body sends the result at once; from API 23 on, the result comes through
        // onRequestPermissionsResult.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
            AdvisePermission advise = AdvisePermission.aspectOf();
            Object[] state = new Object[]{this, point};
            ProceedingJoinPoint proceedingPoint = new CertViewActivity$AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = CertViewActivity.class.getDeclaredMethod("requestPhonePermission")
                        .getAnnotation(XdjaPermission.class);
                ajc$anno$1 = annotation;
            }
            advise.weavePermission(proceedingPoint, (XdjaPermission) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void sendPhonePermissionResult() {
        // Posts the stored device type, then resets it to -1 so a later permission callback takes
        // the list-reload branch.
        ModuleLog.d("5电话权限允许结果发送：" + this.toString());
        OttoUtil.postPhonePermissionResult(type);
        type = -1;
    }

    /**
     * 收到电话权限结果后申请证书
     *
     * @param phonePermissionResult 权限返回结果
     */
    @Subscribe
    public void onPhonePermission(PhonePermissionResult phonePermissionResult) {
        applyCert(phonePermissionResult.type);
    }

    private void applyCert(int cardType) {
        // If the top activity's name contains "PhoneInputActivity", that page is already open, so
        // a second one is not started.
        if (getTopActivity(context).contains("PhoneInputActivity")) {
            ModuleLog.d("界面已存在，放弃");
            return;
        }
        ModuleLog.d("7可以启动新界面：" + this.toString());

        // Without an IMSI the method shows an error dialog and returns before saving anything or
        // navigating.
        String imsi = DeviceWrapper.getInstance().getIMSI();
        if (imsi == null || imsi.equals("")) {
            SinglePermissionDialog dialog = new SinglePermissionDialog();
            dialog.build(context, context.getString(R.string.cert_creation_get_imsi_failed));
            dialog.show();
            return;
        }
        SharePreferencesUtil.saveCurrentDevType(context, cardType);
        SharePreferencesUtil.saveDevCardID(context, cardID);
        // Clearing the flag makes the next getCertAndShow, on return from the phone-info page,
        // skip its reload and just re-arm the flag.
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.setIsRefresh(false);
        }
        ARouter.getInstance().build("/cert/phone_info")
                .withSerializable("cardType", CryptoDevTypeUtil.formatType(cardType))
                .withString("cardNum", cardID).navigation(context);
        ModuleLog.time("准备启动");
    }

    /**
     * 获取Activity的topActivity
     */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null)
            return runningTaskInfos.get(0).topActivity.toString();
        else
            return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerViewAdapter != null)
            recyclerViewAdapter.destroy();
    }

    /**
     * Always returns a list, never null: empty, holding only the network-VHSM placeholder, or one
     * item per device. A device whose key matches none of the four known types is still added, but
     * its type is left unset.
     */
    private List<CertItemBean> getCertItemBeans() {
        List<CertItemBean> certItemBeans = new ArrayList<>();
        showNOInitVhsm(certItemBeans);
        Map<Integer, CryptoDevInfo> devInfoMap = DeviceWrapper.getInstance().getDevInfo();
        if (devInfoMap == null || devInfoMap.size() == 0)
            return certItemBeans;
        Iterator<Map.Entry<Integer, CryptoDevInfo>> entryIterator = devInfoMap.entrySet().iterator();
        while (entryIterator.hasNext()) {
            CertItemBean certItemBean = new CertItemBean();
            Map.Entry<Integer, CryptoDevInfo> entry = entryIterator.next();
            if (entry.getKey() == CryptoDevType.DEV_TYPE_SdCard.getType()) {
                certItemBean.setType(CryptoDevType.DEV_TYPE_SdCard);

            } else if (entry.getKey() == CryptoDevType.DEV_TYPE_SimKey.getType()) {
                certItemBean.setType(CryptoDevType.DEV_TYPE_SimKey);

            } else if (entry.getKey() == CryptoDevType.DEV_TYPE_Soft.getType()) {
                certItemBean.setType(CryptoDevType.DEV_TYPE_Soft);

            } else if (entry.getKey() == CryptoDevType.DEV_TYPE_Chip.getType()) {
                certItemBean.setType(CryptoDevType.DEV_TYPE_Chip);
            }
            certItemBean.setCryptoDevInfo(entry.getValue());
            certItemBeans.add(certItemBean);
        }
        return certItemBeans;
    }

    private void showNOInitVhsm(List<CertItemBean> certItemBeans) {
        // In network-VHSM mode, while the remote VHSM cannot be used yet, a soft-device
        // placeholder built from its card ID is put first in the list.
        if (AppConfig.getInstance().getShowDeviceType() == AppConfig.NET_VHSM && !NetVHSMHandle.isNetVHSMCanUse()) {
            CryptoDevInfo netVhsm = new CryptoDevInfo();
            netVhsm.setCardId(NetVHSMHandle.getNetVhsmCardId());
            netVhsm.setDriver("ChipManager-key");
            netVhsm.setType(CryptoDevType.DEV_TYPE_Soft);
            XdjaDevExtraInfo extraInfo = new XdjaDevExtraInfo();
            netVhsm.setPrivateData(extraInfo.setType(32));
            CertItemBean certItemBean = new CertItemBean();
            certItemBean.setCryptoDevInfo(netVhsm);
            certItemBean.setType(CryptoDevType.DEV_TYPE_Soft);
            certItemBeans.add(certItemBean);
        }
    }

    private void initView() {
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                pullToRefresh();
            }
        });
        // Pull-to-refresh is switched off when making new certificates is disabled by the feature
        // config.
        swipe.setEnabled(!FeatureConfig.getInstance().isDisableMakeNewCert());

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter is given this activity's toString value as well as the activity itself.
        recyclerViewAdapter = new RecyclerViewAdapter(this, this.toString());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * The spinner started by the swipe is stopped in handleQueryFinished, when a QueryFinishEvent
     * arrives.
     */
    private void pullToRefresh() {
        recyclerViewAdapter.refresh();
    }


    //The click event for the right button
    @Override
    public void onClick(View v) {
        // Only the title's right button is handled here; it opens AboutActivity.
        if (v.getId() == R.id.title_right_btn) {
            Intent intent = new Intent();
            intent.setClass(this, AboutActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ModuleLog.d("权限回调");
        // isGrant is true only when every result is granted. For {GRANTED, DENIED} the loop sets
        // true, then false, and breaks; an empty array leaves it false.
        boolean isGrant = false;
        for (int grant : grantResults) {
            if (grant == PackageManager.PERMISSION_GRANTED) {
                isGrant = true;
            } else {
                isGrant = false;
                break;
            }
        }
        onRequestPermissionsResult(isGrant);
    }

    private void onRequestPermissionsResult(final boolean isGrant) {
        // Any onResume that runs before the posted runnable returns early, so it cannot reload
        // alongside the callback. After 10 ms the runnable re-enables resume refreshes and picks
        // the branch from type.
        isResumeExe = false;
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                isResumeExe = true;
                // With type -1 no phone request is pending, so the callback came from
                // checkoutPermission and the list is reloaded; otherwise the phone result is sent,
                // or a dialog shows on denial.
                if (type == -1) {
                    getCertAndShow();
                } else {
                    if (isGrant) {
                        sendPhonePermissionResult();
                    } else {
                        showNoPhonePermissionDialog();
                    }
                }
            }
        }, 10);
    }

    public void showNoPhonePermissionDialog() {
        // The dialog is built once and reused for later denials.
        if (dialog == null) {
            initNoPermissionDialog();
        }
        dialog.show();
    }

    private void initNoPermissionDialog() {
        dialog = new SinglePermissionDialog();
        dialog.build(this, 0);
    }


    private void gotoSetting() {
        // Opens this app's page in the system application-details settings, addressed by a
        // "package" URI.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels all CertService work each time the activity finishes, including the cancel
        // button of the permission dialog.
        new CertService().cancelAll();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe
    public void handleQueryFinished(QueryFinishEvent event) {
        // Stops the pull-to-refresh spinner once a query has finished.
        swipe.setRefreshing(false);
    }

    /**
     * Body of checkoutPermission, run when the aspect proceeds; it reloads the list only below API
     * 23.
     */
    static final void checkoutPermission_aroundBody0(CertViewActivity ajc$this, JoinPoint point) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ajc$this.getCertAndShow();
        }
    }

    /**
     * Body of requestPhonePermission, run when the aspect proceeds; it sends the result directly
     * only below API 23.
     */
    static final void requestPhonePermission_aroundBody2(CertViewActivity ajc$this, JoinPoint point) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ajc$this.sendPhonePermissionResult();
        }
    }

    private static void ajc$preClinit() {
        // Builds the method-execution static parts for both annotated methods, which makeJP uses
        // on every call.
        Factory factory = new Factory("CertViewActivity.java", CertViewActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "checkoutPermission",
                        "com.ralvalor.safeclient.certcreation.activity.CertViewActivity", "", "", "", "void"), 238);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "requestPhonePermission",
                        "com.ralvalor.safeclient.certcreation.activity.CertViewActivity", "", "", "", "void"), 309);
    }

    // 将切面抛出的异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
