/*
 * Stand-in for the Vivo union SDK (a sign-in and billing service no registry serves), only the
 * members the channel adapter calls. It answers from the call's own input and from the values set
 * below: login signs in the account that was set (none: the user cancels), the real-name info and
 * channel come from that setting, exit confirms or cancels as set, and pay answers unpaid unless a
 * test sets another code. The report, query and privacy calls record what they were given.
 * Callbacks run at once, on the caller's thread.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionSDK {
    /** The pay answer when no other code is set: unpaid, a failure. */
    public static final int PAY_UNPAID = -2;

    private static VivoAccountCallback accountCallback;
    private static String userName;
    private static String openId;
    private static String authToken;
    /** The signed-in user's real-name state; null makes the real-name query fail. */
    public static Boolean realName;
    public static int age;
    public static String channel;
    public static boolean exitConfirm;
    private static int payCode;
    private static int transNo;

    public static int privacyAgreed;
    public static int exitDialogs;
    public static int logins;
    public static final List<String[]> loginReports = new ArrayList<>();
    public static final List<String> missOrderQueries = new ArrayList<>();
    public static final List<VivoRoleInfo> roleInfos = new ArrayList<>();
    public static final List<VivoPayInfo> payInfos = new ArrayList<>();
    public static final List<String> completedOrders = new ArrayList<>();

    /** Forgets the account, the settings and all that was recorded. */
    public static void reset() {
        accountCallback = null;
        setAccount(null, null, null);
        realName = true;
        age = 18;
        channel = "vivo";
        exitConfirm = true;
        payCode = PAY_UNPAID;
        transNo = 0;
        privacyAgreed = 0;
        exitDialogs = 0;
        logins = 0;
        loginReports.clear();
        missOrderQueries.clear();
        roleInfos.clear();
        payInfos.clear();
        completedOrders.clear();
    }

    static {
        reset();
    }

    /** The account that the next login signs in; a null openId makes the user cancel. */
    public static void setAccount(String userName, String openId, String authToken) {
        VivoUnionSDK.userName = userName;
        VivoUnionSDK.openId = openId;
        VivoUnionSDK.authToken = authToken;
    }

    /** The code that the next payments answer with. */
    public static void setPayCode(int code) {
        payCode = code;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void onPrivacyAgreed(Activity activity) {
        privacyAgreed++;
    }

    public static void login(Activity activity) {
        logins++;
        if (openId == null) {
            accountCallback.onVivoAccountLoginCancel();
        } else {
            accountCallback.onVivoAccountLogin(userName, openId, authToken);
        }
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        if (realName == null) {
            callback.onGetRealNameInfoFailed();
        } else {
            callback.onGetRealNameInfoSucc(realName, age);
        }
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult(channel);
    }

    public static void reportLoginResult(Context context, String code, String msg) {
        loginReports.add(new String[]{code, msg});
    }

    public static void queryMissOrderResult(String openId) {
        missOrderQueries.add(openId);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        roleInfos.add(roleInfo);
    }

    public static void reportOrderComplete(List<String> transNos) {
        completedOrders.addAll(transNos);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        exitDialogs++;
        if (exitConfirm) {
            callback.onExitConfirm();
        } else {
            callback.onExitCancel();
        }
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        payInfos.add(payInfo);
        callback.onVivoPayResult(payCode, new OrderResultInfo(payInfo.get("cpOrderNo"),
                "vivo-trans-" + (++transNo), String.valueOf(payCode)));
    }

    public static void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payType) {
        payV2(activity, payInfo, callback);
    }
}
