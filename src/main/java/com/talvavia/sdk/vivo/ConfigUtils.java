/*
 * Reads the vivo channel settings from the app's manifest meta-data for VivoSdk2, which calls
 * these readers when it is constructed and when it initializes. Each reader fetches the
 * ApplicationInfo with GET_META_DATA and looks up one key. A null context returns an empty string
 * or false before any lookup is made. A lookup that throws returns the same fallback. That
 * includes an app with no meta-data block, where metaData is null and the access throws. The
 * string readers also show a short error toast in that case.
 */
package com.talvavia.sdk.vivo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.talvavia.rhsdk.utils.LogHelper;

/**
 * Only static helpers, and nothing is cached, so each call asks the PackageManager again.
 */
public final class ConfigUtils {
    /**
     * Meta-data names that the build must declare on the application element; without them the
     * readers return an empty string.
     */
    private static final String KEY_APP_ID = "TALVAVIA_SDK_VIVO_APP_ID";
    private static final String KEY_CP_ID = "TALVAVIA_SDK_VIVO_CP_ID";
    private static final String KEY_APP_KEY = "TALVAVIA_SDK_VIVO_APP_KEY";
    private static final String KEY_PROTOCOL_URL = "TALVAVIA_SDK_VIVO_PROTOCOL_URL";

    public static String readAppId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Unlike the other string readers, this value is taken as stored, with a default of ""
            // and no trim, so spaces around it in the manifest are kept.
            String id = appInfo.metaData.getString(KEY_APP_ID, "");
            printMsg("vivo appId " + id);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(context, "读取配置异常");
        }
        return "";
    }

    public static String readCpId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // getString without a default gives null for a missing key. The next line maps null to
            // "" and trims, so " 123 " becomes "123".
            String id = appInfo.metaData.getString(KEY_CP_ID);
            id = id == null ? "" : id.trim();
            printMsg("vivo cpId " + id);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(context, "读取配置异常");
        }
        return "";
    }

    public static String readAppKey(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String key = appInfo.metaData.getString(KEY_APP_KEY);
            key = key == null ? "" : key.trim();
            // Only whether a key is present is logged; the key value itself is not written to the
            // log here.
            printMsg("vivo appKey " + (key.length() == 0 ? "empty" : "set"));
            return key;
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(context, "读取配置异常");
        }
        return "";
    }

    public static String readProtocolUrl(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String url = appInfo.metaData.getString(KEY_PROTOCOL_URL);
            url = url == null ? "" : url.trim();
            printMsg("ProtocolUrl " + url);
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(context, "读取配置异常");
        }
        return "";
    }

    public static String readVivoVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // The version comes from a meta-data entry named vivo_union_sdk, not from a TALVAVIA_
            // key.
            String key = appInfo.metaData.getString("vivo_union_sdk");
            key = key == null ? "" : key.trim();
            printMsg("vivo version " + key);
            return key;
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(context, "读取配置异常");
        }
        return "";
    }

    /**
     * Decides whether VivoSdk2 shows its privacy protocol dialog. Unlike the string readers, it
     * shows no toast on failure and just returns false.
     */
    public static boolean showProtocol(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Only an integer value of exactly 1 turns the dialog on. A missing key defaults to 0,
            // and any other number, such as 2, also gives false.
            int code = appInfo.metaData.getInt("TALVAVIA_SDK_VIVO_SHOW_PROTOCOL", 0);
            return code == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every reader logs at error level under this class's simple name.
     */
    private static void printMsg(String msg) {
        LogHelper.e(ConfigUtils.class.getSimpleName(), msg);
    }

    /**
     * Does nothing for a null context, though the readers have already returned early in that
     * case.
     */
    private static void showMsg(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


}
