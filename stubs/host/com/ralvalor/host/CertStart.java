/* The start: does the host's part only (the stand-in CA server, the permissions a user grants, the SIM),
 * launches the app's CertViewActivity in Robolectric and prints each device row as the screen shows it.
 * Run with: mvn -q -Pstart test */
package com.ralvalor.host;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalor.caserver.CaServer;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.CertViewActivity;
import com.ralvalor.safeclient.certcreation.service.HttpClientHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertStart {

    @Test
    public void start() throws Exception {
        CaServer server = startServer();
        try {
            CertViewActivity activity = launch();
            ViewGroup list = activity.findViewById(R.id.recyclerview);
            System.out.println("证书列表 (" + list.getChildCount() + " 个设备)");
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collectTexts(list.getChildAt(i), texts);
                System.out.println("  " + String.join(" | ", texts));
            }
        } finally {
            server.stop();
        }
    }

    /** 在应用设置的端口（assets/certDataBase.db）上启动替身CA服务器 */
    public static CaServer startServer() {
        return CaServer.start(Integer.parseInt(AppConfig.getInstance().getServerPort()));
    }

    /** 等设备操作与网络请求都结束、主线程处理完它们的结果，再停止替身服务器：不把后台任务留给下一个测试
     *  （Robolectric 为下一个测试做准备时会先执行主线程上积下的消息） */
    public static void stop(CaServer server) throws InterruptedException {
        Dispatcher dispatcher = HttpClientHelper.initOkHttpClient().dispatcher();
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            idle(100);
            if (dispatcher.runningCallsCount() == 0 && !chipTaskRunning()) {
                break;
            }
        }
        server.stop();
    }

    private static boolean chipTaskRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("chip-executor".equals(thread.getName())) {
                return true;
            }
        }
        return false;
    }

    /** 用户授予权限、插入SIM卡后打开证书列表，等待设备与证书状态查询结束 */
    public static CertViewActivity launch() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Permissions are granted directly on the shadow application, with no runtime dialog for a
        // user to answer as there would be on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The subscriber id and IMEI are fixed values here, whereas a real device's
        // TelephonyManager reports those of its own SIM and hardware.
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setImei("861234567890123");
        // The task list is fixed to one task whose top activity is CertViewActivity, whereas a
        // real ActivityManager reports the tasks actually running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, CertViewActivity.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        CertViewActivity activity = Robolectric.buildActivity(CertViewActivity.class).setup().get();
        idle(3000);
        return activity;
    }

    /** 让主线程与后台线程（设备、网络）都跑完；主线程的时钟随之前进，延时的消息也会执行 */
    public static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
