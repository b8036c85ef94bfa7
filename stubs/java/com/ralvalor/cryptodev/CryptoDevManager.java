/* Stand-in for the crypto device SDK (TF card, security chip, SIM key, soft VHSM: devices that can't be had here). */
package com.ralvalor.cryptodev;

import android.content.Context;

import com.ralvalor.cryptodev.devapi.CryptoInstance;
import com.ralvalor.cryptodev.driver.chipmanager.ChipManagerDriver;

import org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理：插入的设备由系统属性 cryptodev.devices 给出（如 "SdCard,Chip"，未设时为一张TF卡），
 * 每个设备是 cryptodev.dir（默认 ${java.io.tmpdir}/cryptodev）下一个目录中的软件令牌。
 */
public class CryptoDevManager {
    private static CryptoDevManager instance;

    private Context context;
    private ChipManagerDriver driver;
    private volatile boolean disableSoft;
    private volatile boolean scanning;
    private volatile List<CryptoDevInfo> devInfos = new ArrayList<>();

    public static synchronized CryptoDevManager getInstance() {
        if (instance == null) {
            instance = new CryptoDevManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDisableSoft(boolean disableSoft) {
        this.disableSoft = disableSoft;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** 注册驱动，后台扫描插入的设备 */
    public void registerDriver(ChipManagerDriver driver) {
        this.driver = driver;
        scanning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scan();
                } finally {
                    scanning = false;
                }
            }
        }).start();
    }

    private synchronized void scan() {
        List<CryptoDevInfo> list = new ArrayList<>();
        for (String name : System.getProperty("cryptodev.devices", "SdCard").split(",")) {
            try {
                add(list, CryptoDevType.valueOf("DEV_TYPE_" + name.trim()), null);
            } catch (IllegalArgumentException e) {
                // 未知的设备类型
            }
        }
        // 开通过的软设备
        if (new File(deviceDir(CryptoDevType.DEV_TYPE_Soft), "cardid").exists()) {
            add(list, CryptoDevType.DEV_TYPE_Soft, null);
        }
        devInfos = list;
    }

    /** 驱动发现新设备（软设备开通后由此加入） */
    public synchronized void onDriverDeviceAdded(ChipManagerDriver driver, CryptoDevType type, String cardId) {
        List<CryptoDevInfo> list = new ArrayList<>(devInfos);
        add(list, type, cardId);
        devInfos = list;
    }

    /** 设备入列；卡号首次生成后存在设备目录中 */
    private static void add(List<CryptoDevInfo> list, CryptoDevType type, String cardId) {
        File dir = deviceDir(type);
        File idFile = new File(dir, "cardid");
        try {
            if (cardId != null && !cardId.isEmpty()) {
                dir.mkdirs();
                Files.write(idFile.toPath(), cardId.getBytes("UTF-8"));
            } else if (!idFile.exists()) {
                byte[] id = new byte[8];
                new SecureRandom().nextBytes(id);
                dir.mkdirs();
                Files.write(idFile.toPath(), Hex.toHexString(id).toUpperCase().getBytes("UTF-8"));
            }
            cardId = new String(Files.readAllBytes(idFile.toPath()), "UTF-8");
        } catch (IOException e) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getType() == type) {
                list.remove(i);
            }
        }
        CryptoDevInfo info = new CryptoDevInfo();
        info.setType(type);
        info.setCardId(cardId);
        info.setDriver(ChipManagerDriver.NAME);
        list.add(info);
    }

    private static File deviceDir(CryptoDevType type) {
        String root = System.getProperty("cryptodev.dir",
                new File(System.getProperty("java.io.tmpdir"), "cryptodev").getPath());
        return new File(root, type.name().substring("DEV_TYPE_".length()));
    }

    /** 已插入的设备；软设备被禁用时不列出 */
    public List<CryptoDevInfo> getCryptoDevInfos() {
        List<CryptoDevInfo> list = new ArrayList<>();
        for (CryptoDevInfo info : devInfos) {
            if (!(disableSoft && info.getType() == CryptoDevType.DEV_TYPE_Soft)) {
                list.add(info);
            }
        }
        return list;
    }

    public CryptoInstance createInstance(String driverName, CryptoDevType type) {
        if (driver == null || !driver.getName().equals(driverName)) {
            return null;
        }
        for (CryptoDevInfo info : getCryptoDevInfos()) {
            if (info.getType() == type) {
                return new CryptoInstance(deviceDir(type));
            }
        }
        return null;
    }

    public String getErrorText(int error) {
        if (error > 0) {
            return "PIN码错误，还可重试" + error + "次";
        }
        switch (error) {
            case 0:
                return "成功";
            case CryptoInstance.ERR_NO_DEVICE:
                return "设备不存在";
            case CryptoInstance.ERR_IO:
                return "读写设备失败";
            case CryptoInstance.ERR_PARAM:
                return "参数错误";
            case CryptoInstance.ERR_FILE_NOT_FOUND:
                return "文件不存在";
            case CryptoInstance.ERR_BUFFER:
                return "缓冲区不足";
            case CryptoInstance.ERR_PIN_LOCKED:
                return "PIN码已锁死";
            case CryptoInstance.ERR_NOT_LOGIN:
                return "未校验PIN码";
            case CryptoInstance.ERR_FILE_EXISTS:
                return "文件已存在";
            case CryptoInstance.ERR_ROOM:
                return "超出文件空间";
            case CryptoInstance.ERR_KEY:
                return "密钥不符";
            case CryptoInstance.ERR_VERIFY:
                return "验签失败";
            case CryptoInstance.ERR_CONTAINER_NOT_FOUND:
                return "容器不存在";
            case CryptoInstance.ERR_CONTAINER_EXISTS:
                return "容器已存在";
        }
        return "未知错误" + error;
    }
}
