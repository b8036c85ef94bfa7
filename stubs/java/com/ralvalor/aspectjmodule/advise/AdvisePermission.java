/* Stand-in for the maker's aspectjmodule aspect AdvisePermission (not served): runs a woven method once its permissions are granted. */
package com.ralvalor.aspectjmodule.advise;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.ralvalor.aspectjmodule.annotation.XdjaPermission;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.ArrayList;
import java.util.List;

public class AdvisePermission {
    private static final AdvisePermission INSTANCE = new AdvisePermission();
    private static final int REQUEST_CODE = 100;

    public static AdvisePermission aspectOf() {
        return INSTANCE;
    }

    /**
     * 6.0 以下直接执行方法体；否则向 Activity 申请缺少的权限，结果由该 Activity 的
     * onRequestPermissionsResult 处理。权限齐全时系统不弹框，随即回调全部授予。
     */
    public Object weavePermission(ProceedingJoinPoint joinPoint, XdjaPermission permission) throws Throwable {
        Object target = joinPoint.getThis();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(target instanceof Activity)) {
            return joinPoint.proceed();
        }
        Activity activity = (Activity) target;
        List<String> missing = new ArrayList<>();
        for (String p : permission.permissions()) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            final String[] all = permission.permissions();
            new Handler(Looper.getMainLooper()).post(() ->
                    activity.onRequestPermissionsResult(REQUEST_CODE, all, new int[all.length]));
            return null;
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return null;
    }
}
