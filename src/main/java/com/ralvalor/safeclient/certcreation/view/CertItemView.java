/*
 * Renders one crypto device's certificate as a list item and takes it from a local read, through a
 * server status query, to applying for, writing and reporting a certificate. setData starts the
 * chain. Device reads and key work run on chipExecutorService, and their results come back through
 * myHandler, where showView swaps the layout inside container_child. Server calls go through
 * certService, and their callbacks pick the next layout or step. Results from other screens (phone
 * check, approval, VHSM init, state changes) arrive as bus events and are filtered by device type
 * or by the object tag. The view registers on the bus when built, and onDestory must be called to
 * unregister it.
 */
package com.ralvalor.safeclient.certcreation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aircert.BusProvider;
import com.aircert.dialog.SinglePermissionDialog;
import com.aircert.util.CommonUtil;
import com.aircert.util.ModuleLog;
import com.aircert.util.WeakReferenceHandler;
import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.otto.Subscribe;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.cryptodev.driver.chipmanager.ChipManagerDriver;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.FeatureConfig;
import com.ralvalor.safeclient.certcreation.HttpResponseCallBack;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.adapter.RecyclerViewAdapter;
import com.ralvalor.safeclient.certcreation.bean.CertDetailInfo;
import com.ralvalor.safeclient.certcreation.bean.CertItemBean;
import com.ralvalor.safeclient.certcreation.bean.CertState;
import com.ralvalor.safeclient.certcreation.bean.ChipBean;
import com.ralvalor.safeclient.certcreation.bean.ChipInfo;
import com.ralvalor.safeclient.certcreation.bean.MobileInfo;
import com.ralvalor.safeclient.certcreation.bean.OkNetError;
import com.ralvalor.safeclient.certcreation.bean.request.CertApplyRequest;
import com.ralvalor.safeclient.certcreation.bean.request.CertStateRequest;
import com.ralvalor.safeclient.certcreation.bean.request.WriteFailInfo;
import com.ralvalor.safeclient.certcreation.bean.request.WriteFailRequest;
import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CertApplyResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CommonResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CompareResult;
import com.ralvalor.safeclient.certcreation.bean.result.AuthResult;
import com.ralvalor.safeclient.certcreation.bean.result.CommonResult;
import com.ralvalor.safeclient.certcreation.bean.result.NET_VHSMInitResult;
import com.ralvalor.safeclient.certcreation.bean.result.PhoneResult;
import com.ralvalor.safeclient.certcreation.cache.RequestCache;
import com.ralvalor.safeclient.certcreation.device.DeviceUtil;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.device.NetVHSMHandle;
import com.ralvalor.safeclient.certcreation.device.PKCS10Utils;
import com.ralvalor.safeclient.certcreation.exception.CardNotExistException;
import com.ralvalor.safeclient.certcreation.service.CertService;
import com.ralvalor.safeclient.certcreation.service.ChipExecutorService;
import com.ralvalor.safeclient.certcreation.service.CommonService;
import com.ralvalor.safeclient.certcreation.util.AnimUtil;
import com.ralvalor.safeclient.certcreation.util.CryptoDevTypeUtil;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;
import com.ralvalor.safeclient.certcreation.util.Util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;

/**
 * Item view whose content area is replaced whole for each state. The fields below carry state
 * between the asynchronous steps, so each callback reads them as they stand when it runs, not as
 * they were when its step began.
 */
public class CertItemView extends RelativeLayout {
    /**
     * Set by setData, not by the constructor. Every show method inflates its layout with it, so
     * setData must run before any of them.
     */
    private Context context;

    /**
     * Host for the current state layout. showView empties it and adds a single child, so only one
     * state layout is visible at a time.
     */
    private FrameLayout container_child;
    /**
     * Badge for the certificate whose serial number equals DeviceWrapper's in-use value. inUse()
     * reports its visibility.
     */
    private ImageView inUse;
    /**
     * Spacing view. showView hides it, and showChecking and a filled detail layout show it again.
     */
    private View marginView;
    private CertItemBean certItemBean;
    /**
     * Empty means no device was found, and setData then shows the card-not-exist error instead of
     * querying. It is also passed with every server request and saved to preferences before
     * navigation.
     */
    private String cardID;    // 设备cardId
    /**
     * Set from certItemBean in setData. Bus handlers compare its numeric type with incoming events
     * so that events for other devices are ignored.
     */
    private CryptoDevType chipBeanType;  // 设备类型
    /**
     * Null until the local read result reaches MyHandler. The server-query, apply and failure
     * steps read its state and certificate, so they expect it to be set.
     */
    private ChipBean chipBean;
    /**
     * May be null. applyCert switches its refresh off before leaving for the phone-info screen.
     */
    private RecyclerViewAdapter recyclerViewAdapter;

    /** 唯一标识该类的标识； */
    private String object;

    /**
     * True once a certificate detail layout has been shown. setData clears it, and so does
     * updateCertState when a state maps to no certificate.
     */
    private boolean isCertOK = false;

    /**
     * Holds CLIENT_SERVER_CERTRULE_DIFFERENT when the last import returned -4, otherwise 0. It
     * picks the failure text and the retry path after a failed write.
     */
    private int importErrorCode = 0;

    /**
     * Values 0 to 3 tell showOtherFailLayout which request failed. 0 is also the message code for
     * the local read result sent to MyHandler.
     */
    private static final int QUERY_CERTINFO_FROM_SERVER = 0;
    private static final int APPLY_CERT_REQUEST = 1;
    private static final int QUERY_AUTHENTIATION_RESULT = 2;
    private static final int IMPORT_CERT_FAIL = 3;
    /**
     * Not a request type. This is the marker stored in importErrorCode and is only compared
     * against that field.
     */
    private static final int CLIENT_SERVER_CERTRULE_DIFFERENT = 4;
    private static final int TAG_QUERY_CERT_STATE = 0;
      /** 审批结果返回的信息 */
    private String authResultMsg;

    private CertService certService = new CertService();
    /**
     * Executor work posts its results here, so that view changes happen on the handler's thread
     * and not on the worker.
     */
    private MyHandler myHandler = new MyHandler(this);

