/*
 * Base class for a channel SDK. initSdk and pay store the game's listeners, and a subclass reports
 * outcomes through the protected on...Callback methods, which forward them to those listeners. It
 * also tracks the login state: onLoginCallback stores the latest LoginResult, a successful logout
 * swaps in a fresh failed one, and getLoginResult exposes it. Lifecycle and login, logout and exit
 * UI are left abstract. The get...Msg methods give default texts that a subclass can use or
 * override.
 */
package com.talvavia.rhsdk.real;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.talvavia.rhsdk.ShunbSdkListener;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayResult;
import com.talvavia.rhsdk.entity.RoleData;
import com.talvavia.rhsdk.real.business.ServerApi;
import com.talvavia.rhsdk.utils.LogHelper;

import org.json.JSONObject;

import java.util.Map;

/**
 * The game SDK's channel base: keeps the game's listeners and hands each result to them. A
 * channel SDK extends it and does the channel's own work.
 */
public abstract class BaseT3Sdk {
    protected Context context;
    protected ServerApi mServerApi;

    private final SDKConfig sdkConfig = new SDKConfig();
    private ShunbSdkListener.InitListener initListener;
    private ShunbSdkListener.PayListener payListener;
    /**
     * Starts as a failed result, so getLoginResult reads as not logged in before any login
     * callback.
     */
    private LoginResult loginResult = new LoginResult();

    public BaseT3Sdk(Context context) {
        this.context = context;
        mServerApi = new ServerApi(context);
    }

    /**
     * onSdkInitCallback, onLoginCallback, onLogoutCallback and onExitCallback all dereference this
     * field, so it must be set before any of them runs.
     */
    public void initSdk(Activity activity, ShunbSdkListener.InitListener initListener) {
        this.initListener = initListener;
    }

    /**
     * Each call replaces the earlier listener, so only the latest pay caller hears onPayCallback.
     */
    public void pay(Activity activity, JSONObject json, ShunbSdkListener.PayListener payListener) {
        this.payListener = payListener;
    }

    public void setRoleInfo(Activity activity, RoleData roleInfo) {
        // Logs only the role id, or null when no role is given.
        printInfo("setRoleInfo " + (roleInfo == null ? null : roleInfo.getRoleId()));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        printInfo("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onEvent(Activity activity, String eventId, Map<String, Object> params) {
        printInfo("onEvent " + eventId + " " + params);
    }

    public void onCustEvent(Activity activity, int eventType) {
        printInfo("onCustEvent " + eventType);
    }

    /** The int meta-data TALVAVIA_SDK_SUB_CHANNEL_ID, 0 when absent. */
    public int getSubChannelId(Context context) {
        // Any failure, such as a null metaData bundle or a failed package lookup, also falls back
        // to 0.
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getInt("TALVAVIA_SDK_SUB_CHANNEL_ID", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent newIntent);

    public abstract void showLogin(Activity activity);

    public abstract void showLogout(Activity activity);

    public abstract void showExit(Activity activity);

    protected void onSdkInitCallBack(InitResult result) {
        initListener.onInit(result);
    }

    protected void onLoginCallback(LoginResult result) {
        // Stored whatever its status, so a failed or cancelled login also replaces an earlier
        // success.
        loginResult = result;
        initListener.onLogin(result);
    }

    protected void onLogoutCallback(LogoutResult result) {
        // Only a successful logout clears the login; a failed one leaves the stored result as it
        // was.
        if (result.isSeccuss()) {
            // A fresh LoginResult is in STATUS_FAIL, so getLoginResult().isSeccuss() turns false
            // after logout.
            loginResult = new LoginResult();
        }
        initListener.onLogout(result);
    }

    protected void onExitCallback(ExitResult result) {
        initListener.onExit(result);
    }

    protected void onPayCallback(PayResult result) {
        payListener.onPay(result);
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public SDKConfig getSDKConfig() {
        return sdkConfig;
    }

    protected String getInitSuccessMsg() {
        return "初始化成功";
    }

    protected String getInitFailMsg() {
        return "初始化失败";
    }

    protected String getLoginCancelMsg() {
        return "取消登录";
    }

    protected String getLogoutSuccessMsg() {
        return "注销成功";
    }

    protected String getExitGameSuccessMsg() {
        return "退出游戏成功";
    }

    protected String getPaySuccessMsg() {
        return "支付成功";
    }

    protected String getPayFailMsg() {
        return "支付失败";
    }

    protected String getPayCancelMsg() {
        return "取消支付";
    }

    protected void printInfo(String msg) {
        // Logs at error level, tagged with the concrete subclass's simple name.
        LogHelper.e(getClass().getSimpleName(), msg);
    }

    protected void showMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
