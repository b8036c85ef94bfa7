/* Stand-in for the network VHSM SDK (a server that provisions a virtual HSM, which can't be had here). */
package com.ralvalor.initvhsm.net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;

/**
 * init 检查开通请求，initVhsmlibFile 在外部存储的 xdja/vhsm/net/ 下写入VHSM的四个文件。
 */
public class NetRespository {
    public static final int ERR_IMEI = -1;      // 取不到IMEI
    public static final int ERR_ADDRESS = -2;   // 服务地址错误
    public static final int ERR_FILE = -3;      // 写VHSM文件失败

    private static final String FILE_DIR = "xdja/vhsm/net/";

    private final String ip;
    private final int port;

    private NetRespository(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public static NetRespository create(Context context, String ip, int port) {
        return new NetRespository(ip, port);
    }

    /** 向服务端初始化本机的VHSM */
    public int init(String imei) {
        if (imei == null || imei.isEmpty()) {
            return ERR_IMEI;
        }
        return validAddress(ip, port) ? 0 : ERR_ADDRESS;
    }

    /** 开通：写入随机数、密钥数据、白盒库和VHSM库文件 */
    public static int initVhsmlibFile(Context context, String ip, int port) {
        if (!validAddress(ip, port)) {
            return ERR_ADDRESS;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), FILE_DIR);
        byte[] rand = new byte[32];
        new SecureRandom().nextBytes(rand);
        String server = ip + ":" + port;
        try {
            dir.mkdirs();
            Files.write(new File(dir, "rand.bin").toPath(), rand);
            Files.write(new File(dir, "vhsm.dat").toPath(), ("server=" + server).getBytes("UTF-8"));
            Files.write(new File(dir, "wbox.lib").toPath(), ("wbox " + server).getBytes("UTF-8"));
            Files.write(new File(dir, "vhsm.lib").toPath(), ("vhsm " + server).getBytes("UTF-8"));
        } catch (IOException e) {
            return ERR_FILE;
        }
        return 0;
    }

    private static boolean validAddress(String ip, int port) {
        return ip != null && !ip.isEmpty() && port > 0 && port <= 65535;
    }
}