    /**
     * Inflates the item layout into this view and registers it on the bus at construction.
     * onDestory is the matching unregister.
     */
    public CertItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cert_item_layout, this);
        BusProvider.register(this);
    }

    /**
     * Becomes true once showCertDetail has run for this item.
     */
    public boolean isCertOK() {
        return isCertOK;
    }

    /**
     * @param context
     * @param recyclerViewAdapter 列表信息
     * @param certItemBean 单个item信息
     * @param object 当前view的唯一标识，用于更新检测结果层的；
     */
    public void setData(Context context,
                        RecyclerViewAdapter recyclerViewAdapter, CertItemBean certItemBean, String object) {
        // Entry point. It resets chipBean and isCertOK so that state from an earlier call does not
        // carry over. It then resolves the card ID and either shows the missing-card error or
        // starts the local certificate read.
        this.object = object;
        this.context = context;
        this.certItemBean = certItemBean;
        isCertOK = false;
        chipBean = null;
        chipBeanType = this.certItemBean.getType();
        cardID = DeviceWrapper.getInstance().getCardID(chipBeanType);
        // In NET_VHSM display mode, the soft device's ID comes from NetVHSMHandle instead of
        // DeviceWrapper.
        if(AppConfig.getInstance().getShowDeviceType() == AppConfig.NET_VHSM && chipBeanType == CryptoDevType.DEV_TYPE_Soft) {
            cardID = NetVHSMHandle.getNetVhsmCardId();
        }
        this.recyclerViewAdapter = recyclerViewAdapter;
        initView();
        // With no card ID there is nothing to read. The flow stops at the error layout, whose
        // button leads to applyCert.
        if (TextUtils.isEmpty(cardID)) {
            showErrorResponseLayout(context.getString(R.string.cert_creation_card_not_exist));
        } else {
            // Caches the device type against the card ID before any request for that card is sent.
            RequestCache.getInstance().putType(cardID, chipBeanType.getType());
            queryCertInfo();
        }
    }


    private ChipExecutorService chipExecutorService = new ChipExecutorService();

    /**
     * Reads the container certificate on the executor and hands a ChipBean to MyHandler. The state
     * is NO_CERT when nothing is read, CERT_OUT_OF_DATE when Util.certIsValid rejects the
     * certificate, and SUCCESS otherwise. Root verification runs only when making new certificates
     * is allowed.
     */
    private void queryCertInfo() {
        // The spinner layout stays until MyHandler swaps in a result layout.
        showChecking();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int type = chipBeanType.getType();
                ChipBean bean = new ChipBean();
                bean.setType(type);
                // Reads the container ID and certificate type from AppConfig.
                // showCertDetail(CryptoDevType) reads the same slot again after a write.
                CertDetailInfo info = DeviceWrapper.getInstance().readCertFromContainer(chipBeanType, AppConfig.getInstance().
                        getContainerID(), AppConfig.getInstance().getCertType());
                if (info != null) {
                    ModuleLog.d("CertItemView", info);
                }
                bean.setCertDetailInfo(info);
                if (info == null) {
                    bean.setState(CertState.NO_CERT);
                } else {
                    // An out-of-date certificate still goes on to the root verification below,
                    // because that block sits outside this check.
                    if (!Util.certIsValid(bean.getCertBean())) {
                        bean.setState(CertState.CERT_OUT_OF_DATE);
                    } else {
                        bean.setState(CertState.SUCCESS);
                    }
                    // 通过根证书校验证书
                    if (!FeatureConfig.getInstance().isDisableMakeNewCert()) {
                        boolean isVerify = DeviceWrapper.getInstance().verifyCertByRoot(context, chipBeanType, AppConfig.getInstance().getContainerID());
                        bean.setIsVerify(isVerify);
                    }
                }
                // Sends the bean to myHandler with code QUERY_CERTINFO_FROM_SERVER. chipBean is
                // assigned only when the handler receives it.
                chipExecutorService.sendMessage(myHandler, QUERY_CERTINFO_FROM_SERVER, bean);
            }
        };
        chipExecutorService.exe(runnable);
    }

    /**
     * Null until the local read finishes.
     */
    public ChipBean getChipBean() {
        return chipBean;
    }

    // 处理本地证书信息的查询结果
    private static class MyHandler extends WeakReferenceHandler<CertItemView> {
        public MyHandler(CertItemView reference) {
            super(reference);
        }
        @Override
        protected void handleMessage(CertItemView reference, Message msg) {
            reference.chipBean = (ChipBean) msg.obj;
            if (msg.what == QUERY_CERTINFO_FROM_SERVER) {
                // 证书有效但未通过校验
                if (reference.chipBean.getState() == CertState.SUCCESS) {
                    if (!reference.chipBean.getIsVerify()) {
                        reference.showCertDetail(R.string.cert_creation_cert_not_in_system, reference.chipBean);
                        return;
                    }
                }
                // 控制暂不开放新增,只展示已有证书信息
                if (FeatureConfig.getInstance().isDisableMakeNewCert()) {
                    if (reference.chipBean.getState() == CertState.NO_CERT) {
                        reference.showNoCert();
                    } else {
                        reference.showCertDetail(R.string.cert_creation_normal_state_item, reference.chipBean);
                    }
                    return;
                }
                // Without a database there is nothing to query. The error is shown and the
                // query-finished event is posted through OttoUtil.
                if (!AppConfig.getInstance().isHasDB()) {
                    reference.showErrorResponseLayout(reference.context.getString(R.string.cert_creation_no_db));
                    OttoUtil.postQueryFishied();
                } else { // 从服务端查询数据
                    reference.queryCertStateFromServer();
                }
            } else {
                if (reference.chipBean.getState() == CertState.NO_CERT) {
                    reference.showNoCert();
                } else {
                    reference.showCertDetail(R.string.cert_creation_normal_state_item, reference.chipBean);
                }
            }
        }
    }

    /**
     * Binds the header. The title follows the device type and stays at the layout default for
     * other types. The card number comes from the device info. The badge is hidden unless chipBean
     * has a certificate whose serial matches the in-use value. setData clears chipBean just before
     * calling this, so on that path the badge starts hidden.
     */
    private void initView() {
        TextView name = (TextView) findViewById(R.id.name);
        container_child = (FrameLayout) findViewById(R.id.container_child);
        marginView = findViewById(R.id.margin);
        if (certItemBean.getType() == CryptoDevType.DEV_TYPE_SdCard) {
            name.setText(R.string.cert_creation_tf_cert);
        } else if (certItemBean.getType() == CryptoDevType.DEV_TYPE_Chip) {
            name.setText(R.string.cert_creation_chip_cert);
        } else if (certItemBean.getType() == CryptoDevType.DEV_TYPE_SimKey) {
            name.setText(R.string.cert_creation_tiemo_cert);
        } else if (certItemBean.getType() == CryptoDevType.DEV_TYPE_Soft) {
            name.setText(R.string.cert_creation_soft_cert);
        }
        TextView cardNo = (TextView) findViewById(R.id.card_num);
        cardNo.setText(certItemBean.getCryptoDevInfo().getCardId());
        inUse = (ImageView) findViewById(R.id.in_use);
        if (chipBean == null || DeviceWrapper.getInstance().getInUse() == null) {
            inUse.setVisibility(View.GONE);
        } else if (chipBean.getCertBean() != null) {
            if (DeviceWrapper.getInstance().getInUse().equals(chipBean.getCertBean().sn)) {
                inUse.setVisibility(View.VISIBLE);
            } else {
                inUse.setVisibility(View.GONE);
            }
        } else {
            inUse.setVisibility(View.GONE);
        }

        container_child.setVisibility(View.VISIBLE);
    }

    /**
     * 获取当前证书是否正在使用
     * @return 是否使用
     */
    public boolean inUse() {
        // True only while the badge is visible, and showCertDetail decides that.
        return inUse.getVisibility() == View.VISIBLE;
    }

    private void showChecking() {
        // -1 means the loading layout keeps its own text.
        showChecking(-1);
    }

    /**
     * 检测/ 获得证书 显示内容
     * @param strId 内容资源文件
     */
    private void showChecking(int strId) {
        View view = LayoutInflater.from(context).inflate(R.layout.cert_item_layout_loading, null, true);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        AnimUtil.rotate(context, imageView);
        showView(view);
        if (strId != -1) {
            TextView textView = (TextView) view.findViewById(R.id.checking_text);
            textView.setText(getResources().getText(strId));
        }
        // Must come after showView, which hides the margin view.
        marginView.setVisibility(View.VISIBLE);
    }

    /** 国密卡显示，获取VHSM初始化结果 */
    @Subscribe
    public void handleNetVhsmInitResult(NET_VHSMInitResult initResult) {
        // Every registered item receives this event, and only items whose type is soft act on it.
        // Code 0 registers the soft device with CryptoDevManager, refreshes device info and
        // resumes the paused application with authResultMsg as the DN. Any other code shows the
        // reinit layout.
        if (chipBeanType.getType() == CryptoDevType.DEV_TYPE_Soft.getType()) {
            int initResultInt = initResult.getNet_VHSMinitResult();
            if (0 == initResultInt) {
                CryptoDevManager.getInstance().onDriverDeviceAdded(new ChipManagerDriver(), CryptoDevType.DEV_TYPE_Soft, NetVHSMHandle.getNetVhsmCardId());
                DeviceWrapper.getInstance().getDevInfo();
                showChecking(R.string.cert_creation_is_applying_cert);
                getP10ReqestBCAndApplyCert(authResultMsg);
            } else {
                showInitNetVHSMFailLayout();
            }
        }
    }
    /** 当VHSM初始化失败，或者证书申请，初始化VHSM时，调用此方法 */
    private void showInitNetVHSMFailLayout() {
        // The button restarts initialisation with the host and port from getVhsmUrl, and the
        // outcome comes back through handleNetVhsmInitResult. If no URL is found, getVhsmUrl shows
        // its own error and nothing starts.
        View view = LayoutInflater.from(context).inflate(R.layout.cert_item_layout_error, null);
        TextView fail_reason = (TextView)view.findViewById(R.id.fail_reason);
        View bottom_button_layout = view.findViewById(R.id.bottom_button_layout);
        Button tv_apply = (Button)view.findViewById(R.id.tv_apply);
        fail_reason.setText("VHSM初始化失败，请重试");

        bottom_button_layout.setVisibility(View.VISIBLE);
        tv_apply.setText(R.string.cert_creation_reinit);
        // The listener sits on the whole bottom layout, not only on the button.
        bottom_button_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] ipStr = getVhsmUrl();
                if (null == ipStr) {
                    return;
                }
                NetVHSMHandle.initVHSM(context, ipStr[0], Integer.parseInt(ipStr[1]));
            }
        });

        showView(view);
    }

    /**
     * Error layout with an optional reapply button. The reapply handler is on the bottom layout,
     * while the server-error retry handler is on the button itself. The bottom layout is hidden
     * whenever new certificates are disabled, whatever isReapply says.
     */
    private void showErrorResponseLayout(String title, String message, final boolean isReapply) {
        View view = LayoutInflater.from(context).inflate(R.layout.cert_item_layout_error, null);
        TextView fail_reason = (TextView)view.findViewById(R.id.fail_reason);
        View bottom_button_layout = view.findViewById(R.id.bottom_button_layout);
        Button tv_apply = (Button)view.findViewById(R.id.tv_apply);
        fail_reason.setText(message);
        if (isReapply) {
            bottom_button_layout.setVisibility(View.VISIBLE);
            tv_apply.setText(R.string.cert_creation_reapply);
            bottom_button_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ModuleLog.d("0showErrorResponseLayout,请求权限");
                    requestPhonePermission();

                }
            });
        } else {
            bottom_button_layout.setVisibility(View.GONE);
        }
        if(FeatureConfig.getInstance().isDisableMakeNewCert()){
            bottom_button_layout.setVisibility(View.GONE);
        }
        // Matching is by substring of the localised short server-error text.
        if(message.contains(context.getString(R.string.cert_creation_server_error_short))){
            tv_apply.setText(R.string.cert_creation_retry);
            tv_apply.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    queryCertStateFromServer();
                }
            });
        }
        showView(view);
    }
    // 显示错误-->重新申请
    private void showErrorResponseLayout(String message) {
        // Error layout for error codes and missing devices. The button starts as reapply. Later
        // checks replace its text and listener: a server-error or time-exception message retries
        // the server query. A message containing the fixed device-failure text rereads the card ID
        // and the local certificate. When both match, the last check wins.
        View view = LayoutInflater.from(context).inflate(R.layout.cert_item_layout_error, null);
        view.findViewById(R.id.fail_reason).setVisibility(View.VISIBLE);
        Button button = (Button)view.findViewById(R.id.tv_apply);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ModuleLog.d("0showErrorResponseLayout", "请求权限");
                requestPhonePermission();
            }
        });

        if (message.contains(context.getString(R.string.cert_creation_server_error_short))
                ||message.contains(context.getString(R.string.cert_creation_app_time_exception_user))){
            button.setText(R.string.cert_creation_retry);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    queryCertStateFromServer();
                }
            });
        }
        if (message.contains("安全设备失败") ){
            button.setText(R.string.cert_creation_retry);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeats setData's check. An empty ID shows the missing-card error again;
                    // otherwise the local read restarts.
                    cardID = DeviceWrapper.getInstance().getCardID(chipBeanType);
                    if (TextUtils.isEmpty(cardID)) {
                        showErrorResponseLayout(context.getString(R.string.cert_creation_card_not_exist));
                    } else {
                        queryCertInfo();
                    }
                }
            });
        }
        // fail_reason is filled last, after the button behaviour was chosen from the same message.
        TextView content = (TextView) view.findViewById(R.id.fail_reason);
        content.setText(message);
        showView(view);
    }

    // 显示请求申请证书界面
    private void showNoCert() {
        // Apply prompt. The apply area shows only when new certificates are enabled and a DB
        // exists. For a soft device whose VHSM is not usable, the prompt and button text change to
        // the not-initialised wording.
        View view = LayoutInflater.from(context).inflate(R.layout.cert_item_layout_no_cert, null);
        // 控制暂不开放
        view.findViewById(R.id.apply_cert_layout).setVisibility(
                FeatureConfig.getInstance().isDisableMakeNewCert()
                        || !AppConfig.getInstance().isHasDB() ?
                        View.GONE : View.VISIBLE);
        Button appBtn = (Button) view.findViewById(R.id.apply_cert_btn);

        // 国密设备未初始化时，更改文字提示
        if (certItemBean.getCryptoDevInfo().getType() == CryptoDevType.DEV_TYPE_Soft
                && !NetVHSMHandle.isNetVHSMCanUse()) {
            ((TextView)view.findViewById(R.id.cert_item_top_one_content))
                    .setText(R.string.cert_creation_no_init);
            appBtn.setText(R.string.cert_creation_vhsm_init_apply_cert1);
        }

        view.findViewById(R.id.apply_cert_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleLog.d("0showNoCert, 请求权限");
                requestPhonePermission();
            }
        });
        showView(view);
    }
    // 准备申请证书
    private void requestPhonePermission() {
        // Despite the method's name, no permission is requested here. It logs and calls applyCert
        // with this item's device type.
        ModuleLog.d("1点击准备申请证书");
        applyCert(chipBeanType.getType());
    }

    private void applyCert(int cardType) {
        // Gate before the phone-info screen. Without an IMSI a dialog is shown and nothing is
        // saved. Otherwise the device type, card ID and object tag are saved to preferences and
        // RequestCache, list refresh is switched off, and ARouter opens the phone-info route with
        // the formatted type and the card ID.
        String imsi = DeviceWrapper.getInstance().getIMSI();
        if (imsi == null || imsi.equals("")) {
            SinglePermissionDialog dialog = new SinglePermissionDialog();
            dialog.build(context, context.getString(R.string.cert_creation_get_imsi_failed));
            dialog.show();
            return;
        }
        SharePreferencesUtil.saveCurrentDevType(context, cardType);
        SharePreferencesUtil.saveDevCardID(context, cardID);

        if (null != recyclerViewAdapter) {
            recyclerViewAdapter.setIsRefresh(false);
        }
        SharePreferencesUtil.saveActivityObjectName(context, object);
        RequestCache.getInstance().setObject(object);

        ARouter.getInstance().build("/cert/phone_info").withSerializable(
                "cardType", CryptoDevTypeUtil.formatType(cardType)). //key    卡类型String
        withString("cardNum",cardID).     //卡ID
        navigation(context);
        ModuleLog.time("准备启动");
    }

    // 共用的显示方法----重新请求操作
    private void showOtherFailLayout(final int requestType, final String p10) {
        // Shared layout for network-level failures; chipBean must be set, since its state is
        // written first. The state becomes NET_ERROR when offline or NET_TIMEOUT otherwise, with
        // matching text. requestType then overrides the text. The exception is a failed status
        // query with a local certificate: it shows that certificate's detail with the network
        // text, for example disconnected text in the error colour.
        View view = LayoutInflater.from(context).inflate(R.layout.cert_item_layout_error, null);
        TextView reason = (TextView)view.findViewById(R.id.fail_reason);
        RelativeLayout reApply = (RelativeLayout)view.findViewById(R.id.bottom_button_layout);
        Button tv_apply = (Button)view.findViewById(R.id.tv_apply);
        int netRes = -1;
        if (!CommonUtil.isNetworkConnected(context)) {
            netRes = R.string.net_disconnected_text;
            chipBean.setState(CertState.NET_ERROR);
        } else {
            netRes = R.string.net_timeout;
            chipBean.setState(CertState.NET_TIMEOUT);
        }
        switch (requestType) {
            case QUERY_CERTINFO_FROM_SERVER:
                if (chipBean.getCertBean() != null) {
                    showCertDetail(netRes, chipBean);
                    // In this branch the inflated layout is never shown, because showCertDetail
                    // replaces the content.
                    view.setVisibility(GONE);
                    return;
                } else {
                    if (netRes == -1) {
                        netRes = R.string.cert_creation_cert_state_query_fail;
                    }
                }
                break;
            case APPLY_CERT_REQUEST:
                netRes = R.string.cert_creation_register_fail_reapply;
                break;
            case QUERY_AUTHENTIATION_RESULT:
                netRes = R.string.cert_creation_authentiation_result_fail;
                break;
            case IMPORT_CERT_FAIL:
                netRes = R.string.cert_creation_write_authentiation_fail;
                // importErrorCode from the last write chooses the rule-mismatch text over the
                // generic write failure.
                if (importErrorCode == CLIENT_SERVER_CERTRULE_DIFFERENT) {
                    netRes = R.string.cert_creation_client_sercer_certrule_different;
                }
                break;
        }
        reason.setText(netRes);
        tv_apply.setText(R.string.cert_creation_retry);
        reApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {boolean isNetOK = CommonUtil.isNetworkConnected(context);
                // The network is checked again at click time. Offline clicks only toast, except
                // the write-failure case, which needs no network check here.
                switch (requestType) {
                    case QUERY_CERTINFO_FROM_SERVER:  //未获取到证书信息
                        if (isNetOK) {
                            showChecking();
                            queryCertStateFromServer();
                        } else {
                            ModuleToast.show(context, R.string.net_disconnected_text);
                        }
                        break;
                    case APPLY_CERT_REQUEST:   // 重新申请证书
                        if (isNetOK) {
                            showChecking();
                            // Resends the P10 captured when this layout was built; no new P10 is
                            // generated.
                            applyCertRequest(p10);
                            ModuleLog.e("申请证书 CertItemView showOtherFailLayout line 409");
                        } else {
                            ModuleToast.show(context, R.string.net_disconnected_text);
                        }
                        break;
                    case QUERY_AUTHENTIATION_RESULT:
                        if (isNetOK) {
                            showChecking();
                            queryAuthenticationResult();
                        } else {
                            ModuleToast.show(context, R.string.net_disconnected_text);
                        }
                        break;
                    case IMPORT_CERT_FAIL:   // 证书写卡失败
                        ModuleLog.d("0IMPORT_CERT_FAIL, 请求权限");
                        // For non-exchange certificates with a rule mismatch, the user goes back
                        // to the apply prompt. Otherwise the apply flow restarts at applyCert.
                        if (AppConfig.getInstance().getCertType() != AppConfig.EXCHANGE_CERT
                                && importErrorCode == CLIENT_SERVER_CERTRULE_DIFFERENT) {
                            showNoCert();
                        } else {
                            requestPhonePermission();
                        }
                        break;
                }
            }
        });
        showView(view);
    }

    private void showRegisterFail() {
        // Register-failure prompt reusing the no-cert layout, whose apply area restarts applyCert.
        // Unlike showNoCert, it does not hide that area based on the feature flag or DB.
        View view = LayoutInflater.from(context).inflate(R.layout.cert_item_layout_no_cert, null);
        TextView cert_item_top_one_content = (TextView)view.findViewById(R.id.cert_item_top_one_content);
        View reApply = view.findViewById(R.id.apply_cert_layout);
        cert_item_top_one_content.setText(R.string.cert_creation_register_fail_reapply);
        reApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleLog.d("0showRegisterFail, 请求权限");
                requestPhonePermission();
            }
        });
        showView(view);
    }

    // 等待审核
    private void showWaiteVerity() {
        // Waiting-for-approval layout. Refresh shows the spinner and repeats the approval query.
        View view = LayoutInflater.from(context).inflate(R.layout.cert_item_layout_wait, null);
        view.findViewById(R.id.refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showChecking();
                queryAuthenticationResult();
            }
        });
        showView(view);
    }

    private void showCertDetail(final @StringRes int strRes, final ChipBean chipBean) {
        // Stores chipBean, marks isCertOK and sets the badge at once. The detail layout is filled
        // and swapped in 10 ms later via myHandler, so until then the previous content stays
        // visible.
        this.chipBean = chipBean;
        isCertOK = true;
        // The badge is visible only when a certificate exists and its serial equals the in-use
        // value.
        inUse.setVisibility(chipBean.getCertBean() != null
                && chipBean.getCertBean().sn.equals(DeviceWrapper.getInstance().getInUse()) ? View.VISIBLE : View.GONE);
        final View view = LayoutInflater.from(context).inflate(R.layout.cert_item_layout_detail, null);
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout forward = (RelativeLayout) view.findViewById(R.id.cert_status);
                // 设置是否展示证书详情的跳转键
                if (FeatureConfig.getInstance().isDisableMakeNewCert()) {
                    forward.setVisibility(View.GONE);
                } else {
                    forward.setVisibility(View.VISIBLE);
                }
                TextView tv_cert_state = (TextView) view.findViewById(R.id.tv_cert_state);
                TextView tv_container = (TextView) view.findViewById(R.id.tv_container);
                TextView tv_sn = (TextView) view.findViewById(R.id.tv_sn);
                TextView tv_user = (TextView) view.findViewById(R.id.tv_user);
                TextView tv_peroid = (TextView) view.findViewById(R.id.tv_peroid);
                // The container line is the label, padding spaces, "#" and the container ID from
                // AppConfig.
                tv_container.setText(context.getString(R.string.cert_creation_cert_container)
                        + "                #" + AppConfig.getInstance().getContainerID());
                // Colour follows the status text. The normal text uses the success colour. The
                // listed failure and network texts use the error colour. Revoke, thaw and update
                // in progress use the in-progress colour. Other texts, such as delay or recovery,
                // keep the layout's colour.
                if (strRes == R.string.cert_creation_normal_state_item) {
                    tv_cert_state.setTextColor(getResources().getColor(R.color.cert_normal_success));
                } else if (strRes == R.string.cert_creation_be_frozen ||
                        strRes == R.string.cert_creation_thaw_reject ||
                        strRes == R.string.cert_creation_update_reject ||
                        strRes == R.string.cert_creation_server_nocert ||
                        strRes == R.string.cert_creation_cert_out_of_date ||
                        strRes == R.string.cert_creation_revoke_success ||
                        strRes == R.string.cert_creation_revoke_reject ||
                        strRes == R.string.cert_creation_cert_not_in_system ||
                        strRes == R.string.net_disconnected_text ||
                        strRes == R.string.net_timeout) {
                    tv_cert_state.setTextColor(getResources().getColor(R.color.cert_fail_error));
                } else if (strRes == R.string.cert_creation_revoke_ing ||
                        strRes == R.string.cert_creation_thaw_ing ||
                        strRes == R.string.cert_creation_update_ing) {
                    tv_cert_state.setTextColor(getResources().getColor(R.color.cert_ing));
                }
                tv_cert_state.setText(strRes);
                CertDetailInfo certDetailInfo = chipBean.getCertBean();
                // With no certificate, only status and container are shown, and the margin view
                // stays hidden.
                if (certDetailInfo == null) {
                    showView(view);
                    return;
                }

                String sn = context.getString(R.string.cert_creation_cert_sn) + "                " + certDetailInfo.sn;
                tv_sn.setText(sn);

                // The owner is the subject's CN part, from getCertHolder.
                String owner = context.getString(R.string.cert_creation_cert_owner) + "                " + getCertHolder(certDetailInfo.subjectCn);
                tv_user.setText(owner);

                String peroid = context.getString(R.string.cert_creation_cert_period) + "            " + certDetailInfo.indate;
                tv_peroid.setText(peroid);
                showView(view);
                marginView.setVisibility(View.VISIBLE);
            }
        }, 10);
    }

    private void showView(View view) {
        // Hides the margin view before swapping, so callers that want it must show it afterwards,
        // as showChecking does.
        marginView.setVisibility(View.GONE);
        container_child.removeAllViews();
        container_child.addView(view);
    }

    private String getCertHolder(String subject) {
        // Returns the text after the first comma-separated part containing "CN=". Example:
        // "C=CN,O=Org,CN=Test" splits into three parts. "C=CN" has no "CN=", so "CN=Test" matches
        // and substring(3) gives "Test". With no match the result is "".
        String[] split = subject.split(",");
        for (int i = 0; i < split.length; i++) {
            String cnStr = split[i];
            if (cnStr.contains("CN=")) {
                return cnStr.substring(3);
            }
        }
        return "";
    }

    // 从服务端查询证书状态
    private void queryCertStateFromServer() {
        // Asks the server for this certificate's status and maps the result code to a layout and
        // state; chipBean must already hold the local read. When offline, it shows the
        // query-failure layout and posts the finished event without sending a request.
        showChecking();
        if (!CommonUtil.isNetworkConnected(context)) {
            showOtherFailLayout(QUERY_CERTINFO_FROM_SERVER, null);
            OttoUtil.postQueryFishied();
            return;
        }
        CertStateRequest certStateRequest = new CertStateRequest();
        // With no local certificate the serial is sent empty. For an exchange certificate under
        // the double-certificate rule, the signing certificate's serial is sent instead, read
        // again from the container, or empty if it cannot be read.
        if (chipBean.getCertBean() != null) {
            String sn;
            if (AppConfig.getInstance().getCertType() == AppConfig.EXCHANGE_CERT &&
                    AppConfig.getInstance().getCertRule() == AppConfig.DOUBLE_CERT) {
                CertDetailInfo info = DeviceWrapper.getInstance().readCertFromContainer(chipBeanType, AppConfig.getInstance().
                        getContainerID(), AppConfig.SIGN_CERT);
                if (info != null) {
                    sn = info.sn;
                } else {
                    sn = "";
                }
            } else {
                sn = chipBean.getCertBean().sn;
            }
            certStateRequest.setSn(sn);
        } else {
            certStateRequest.setSn("");
        }
        // The card type is sent as a decimal string from CryptoDevTypeUtil.
        certStateRequest.setCardType("" + CryptoDevTypeUtil.convertCardType(chipBeanType.getType()));
        certService.certStateQuery(certStateRequest, cardID, new HttpResponseCallBack<CommonResponse>() {

            @Override
            public void onOtherException(Exception e) {
                showOtherFailLayout(QUERY_CERTINFO_FROM_SERVER, null);
            }

            @Override
            public void onIoExceptionFailure(Call call, IOException e) {
                showOtherFailLayout(QUERY_CERTINFO_FROM_SERVER, null);
            }

            @Override
            public void onSuccessfulResponse(Call call, CommonResponse commonResponse) {
                String result = commonResponse.getResult();
                // RESULT_OK, "1" and "2" give revoke in progress, revoked and revoke rejected. A
                // rejection also stores the server message as the reason.
                if (result.equals(CommonResult.RESULT_OK)) {
                    showCertDetail(R.string.cert_creation_revoke_ing, chipBean);
                    chipBean.setState(CertState.WAITING_AGREE_REVOKE);
                    isCertOK = true;
                } else if (result.equals("1")) {
                    showCertDetail(R.string.cert_creation_revoke_success, chipBean);
                    chipBean.setState(CertState.AGREE_REVOKE);
                    isCertOK = true;
                } else if (result.equals("2")) {
                    showCertDetail(R.string.cert_creation_revoke_reject, chipBean);
                    chipBean.setState(CertState.REJECT_REVOKE);
                    chipBean.setReason(commonResponse.getMessage());
                    isCertOK = true;
                } else if (result.equals("3")) {
                    // "3": if the card has no certificate, it is reported as not in the card, with
                    // no reapply button. Otherwise the local out-of-date or success state is kept
                    // and shown.
                    if (hasNoCert()) {
                        showErrorResponseLayout(context.getString(R.string.cert_creation_cert_query_fail),
                                context.getString(R.string.cert_creation_cert_not_incard), false);
                    } else {
                        isCertOK = true;
                        if (chipBean.getState() == CertState.CERT_OUT_OF_DATE) {
                            chipBean.setState(CertState.CERT_OUT_OF_DATE);
                            showCertDetail(R.string.cert_creation_cert_out_of_date, chipBean);
                        } else {
                            chipBean.setState(CertState.SUCCESS);
                            showCertDetail(R.string.cert_creation_normal_state_item, chipBean);
                        }
                    }
                } else if (result.equals("4")) {
                    // "4": the server has no certificate. If the card has none either, the flow
                    // moves on to the approval query; otherwise the card's certificate is flagged
                    // SERVER_NOCERT.
                    if (hasNoCert()) {
                        queryAuthenticationResult();
                    } else {
                        showCertDetail(R.string.cert_creation_server_nocert, chipBean);
                        chipBean.setState(CertState.SERVER_NOCERT);
                    }
                } else if (result.equals("5")) {
                    // "5" to "14" mainly pick the status text. "12" also sets AGREE_UPDATE and
                    // "14" sets CERT_OUT_OF_DATE.
                    showCertDetail(R.string.cert_creation_be_frozen, chipBean);
                } else if (result.equals("6")) {
                    showCertDetail(R.string.cert_creation_thaw_ing, chipBean);
                } else if (result.equals("7")) {
                    showCertDetail(R.string.cert_creation_thaw_reject, chipBean);
                } else if (result.equals("8")) {
                    showCertDetail(R.string.cert_creation_delay_ing, chipBean);
                } else if (result.equals("9")) {
                    showCertDetail(R.string.cert_creation_normal_state_item, chipBean);//延期通过
                } else if (result.equals("10")) {
                    showCertDetail(R.string.cert_creation_delay_reject, chipBean);
                } else if (result.equals("11")) {
                    showCertDetail(R.string.cert_creation_update_ing, chipBean);
                } else if (result.equals("12")) {
                    chipBean.setState(CertState.AGREE_UPDATE);
                    showCertDetail(R.string.cert_creation_normal_state_item, chipBean);
                } else if (result.equals("13")) {
                    showCertDetail(R.string.cert_creation_update_reject, chipBean);
                } else if (result.equals("14")) {
                    chipBean.setState(CertState.CERT_OUT_OF_DATE);
                    showCertDetail(R.string.cert_creation_cert_out_of_date, chipBean);
                }
            }

            @Override
            public void onFailResponse(Call call, BaseErrorResponse baseErrorResponse) {
                // The error code goes through handleErrorResponse, which all server calls here
                // share.
                String errorCode = baseErrorResponse.getErrCode();
                handleErrorResponse(errorCode);
            }

            @Override
            public void dismissDialog() {
            }
        });
    }

    /**
     * 修改显示证书状态：
     *         同意更新 AGREE_UPDATE --》证书正常
     *         吊销中 WAITING_AGREE_REVOKE、已吊销 AGREE_REVOKE
     *         恢复中 RECOVERY_PROGRESS、恢复成功 RECOVERY_SUCCESS --》证书正常
     *         拒绝吊销 REJECT_REVOKE
     *         其他 --》无证书
     * @param chipBean 单个item的证书信息
     */
    @Subscribe
    public void updateCertState(ChipBean chipBean) {
        // Handles bus state changes made elsewhere and ignores events for another device type.
        // AGREE_UPDATE and RECOVERY_SUCCESS are rewritten to SUCCESS on the incoming bean before
        // it is shown.
        if (chipBean.getType() != chipBeanType.getType()) return;
        CertState state = chipBean.getState();
        if (state == CertState.AGREE_UPDATE) {
            isCertOK = true;
            chipBean.setState(CertState.SUCCESS);
            showCertDetail(R.string.cert_creation_normal_state_item, chipBean);
        } else if (state == CertState.WAITING_AGREE_REVOKE) {
            showCertDetail(R.string.cert_creation_revoke_ing, chipBean);
            chipBean.setState(CertState.WAITING_AGREE_REVOKE);
            isCertOK = true;
        } else if (state == CertState.AGREE_REVOKE) {
            showCertDetail(R.string.cert_creation_revoke_success, chipBean);
            chipBean.setState(CertState.AGREE_REVOKE);
            isCertOK = true;
        } else if (state == CertState.RECOVERY_PROGRESS) {
            showCertDetail(R.string.cert_creation_recovery_progress, chipBean);
            chipBean.setState(CertState.RECOVERY_PROGRESS);
            isCertOK = true;
        } else if(state == CertState.RECOVERY_SUCCESS) {
            isCertOK = true;
            chipBean.setState(CertState.SUCCESS);
            showCertDetail(R.string.cert_creation_normal_state_item, chipBean);
        } else if(state == CertState.REJECT_REVOKE){
            showCertDetail(R.string.cert_creation_revoke_reject,chipBean);
            chipBean.setState(CertState.REJECT_REVOKE);
            isCertOK = true;
        } else {
            isCertOK = false;
            showNoCert();
        }
    }

    // 证书写入卡--》 成功则显示证书，失败则上报服务器
    private void writeCert(final String cert) {
        // Import runs on the executor, and its result is handled on myHandler 10 ms later. Result
        // 0 reads back and shows the new certificate, then broadcasts the write-success intent.
        // Result -4 records the rule mismatch. Any nonzero result reports a write failure with
        // status "1". An empty certificate string ends the flow with no layout change.
        if (TextUtils.isEmpty(cert)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final int result = DeviceWrapper.getInstance().importCert(chipBeanType, cert);
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            // Reads the certificate back from the card rather than using the
                            // server string, so the layout shows what the card now holds.
                            showCertDetail(chipBeanType);
                            notifySafeAccess(context);
                        } else {
                            if (result == -4) {
                                importErrorCode = CLIENT_SERVER_CERTRULE_DIFFERENT;
                            } else {
                                importErrorCode = 0;
                            }
                            writeCertToServer(cert, "1");
                        }
                    }
                }, 10);
            }
        };
        chipExecutorService.exe(runnable);
    }
    // 通知安全通道证书更新
    private void notifySafeAccess(Context context) {
        // The broadcast carries only the action, no extras.
        Intent intent = new Intent("com.ralvalor.aircert.write.success");
        context.sendBroadcast(intent);
    }

    // 显示成功证书UI
    private void showCertDetail(final CryptoDevType cryptoDevType) {
        // Reads the written certificate on the executor and builds a fresh ChipBean with the
        // current type, marked CERT_OUT_OF_DATE or SUCCESS by Util.certIsValid. showCertDetail
        // stores that bean, and its name is set afterwards on the same object.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final CertDetailInfo certDetailInfo = DeviceWrapper.getInstance().readCertFromContainer(cryptoDevType, AppConfig.getInstance().
                        getContainerID(), AppConfig.getInstance().getCertType());
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChipBean chipBean = new ChipBean();
                        // Copies the type from the field, so chipBean must still be set when this
                        // runs.
                        chipBean.setType(CertItemView.this.chipBean.getType());
                        chipBean.setCertDetailInfo(certDetailInfo);
                        if (!Util.certIsValid(chipBean.getCertBean())) {
                            chipBean.setState(CertState.CERT_OUT_OF_DATE);
                            showCertDetail(R.string.cert_creation_cert_out_of_date, chipBean);
                        } else {
                            chipBean.setState(CertState.SUCCESS);
                            if (chipBean.getState() == CertState.SUCCESS) {
                                if (!chipBean.getIsVerify()) {
                                    showCertDetail(R.string.cert_creation_cert_not_in_system, chipBean);
                                } else {
                                    showCertDetail(R.string.cert_creation_normal_state_item, chipBean);
                                }
                            } else {
                                showCertDetail(R.string.cert_creation_normal_state_item, chipBean);
                            }
                        }
                        chipBean.setName(getBeanName(chipBeanType));
                    }
                }, 10);
            }
        };
        chipExecutorService.exe(runnable);
    }

    /**
     * 证书录入卡失败，上传服务器
     * @param cert  证书信息（证书）
     * @param status    成功失败状态
     */
    private void writeCertToServer(final String cert, final String status) {
        // On the executor, it derives the serial from the certificate, shows a toast and signs the
        // info text with the device. Looper.prepare gives this worker thread the message queue
        // that a toast needs off the main thread. Back on myHandler: exchange certificates with a
        // rule mismatch go straight to the failure layout. A signature starting with "errorCode"
        // shows its tail. Any other non-empty signature is attached with the card type and
        // uploaded.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final String sn = DeviceWrapper.getInstance().getSn(chipBeanType, cert);
                Looper.prepare();
                ModuleToast.show(context, R.string.cert_creation_import_cert_fail);
                final WriteFailRequest request = new WriteFailRequest();
                WriteFailInfo info = new WriteFailInfo();
                info.setSn(sn);
                info.setStatus(status);
                // Milliseconds since the epoch.
                info.setTime(System.currentTimeMillis());
                request.setInfo(info);
                final String sign = DeviceWrapper.getInstance().signData(chipBeanType, info.toString());
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConfig.getInstance().
                                getCertType() == AppConfig.EXCHANGE_CERT &&
                                importErrorCode == CLIENT_SERVER_CERTRULE_DIFFERENT) {
                            showOtherFailLayout(IMPORT_CERT_FAIL, "");
                        } else if (sign != null && sign.length() > 0) {
                            if (sign.startsWith("errorCode")) {
                                // "errorCode" is 9 characters, so substring(9) keeps only what
                                // follows it; "errorCodeABC" gives "ABC".
                                showErrorResponseLayout(sign.substring(9));
                            } else {
                                request.setSign(sign);
                                request.setCardType("" + CryptoDevTypeUtil.convertCardType(chipBeanType.getType()));
                                uploadWriteCertResult(request);
                            }
                        }
                    }
                });
            }
        };
        chipExecutorService.exe(runnable);
    }

    // 服务器返回成功，显示错误，需要用户重新申请
    private void uploadWriteCertResult(RequestBody request) {
        // Even a successful upload ends on the write-failure layout, because the certificate never
        // reached the card. Transport errors show the status-query failure layout.
        certService.uploadWriteCertResult(request, cardID, new HttpResponseCallBack<CommonResponse>() {

            @Override
            public void onOtherException(Exception e) {
                e.printStackTrace();
                showOtherFailLayout(QUERY_CERTINFO_FROM_SERVER, null);
            }

            @Override
            public void onIoExceptionFailure(Call call, IOException e) {
                showOtherFailLayout(QUERY_CERTINFO_FROM_SERVER, null);
            }

            @Override
            public void onSuccessfulResponse(Call call, CommonResponse commonResponse) {
                ModuleLog.e("上报写卡失败成功： ");
                showOtherFailLayout(IMPORT_CERT_FAIL, "");
            }

            @Override
            public void onFailResponse(Call call, BaseErrorResponse baseErrorResponse) {
                String errorCode = baseErrorResponse.getErrCode();
                handleErrorResponse(errorCode);
            }

            @Override
            public void dismissDialog() {
            }
        });
    }

    // 获取卡的名字 - 资源文件
    private @StringRes
    int getBeanName(CryptoDevType type) {
        // Maps a device type to its title string. Unknown types fall back to the chip title.
        switch (type) {
            case DEV_TYPE_SdCard:
                return R.string.cert_creation_tf_cert;
            case DEV_TYPE_Chip:
                return R.string.cert_creation_chip_cert;
            case DEV_TYPE_SimKey:
                return R.string.cert_creation_tiemo_cert;
            case DEV_TYPE_Soft:
                return R.string.cert_creation_soft_cert;
            default:
                return R.string.cert_creation_chip_cert;
        }
    }

    private boolean hasNoCert() {
        // Based on the local read, so chipBean must be set.
        return chipBean.getState() == CertState.NO_CERT;
    }

    // 查询手机检查结果
    private void queryAuthenticationResult() {
        // Asks the server whether the application was approved. It stops at the apply prompt when
        // live company is 3, when the saved check result is not 0, or when no ID number is saved
        // for this device. When offline, it shows the approval-failure layout.
        int company = AppConfig.getInstance().getLiveCompany();
        if (company == 3) {
            showNoCert();
            return;
        }
        if (!CommonUtil.isNetworkConnected(context)) {
            showOtherFailLayout(QUERY_AUTHENTIATION_RESULT, null);
            return;
        }
        // Saved by handlePhoneResult and by the result-code handler under this device type. Any
        // nonzero value sends the user to the apply prompt, including an earlier approval or
        // rejection code.
        final int checkResult = SharePreferencesUtil.getCheckResult(context, chipBeanType.getType());
        if (checkResult != 0) {
            showNoCert();
            return;
        }
        String identityNum = SharePreferencesUtil.getIDCardNo(context, chipBean.getType());
        if (TextUtils.isEmpty(identityNum)) {
            showNoCert();
            return;
        }
        certService.queryAuthenticationResult(identityNum, cardID, new HttpResponseCallBack<CommonResponse>() {
            @Override
            public void onOtherException(Exception e) {
                // A missing card gives a reapply error rather than a retry.
                if (e instanceof CardNotExistException) {
                    showErrorResponseLayout("设备不存在", "请重新申请", true);
                    return;
                }
                e.printStackTrace();
                showOtherFailLayout(QUERY_AUTHENTIATION_RESULT, null);
            }

            @Override
            public void onIoExceptionFailure(Call call, IOException e) {
                showOtherFailLayout(QUERY_AUTHENTIATION_RESULT, null);
            }

            @Override
            public void onSuccessfulResponse(Call call, CommonResponse commonResponse) {
                handleAuthResult(commonResponse);
            }

            @Override
            public void onFailResponse(Call call, BaseErrorResponse baseErrorResponse) {
                String errorCode = baseErrorResponse.getErrCode();
                handleErrorResponse(errorCode);
            }

            @Override
            public void dismissDialog() {
            }
        });
    }

    /**
     * Maps a server error code to the next layout. No check info shows the apply prompt. No info
     * makes the same choice as status result "4". Anything else is turned into text for
     * showErrorResponseLayout(String), whose button behaviour depends on that text.
     */
    private void handleErrorResponse(String errorCode) {
        if (errorCode.equals(OkNetError.NOT_FOUND_CHECK_INFO_CODE)) {
            showNoCert();
        } else if (errorCode.equals(OkNetError.NOT_EXIST_INFO_CODE)) {
            if (hasNoCert()) {
                queryAuthenticationResult();
            } else {
                chipBean.setState(CertState.SERVER_NOCERT);
                showCertDetail(R.string.cert_creation_server_nocert, chipBean);
            }
        } else {
            String msg = OkNetError.handleErrorCodeToMsg(context, errorCode);
            showErrorResponseLayout(msg);
        }
    }

    // 申请证书请求
    private void applyCertRequest(final String p10) {
        // Offline, it only toasts and leaves the current layout. A P10 starting with "errorCode"
        // is handled as an error code, using the same 9-character strip as in writeCertToServer.
        if (!CommonUtil.isNetworkConnected(context)) {
            ModuleToast.show(context, R.string.net_disconnected_text);
            return;
        }
        if (p10.startsWith("errorCode")) {
            handleErrorResponse(p10.substring(9));
            return;
        }
        // The request carries card type, IMEI, IMSI and saved phone number, then operator and
        // brand with terminal type "1", then the identity value and the P10. A returned
        // certificate goes to writeCert.
        CertApplyRequest certApplyRequest = new CertApplyRequest();
        ChipInfo chipInfo = new ChipInfo();
        DeviceWrapper deviceWrapper = DeviceWrapper.getInstance();
        chipInfo.setCardType("" + CryptoDevTypeUtil.convertCardType(chipBean.getType()));
        chipInfo.setImei(deviceWrapper.getIMEI());
        String imsi = deviceWrapper.getIMSI();
        // The IMSI is checked again here, since applyCert's check happened before navigating away.
        if (imsi == null || imsi.equals("")) {
            showErrorResponseLayout(context.getString(R.string.cert_creation_register_fail_reapply),
                    context.getString(R.string.cert_creation_get_imsi_failed), true);
            return;
        }
        chipInfo.setImsi(deviceWrapper.getIMSI());
        chipInfo.setPhone(SharePreferencesUtil.getPhoneNum(context));
        certApplyRequest.setChipInfo(chipInfo);

        MobileInfo mobileInfo = new MobileInfo();
        mobileInfo.setCommType(DeviceUtil.getInstance().getOperator() + "");
        mobileInfo.setTerminalBand(DeviceUtil.getInstance().getBrand());
        mobileInfo.setTerminalType("1");
        certApplyRequest.setMobileInfo(mobileInfo);
        int liveCompany = AppConfig.getInstance().getLiveCompany();
        if (liveCompany != 3) {
            certApplyRequest.setIdentityNo(SharePreferencesUtil.getIDCardNo(context, chipBean.getType()));
        } else {// 该模式下以电话号码而非身份证号作为认证标识
            certApplyRequest.setIdentityNo(SharePreferencesUtil.getPhoneNum(context));
        }
        certApplyRequest.setP10(p10);

        certService.applyCert(certApplyRequest, cardID, new HttpResponseCallBack<CertApplyResponse>() {
            @Override
            public void onOtherException(Exception e) {
                e.printStackTrace();
                showOtherFailLayout(APPLY_CERT_REQUEST, p10);
            }

            @Override
            public void onIoExceptionFailure(Call call, IOException e) {
                showOtherFailLayout(APPLY_CERT_REQUEST, p10);
            }

            @Override
            public void onSuccessfulResponse(Call call, CertApplyResponse certApplyResponse) {
                String cert = certApplyResponse.getCert();
                writeCert(cert);
            }

            @Override
            public void onFailResponse(Call call, BaseErrorResponse baseErrorResponse) {
                String errorCode = baseErrorResponse.getErrCode();
                handleErrorResponse(errorCode);
            }

            @Override
            public void dismissDialog() {
            }
        });
    }


    // 手机号校验结果
    @Subscribe
    public void onPhoneResult(PhoneResult result) {
        // Bus handler; null results are ignored.
        if (result != null) {
            handlePhoneResult(result);
        }
    }

    private void handlePhoneResult(PhoneResult auth) {
        // Only results for this item's device type count. A successful comparison saves its code
        // as an integer for queryAuthenticationResult. "1" or "2" shows the wrong-phone-number
        // error with reapply. "0" and other codes change nothing on screen.
        CryptoDevType type = auth.getType();
        CompareResult result = auth.getResult();
        if (chipBeanType == null || type == null) {
            return;
        }
        if (type.getType() != chipBeanType.getType()) {
            return;
        }
        if (result.isSuccess()) {
            String ret = result.getResult();
            SharePreferencesUtil.saveCheckResult(context, chipBeanType.getType(), Integer.parseInt(ret));
            switch (ret) {
                case "0":
                    break;
                case "1":
                case "2":
                    showErrorResponseLayout(context.getString(R.string.cert_creation_register_fail_reapply),
                            context.getString(R.string.cert_creation_phone_number_wrong), true);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe
    public void onAuthResult(AuthResult result) {
        if (result == null ) {
            return;
        }
        if (result.getObject() == null) {
            return;
        }
        if (!result.getObject().equals(object)) {
            return;
        }
        ModuleLog.e("请求：" + result.getObject() + "\n当前：" + object);
        handleAuthResult(result);
    }

    /** 处理认证结果 */
    private void handleAuthResult(AuthResult auth) {
        // Drops results for other device types. A successful compare result is passed on for
        // result-code handling. A failure shows the register-failure prompt when no message came
        // back; otherwise it shows the text for its error code with reapply.
        CryptoDevType type = auth.getType();
        CompareResult result = auth.getResult();
        if (chipBeanType == null || type == null) {
            return;
        }
        if (type.getType() != chipBeanType.getType()) {
            return;
        }
        if (result.isSuccess()) {
            handleAuthResult(result);
        } else {
            String message = result.getMessage();
            if (TextUtils.isEmpty(message)) {
                showRegisterFail();
            } else {
                showErrorResponseLayout(context.getString(R.string.cert_creation_register_fail_reapply),
                        OkNetError.handleErrorCodeToMsg(context, result.getErrCode()), true);
            }
        }
    }

    /** 处理审批结果：0 等待审核，1 审批通过，2 审批未通过 */
    private void handleAuthResult(CommonResponse result) {
        // The spinner is shown and the code saved under this device type before branching. Codes
        // other than 0 to 2 leave the spinner in place.
        showChecking();
        String ret = result.getResult();
        SharePreferencesUtil.saveCheckResult(context, chipBeanType.getType(), Integer.parseInt(ret));
        switch (ret) {
            case "0":
                showWaiteVerity();
                break;
            case "1":
                // 审批回复内容，申请证书时作为 DN 使用
                authResultMsg = result.getMessage();
                // 国密卡，VHSM未初始化
                if(AppConfig.getInstance().getShowDeviceType() == AppConfig.NET_VHSM
                        && certItemBean.getCryptoDevInfo().getType() == CryptoDevType.DEV_TYPE_Soft
                        && !NetVHSMHandle.isNetVHSMCanUse()) {
                    // When the VHSM must start first, the application resumes in
                    // handleNetVhsmInitResult once the init event arrives. A missing URL leaves
                    // getVhsmUrl's error layout showing.
                    String[] ipStr = getVhsmUrl();
                    if (null == ipStr) {
                        return;
                    }
                    showChecking(R.string.cert_creation_vhsm_init);
                    NetVHSMHandle.initVHSM(context, ipStr[0], Integer.parseInt(ipStr[1]));
                } else {
                    showChecking(R.string.cert_creation_is_applying_cert);
                    getP10ReqestBCAndApplyCert(authResultMsg);
                }
                break;
            case "2":
                authResultMsg = result.getMessage();
                if (TextUtils.isEmpty(authResultMsg)) {
                    showRegisterFail();
                } else {
                    showErrorResponseLayout(context.getString(R.string.cert_creation_register_fail_reapply),authResultMsg,  true);
                }
                break;
        }
    }

    /** 获取 VHSM的ip地址和端口 */
    private String[] getVhsmUrl() {
        // Reads the saved URL and, if none is saved, calls CommonService once and reads again. If
        // it is still empty, it shows an error and returns null. The list is split on commas and
        // only the last entry is kept, split on ":". Example: "hostA:8000,hostB:9000" yields
        // {"hostB","9000"}; callers use [0] as host and parse [1] as port.
        String initIP;
        String[] ipStr = new String[4];
        initIP = SharePreferencesUtil.getVHSMUrl(context);
        if (initIP == null || initIP.length() == 0) {
            CommonService.getVhsmServerURL(context);
            initIP = SharePreferencesUtil.getVHSMUrl(context);
            if (initIP == null || initIP.length() == 0) {
                marginView.setVisibility(View.GONE);
                showErrorResponseLayout(getResources().getString(R.string.cert_creation_vhsm_url_fail));
                return null;
            }
        }
        String[] ipArr = initIP.split(",");
        if (ipArr.length > 0) {
            for (int i = 0; i < ipArr.length; i++) {
                ipStr = ipArr[i].split(":");
            }
        }
        return ipStr;
    }

    /** 获取申请证书的P10信息 */
    private void getP10ReqestBCAndApplyCert(final String dn) {
        // Builds the P10 on the executor from the DN taken from the approval message. An empty
        // result shows the device-not-found error with reapply. Otherwise applyCertRequest runs on
        // myHandler 10 ms later.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final String p10ReqestBC = PKCS10Utils.getInstance().getP10RequestBC(chipBeanType, dn, true);
                if (TextUtils.isEmpty(p10ReqestBC)) {// P10 生成失败
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showErrorResponseLayout(context.getString(R.string.cert_creation_register_fail_reapply),
                                    context.getString(R.string.cert_creation_device_not_exist), true);
                        }
                    },10);
                } else {
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            applyCertRequest(p10ReqestBC);
                        }
                    },10);
                }
            }
        };
        chipExecutorService.exe(runnable);
    }

    public void onDestory() {
        // Matching call for the register in the constructor. Without it, the bus keeps this view
        // registered and keeps delivering events to it.
        BusProvider.unRegister(this);
    }

}
