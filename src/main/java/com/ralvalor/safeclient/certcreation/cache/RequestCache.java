/*
 * One eagerly created, process-wide store for state shared during a certificate application: a map
 * from card number to device type, the list item identifier and the submit time. Nothing is
 * persisted, so all values are lost when the process ends.
 */
package com.ralvalor.safeclient.certcreation.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请证书过程中的内存缓存
 */
public class RequestCache {

    private static final RequestCache INSTANCE = new RequestCache();

    // 卡号 -> 设备类型
    private final Map<String, Integer> types = new HashMap<>();
    // 发起申请的列表项标识
    private String object;
    // 提交申请的时间
    private long time;

    private RequestCache() {
    }

    public static RequestCache getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any type already stored for the same card number.
     */
    public synchronized void putType(String cardID, int type) {
        types.put(cardID, type);
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
