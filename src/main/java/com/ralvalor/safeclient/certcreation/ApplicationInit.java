/*
 * Boots the certificate module from an Application in a fixed order. It sets the shared context,
 * starts DBFlow and turns off write-ahead logging, and initializes image compression, routing and
 * the image cache. It then fills AppConfig, configures the crypto device manager, prepares
 * face-recognition models, builds the HTTP client and stores the bundled root certificate. The
 * order matters because later steps read state that earlier ones leave behind: adapterDB needs the
 * database registered by FlowManager.init, and initCrytoDev reads the device type that initConfig
 * copied from the database. Face models may be unpacked on a background thread that start does not
 * wait for.
 */
package com.ralvalor.safeclient.certcreation;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.cloudwalk.CloudwalkSDK;
import cn.cloudwalk.libproject.util.FileUtil;

import com.aircert.ApplicationContext;
import com.aircert.util.ModuleLog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.cert_creationGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.driver.chipmanager.ChipManagerDriver;
import com.ralvalor.log.LogModule;
import com.ralvalor.safeclient.certcreation.cache.ImageCache;
import com.ralvalor.safeclient.certcreation.databases.DatabaseManager;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.service.HttpClientHelper;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;
import com.ralvalor.safeclient.certcreation.util.Util;
import com.zxy.tiny.Tiny;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 这里面初始化内容的顺序一定不能乱了
 */
public class ApplicationInit {

    public static void start(Application application) {
        ApplicationContext.setContext(application);
        // Registers the generated holder so that FlowManager.getDatabase("certDataBase") inside
        // adapterDB can find the definition.
        FlowManager.init(new FlowConfig.Builder(application).addDatabaseHolder(cert_creationGeneratedDatabaseHolder.class)
                .build());
        adapterDB();
        //将图片压缩功能初始化
        Tiny.getInstance().init(application);
        //ARouter初始化
        ARouter.init(application);
        ImageCache.init(application);

        // initConfig has to precede initCrytoDev, which reads the showDeviceType that initConfig
        // takes from the settings row.
        initConfig(application);

        initCrytoDev(application);

        // 人脸SDK初始化
        initFaceSDK(application);

        HttpClientHelper.initOkHttpClient();

        initRootCer(application);
    }

    private static void initLog(Context context) {
        LogModule.initDefault(context);
    }

