package com.qihoo.gamehome.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.gamehome.push.client.util.Md5Util;

/**
 * Device identity and the device parameters appended to page and report URLs; SdkInitializer hands
 * in the context the parameterless methods use.
 */
public class DeviceIdUtil {
    private static Context appContext;

    public static void init(Context context) {
        // Only the application context is kept, so an activity passed in is not held for the
        // process's lifetime.
        appContext = context.getApplicationContext();
    }

    /**
     * The IMEI; where the system withholds it (only privileged apps may read it from API 29) the
     * ANDROID_ID stands for it. Never null.
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this throws SecurityException. Any failure falls
            // through to ANDROID_ID.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            Logger.d("DeviceIdUtil", "getImei " + e);
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // ANDROID_ID can also be missing; returning "" keeps the MD5 input non-null.
        return imei == null ? "" : imei;
    }

    /**
     * The device's unique number: the MD5 of the IMEI, as the push user id carries it.
     */
    public static String getDeviceId(Context context) {
        return Md5Util.md5(getImei(context));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Device parameters as a query string (no leading "?" or "&"): m = device id, v = app version
     * code, os = API level.
     */
    public static String getUrlParams() {
        int versionCode = 0;
        try {
            // Needs init first. A failed lookup sends v=0 rather than dropping the parameter.
            versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.d("DeviceIdUtil", "getUrlParams " + e);
        }
        // For example, version code 12 on API 28 gives m=<device id>&v=12&os=28.
        return "m=" + getDeviceId(appContext) + "&v=" + versionCode + "&os=" + Build.VERSION.SDK_INT;
    }

    /**
     * The same device parameters, for the web pages.
     */
    public static String getParams() {
        return getUrlParams();
    }
}
