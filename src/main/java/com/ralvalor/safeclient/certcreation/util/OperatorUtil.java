/*
 * Reports connectivity and classifies the SIM carrier through ConnectivityManager and
 * TelephonyManager. isNetConnected checks the mobile and Wi-Fi networks, and isWifi checks the
 * active network. isChinaMobile, isChinaUnicom and isChinaTelcome each match the subscriber IMSI
 * against fixed prefixes. When the IMSI is the literal "Unknown", they fall back to the network
 * operator name or numeric code. getType maps the first match to "1", "2" or "3", and every call
 * queries the system services afresh.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

 /**
 * 网络信息判断
 */
public class OperatorUtil {
    /**
     * Log tag used by isChinaTelcome.
     */
    private static final String THIS_FILE = "OperatorUtil";
    /**
     * When the IMSI equals this exact string, the carrier checks fall back to the operator name
     * and the numeric operator code.
     */
    public static final String IMSI_UNKNOWN = "Unknown";
    /**
     * IMSI prefixes are tested with startsWith, so any IMSI that begins with one of these
     * five-digit strings counts.
     */
    public static final String IMSI_CHINA_MOBILE_PREFIX = "46000";
    public static final String IMSI_CHINA_MOBILE2_PREFIX = "46002";
    public static final String IMSI_CHINA_MOBILE3_PREFIX = "46007";
    public static final String IMSI_CHINA_UNICOM_PREFIX = "46001";
    public static final String IMSI_CHINA_UNICOM2_PREFIX = "46006";
    public static final String IMSI_CHINA_TELCOM_PREFIX = "46003";
    public static final String IMSI_CHINA_TELCOM2_PREFIX = "46005";
    public static final String IMSI_CHINA_TELCOM3_PREFIX = "46011";
    /**
     * Compared with the whole network operator name using equals, so case and spacing must match
     * exactly.
     */
    public static final String OPE_NAME_CHINA_MOBILE="CMCC";
    public static final String OPE_NAME_CHINA_UNICOM="CHN-UNICOM";
    public static final String OPE_NAME_CHINA_TELECOM="CHN-CT";

    /**
     * Numeric operator codes are compared whole with equals. Each equals one of the IMSI prefixes
     * above; the telecom one equals IMSI_CHINA_TELCOM3_PREFIX.
     */
    public static final  String OPERATOR_CHINA_MOBILE="46000";
    public static final  String OPERATOR_CHINA_UNICOM="46001";
    public static final  String OPERATOR_CHINA_TELECOM="46011";
    //网络连接
    public static boolean isNetConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean internetState = false;
        // getNetworkInfo can return null for an unsupported type, hence the null checks.
        final NetworkInfo mobNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobNetInfo != null && mobNetInfo.isConnected()) {
            internetState = true;
        }
        // A connected Wi-Fi network also sets the result to true. Only mobile and Wi-Fi are
        // examined, so other transports such as Ethernet leave it false.
        final NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            internetState = true;
        }
        return internetState;
    }
    public static String getType(Context mContext) {
        // Checks run in this order, and each one re-reads the IMSI. For example, a 46002 IMSI
        // gives "1", 46006 gives "2" and 46011 gives "3".
        if (isChinaMobile(mContext)) {
            return "1";
        } else if (isChinaUnicom(mContext)) {
            return "2";
        } else if (isChinaTelcome(mContext)) {
            return "3";
        }
        // A null IMSI, or one with no known prefix, also yields "1".
        return "1";
    }
    public static boolean isChinaMobile(Context mContext) {
        String IMSI = getIMSI(mContext);
        // A null IMSI returns false without trying the operator fallback.
        if (IMSI == null) {
            return false;
        }
        if (IMSI.equals(IMSI_UNKNOWN)) {
            // Example: an "Unknown" IMSI with operator code "46000" returns true even if the
            // operator name differs.
            return getNetworkOperatorName(mContext).equals(OPE_NAME_CHINA_MOBILE) || getNetworkOperator(mContext).equals(OPERATOR_CHINA_MOBILE);
        }
        return IMSI.startsWith(IMSI_CHINA_MOBILE_PREFIX)
                || IMSI.startsWith(IMSI_CHINA_MOBILE2_PREFIX) || IMSI
                .startsWith(IMSI_CHINA_MOBILE3_PREFIX);
    }
    public static boolean isChinaUnicom(Context mContext) {
        String IMSI = getIMSI(mContext);
        if (IMSI == null) {
            return false;
        }

        if (IMSI.equals(IMSI_UNKNOWN)) {
            return getNetworkOperatorName(mContext).equals(OPE_NAME_CHINA_UNICOM) || getNetworkOperator(mContext).equals(OPERATOR_CHINA_UNICOM);
        }

        // Matches IMSIs starting with 46001 or 46006; the IMSI is fetched again for each test.
        return getIMSI(mContext).startsWith(IMSI_CHINA_UNICOM_PREFIX) || getIMSI(mContext).startsWith(IMSI_CHINA_UNICOM2_PREFIX);
    }
    public static boolean isChinaTelcome(Context mContext) {
        String IMSI = getIMSI(mContext);
        if (IMSI == null) {
        	// Unlike the other carrier checks, this one logs each outcome at error level.
        	Log.e(THIS_FILE, "Get no imsi");
        	return false;
        }

        if (IMSI.equals(IMSI_UNKNOWN)) {
        	Log.e(THIS_FILE, "Get imsi:unkown");
        	return getNetworkOperatorName(mContext).equals(OPE_NAME_CHINA_TELECOM) || getNetworkOperator(mContext).equals(OPERATOR_CHINA_TELECOM);
        }
        Log.e(THIS_FILE, "Get imsi: " + IMSI);
        return getIMSI(mContext).startsWith(IMSI_CHINA_TELCOM_PREFIX) || getIMSI(mContext).startsWith(IMSI_CHINA_TELCOM2_PREFIX)
                || getIMSI(mContext).startsWith(IMSI_CHINA_TELCOM3_PREFIX);
    }
    /**
     * 获取IMSI
     */
    private static String getIMSI(Context mContext) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Requires the phone-state permission, and the platform throws SecurityException without
        // it. Returns null when no subscriber ID is available.
        return mTelephonyMgr.getSubscriberId();
    }

    private static String getNetworkOperatorName(Context mContext) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getNetworkOperatorName();
    }

    private static String getNetworkOperator(Context mContext) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getNetworkOperator();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks only at the active network. It returns false when the service or the active
        // network is null, and true only for Wi-Fi.
        return cm != null && cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }
    @SuppressWarnings("unused")
    private static String getHostAddress(String host) {
        if (host == null)
            return null;
        try {
            InetAddress address = InetAddress.getByName(host);
            if (address == null)
                return null;
            else {
                return address.getHostAddress();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }
}
