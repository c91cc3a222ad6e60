/* Small working replacement of the toolsfinal library (not served here): only what this app calls. */
package cn.finalteam.toolsfinal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    /** The device id, or "" when it may not be read. */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** NET_NONE (0), NET_WIFI (1) or NET_MOBILE (2, any other connected network). */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    /** The wifi MAC address, or "" when it may not be read. */
    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }
}
