/*
 * Runs the network virtual security module setup on a worker thread and hands its integer result
 * to a static Handler, which forwards it through OttoUtil. The device-level init, keyed by the
 * IMEI, must return 0 before the library-file step runs, and the result of whichever step ran last
 * is what gets posted. Separately, the card ID is derived from the IMEI, and usability depends on
 * four files under external storage.
 */
package com.ralvalor.safeclient.certcreation.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralvalor.initvhsm.net.NetRespository;
import com.ralvalor.initvhsm.utils.NetVhsmCardIdUtil;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;

import java.io.File;

public class NetVHSMHandle {

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so results arrive on that thread. That thread must have a Looper, such as the main thread.
     */
    private static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Reads the int that initVHSM stores under the key "value"; both of its branches put
            // it there.
            int initValue = (int) msg.getData().get("value");
            OttoUtil.postNet_VHSMinitResult(initValue);
        }
    };

    static final String FILE_DIR = "xdja/vhsm/net/";
    static final String randFilePath = FILE_DIR + "rand.bin";
    static final String kdatFilePath = FILE_DIR + "vhsm.dat";
    static final String wboxFilePath = FILE_DIR + "wbox.lib";
    static final String vhsmLibFilePath = FILE_DIR + "vhsm.lib";

    public static void initVHSM(final Context context,final String ip,final int port){
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetRespository respository = NetRespository.create(context,ip,port);
                int result = respository.init(DeviceWrapper.getInstance().getIMEI());
                //若设备初始化vhsm成功, 再进行设备开通, 若初始化vhsm失败,则直接返回初始化结果
                if (result == 0){//设备初始化vhsm成功，进行设备开通
                    // When init succeeds, the value posted is this second step's result, not the 0
                    // from init.
                    int postInitEndResult = NetRespository.initVhsmlibFile(context,ip,port);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("value", postInitEndResult);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }else {
                    //初始化vhsm失败, 返回初始化结果
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("value", result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

            }
        }).start();
    }

    /**
     * 获取卡号
     */
    public static String getNetVhsmCardId() {
        String imei = DeviceWrapper.getInstance().getIMEI();
        return NetVhsmCardIdUtil.getCardId(imei);
    }

    /**
     * 判断虚拟卡是否可用
     */
    public static boolean isNetVHSMCanUse() {
        // The four files are checked in turn and the first missing one returns false, so true
        // requires all four to be present.
        File sd = Environment.getExternalStorageDirectory();
        File randfile = new File(sd, randFilePath);
        if (!randfile.exists()){
            return false;
        }
        File wboxfile = new File(sd, wboxFilePath);
        if (!wboxfile.exists()){
            return false;
        }
        File kdatfile = new File(sd, kdatFilePath);
        if (!kdatfile.exists()){
            return false;
        }
        File vhsmlibfile = new File(sd, vhsmLibFilePath);
        if (!vhsmlibfile.exists()){
            return false;
        }
        return true;
    }
}