    /** 读取assets文件夹中的证书*/
    private static void initRootCer(Context context) {
        // Copies the text of assets/root.cer into shared preferences; an absent asset only logs,
        // and a read error only prints its stack trace, so start continues either way.
        if (Util.assetFileIsExist(context, "root.cer")) {
            // try-with-resources closes the stream after IS2String has drained it, also when
            // reading throws.
            try (InputStream is = DeviceWrapper.getInstance().readRootCertFromAssets("root.cer")) {
                String rootCer = IS2String(is);
                ModuleLog.e("根证书\n" + rootCer);
                // An empty file skips saveCER, so shared preferences are left as they were.
                if (!TextUtils.isEmpty(rootCer)){
                    SharePreferencesUtil.saveCER(context, rootCer);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ModuleLog.e("根证书不存在");
        }
    }

    /**外部接口设置根证书 */
    public static void initRootCer(InputStream inputStream){
        // Hands the caller's stream straight to DeviceWrapper; this overload does not touch shared
        // preferences.
        DeviceWrapper.getInstance().setRootCer(inputStream);
    }

    /**流转换成字符串*/
    public static String IS2String(InputStream in) throws IOException
    {
        // Reads in 4096-byte chunks until read returns -1 and decodes each chunk with the platform
        // default charset; a 5000-byte stream takes two reads, 4096 then 904 bytes. The stream is
        // left open for the caller to close.
        StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1;) {
            out.append(new String(b, 0, n));
        }
        return out.toString();
    }

    /**字符串转成输入流*/
    public static InputStream string2IS(String string){
        // Encodes with the platform default charset, the same charset IS2String decodes with.
        return new ByteArrayInputStream(string.getBytes());
    }

    private static void initCrytoDev(Context context) {
        CryptoDevManager cryptoDevManager = CryptoDevManager.getInstance();
        cryptoDevManager.setContext(context);
        try {
            // A failure to register the hardware driver is printed and swallowed, so the
            // soft-device switch below is still applied.
            cryptoDevManager.registerDriver(new ChipManagerDriver());  //注册硬件加密机驱动
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Soft devices are disabled when FeatureConfig disables VHSM or the device type is
        // HARD_DEVICE (0); any other device type with VHSM allowed leaves them enabled.
        if (FeatureConfig.getInstance().isDisableVHSM() || AppConfig.getInstance().getShowDeviceType() == AppConfig.HARD_DEVICE) {
            cryptoDevManager.setDisableSoft(true);
        }
        else {
            cryptoDevManager.setDisableSoft(false);
        }
    }

    private static void initFaceSDK(Context context) {
        File file = new File(context.getFilesDir(), "modules");
        String modulesPath = file.getAbsolutePath();
        String pFaceDetectModel = modulesPath + File.separator  + "faceDetector_2_4.mdl";
        String pFaceKeyPtFile = modulesPath + File.separator + "keypt_detect_model_sdm_9pts.bin";
        String pFaceKeyPtTrackFile = modulesPath + File.separator + "keypt_track_model_sdm_9pts.bin";
        String pFaceQualityFile = modulesPath + File.separator + "facequality_4_1.bin";
        String pFaceLivenessFile = modulesPath + File.separator + "liveness171120.bin";
        // All five model files must exist under files/modules; one missing file is enough to
        // unpack the whole archive again.
        boolean modelsExist = file.exists() && new File(pFaceDetectModel).exists()
                && new File(pFaceKeyPtFile).exists()
                && new File(pFaceKeyPtTrackFile).exists()
                && new File(pFaceQualityFile).exists()
                && new File(pFaceLivenessFile).exists();

        if (!modelsExist) {
            // Unpacking runs on AsyncTask's shared pool, so start returns before the module path
            // is set, and the face SDK gets its path only when this task finishes.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    boolean initStage = false;
                    String dataDirPath = context.getFilesDir().getAbsolutePath();
                    try {
                        // Copies modules.zip out of assets into the files directory and unzips it
                        // there, producing the modules directory checked above.
                        FileUtil.assetsDataToDest(context, "modules.zip", dataDirPath + File.separator + "modules.zip");
                        FileUtil.unZipFolder(dataDirPath + File.separator + "modules.zip", dataDirPath);
                        // 设置人脸模型路径
                        CloudwalkSDK.getInstance().setModulePath(dataDirPath + File.separator + "modules");
                        // initStage turns true only after the path is set; any exception in the
                        // steps above leaves it false.
                        initStage = true;
                    } catch (IOException e) {
                        initStage = false;
                    } catch (RuntimeException e) {
                        initStage = false;
                    } catch (Exception e) {
                        initStage = false;
                    } finally {
                        // The copied archive is always deleted; on failure the partly unpacked
                        // modules directory is removed too, so the next start sees the models as
                        // missing and tries again.
                        File file = new File(dataDirPath  + File.separator +  "modules.zip");
                        if (file.exists()) {
                            FileUtil.deleteFile(file);
                        }
                        if (!initStage) {
                            File modulesDir = new File(dataDirPath  + File.separator +  "modules");
                            if (modulesDir.exists()) {
                                FileUtil.deleteFile(modulesDir);
                            }
                        }
                    }
                }
            });
        } else {
            // When the models are already present the path is set directly on this thread, and any
            // exception is ignored.
            try {
                CloudwalkSDK.getInstance().setModulePath(context.getFilesDir().getAbsolutePath() + File.separator + "modules");
            } catch (Exception e) {

            }
        }
    }

    private static void initUpdate(Context context) {

    }

    private static void adapterDB(){
        // Opening the writable database creates or opens certDataBase through DBFlow; write-ahead
        // logging is then turned off on the underlying SQLiteDatabase.
        DatabaseWrapper writableDatabase = FlowManager.getDatabase("certDataBase")
                .getHelper().getDelegate().getWritableDatabase();
        // 关闭底层数据库的WAL模式
        ((AndroidDatabase) writableDatabase).getDatabase().isWriteAheadLoggingEnabled();
        ((AndroidDatabase) writableDatabase).getDatabase().disableWriteAheadLogging();
    }

    private static void initConfig(Context context) {
        AppConfig cfg = AppConfig.getInstance();
        cfg.setContext(context);
        // The pin is first set to 111111 and replaced by FeatureConfig's default pin when they
        // differ, so it always ends equal to that default pin; the BKS code stays 111111 and the
        // role 1.
        cfg.setPin("111111");
        if (!FeatureConfig.getInstance().getDefaultPin().equals(cfg.getPin())) {
            cfg.setPin(FeatureConfig.getInstance().getDefaultPin());
        }
        cfg.setBksVerifyCode("111111");
        cfg.setRole(1);
        int certTypeShow = FeatureConfig.getInstance().getShowCertType();
        // A showCertType of -1 defers to the database value below; any other value is applied
        // right away and wins over the database.
        if (certTypeShow != -1) {   //-1 表示使用默认设置，否则使用功能配置的内容
            cfg.setCertType(certTypeShow);
        }

        if (Util.assetFileIsExist(context, "certDataBase.db")) {
            // When certDataBase.db ships in assets it is copied to the private database path, and
            // adapterDB runs again on that copy before the first ServerSettingConfig row is read.
            DatabaseManager.getInstance().copyAssetDatabase2PriPath(AppConfig.getInstance().getContext());
            adapterDB();
            // querySingle returns one row of the table, and every setter below reads from it.
            ServerSettingConfig select = SQLite.select().from(ServerSettingConfig.class).querySingle();
            if (certTypeShow == -1) {   //-1 表示使用默认设置，否则使用功能配置的内容
                certTypeShow = select.certType;
            }
            cfg.setCertType(certTypeShow);  // 签名证书为0 加密证书为1

            cfg.setContainerID(select.containerNum);
            // FeatureConfig's container ID replaces the database value whenever they differ, so
            // the container ID ends equal to FeatureConfig's.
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
            // cert_alg 0 selects RSA ("1.0"); any other value, such as 1, selects SM2 ("2.0").
            cfg.setCaAlg(select.cert_alg == 0 ? AppConfig.CA_ALG_RSA : AppConfig.CA_ALG_SM2);
            cfg.setCertRule(select.certRule);
            // allowVHSM becomes the device type that initCrytoDev later compares with HARD_DEVICE.
            cfg.setShowDeviceType(select.allowVHSM);
            ModuleLog.e(select.toString());
        } else {
            // Without a bundled database the fields above keep their defaults. If making new
            // certificates is allowed, a toast tells the user and hasDB is cleared; otherwise only
            // the WAL setting is applied.
            if (!FeatureConfig.getInstance().isDisableMakeNewCert()) {
                ModuleToast.show(context, context.getResources().getString(R.string.cert_creation_no_db));
                cfg.setHasDB(false);
            } else {
                adapterDB();
            }
        }

    }

}
