/*
 * Adapts the vivo union SDK to the BaseT3Sdk channel contract, using the settings ConfigUtils
 * reads. Init, login, logout, exit, role reporting and payment all go through VivoUnionSDK, and
 * their results reach the game through the base-class callbacks. initSdk waits on a background
 * thread until the application reports it has finished initializing. Then, on the main thread, it
 * either shows a one-time privacy dialog or reports success at once. A login runs the vivo login,
 * then a real-name check, then the channel lookup, then the game-server login. Payment needs role
 * data stored by setRoleInfo after a successful login.
 */
package com.talvavia.sdk.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.talvavia.rhsdk.ShunBSDKApplication;
import com.talvavia.rhsdk.ShunbSdkListener;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayResult;
import com.talvavia.rhsdk.entity.RoleData;
import com.talvavia.rhsdk.real.BaseT3Sdk;
import com.talvavia.rhsdk.real.business.entity.params.LoginParams;
import com.talvavia.rhsdk.real.business.entity.result.LoginResult0;
import com.talvavia.rhsdk.real.http.HttpCallback;
import com.talvavia.rhsdk.real.ui.dialog.ProtocolDialog;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VivoSdk2 extends BaseT3Sdk {

    /**
     * Set in initSdk before the account callback is registered, because that callback passes it to
     * getRealNameInfo.
     */
    private Activity activity;
    /**
     * The current account's vivo openId, set on each vivo login. It is used as the server-login
     * uid, as the openId in role reports and as the key for missed-order queries.
     */
    private String uid;
    private String appId = "";
    private String cpId = "";
    private String appKey = "";
    private String vivoVersion = "";

    /**
     * The last role passed to setRoleInfo after a successful login. pay refuses to start while
     * this is null.
     */
    private RoleData mRoleInfo = null;

    private ProtocolDialog mProtocolDialog;
    private SharedPreferences spf;
    private Handler handler;
    /**
     * This preference stays true until the user accepts the protocol dialog, so the dialog is only
     * offered until it is accepted.
     */
    private final String KEY_SHOW_PROTOCOL = "showProtocolFlag";

    /**
     * All vivo settings are read once here. Only readVivoVersion is called again later, in
     * setRoleInfo.
     */
    public VivoSdk2(Context context) {
        super(context);
        appId = ConfigUtils.readAppId(context);
        cpId = ConfigUtils.readCpId(context);
        appKey = ConfigUtils.readAppKey(context);
        // The file name is the package name plus _vivo_sdk, for example com.example.game_vivo_sdk.
        // It holds only the protocol flag.
        spf = context.getSharedPreferences(context.getPackageName() + "_vivo_sdk", Context.MODE_PRIVATE);
        vivoVersion = ConfigUtils.readVivoVersion(context);
        // Main-thread handler that moves the post-init step off the polling thread, because the
        // dialog and the init callbacks run UI code.
        handler = new Handler(Looper.getMainLooper());

        printInfo("vivo cpId " + cpId);
        printInfo("vivo appId " + appId);
        printInfo("vivo appKey " + (appKey.length() == 0 ? "empty" : "set"));
        printInfo("vivo version " + vivoVersion);
    }

    /**
     * Returns at once. The init result is delivered later, from doAfterInit, after the application
     * has reported that its own init is finished.
     */
    @Override
    public void initSdk(final Activity activity, ShunbSdkListener.InitListener initlistener) {
        super.initSdk(activity, initlistener);
        this.activity = activity;

        //vivo注册登录监听
        VivoUnionSDK.registerAccountCallback(activity, mVivoAccountCallback);

        //等待应用初始化完成后再在主线程继续
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls once per second. The cast requires the application class to be a
                // ShunBSDKApplication; any other class makes this thread fail with a
                // ClassCastException.
                boolean doFlag = true;
                while (doFlag) {
                    ShunBSDKApplication sapp = (ShunBSDKApplication) activity.getApplication();
                    if (!sapp.isInitFinished()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        // Posts to the main thread and clears the flag, so the polling thread ends
                        // after exactly one post.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                doAfterInit(activity);
                            }
                        });
                        doFlag = false;
                    }
                }
            }
        }).start();

    }

    /**
     * Both the accept path and the no-dialog path call onPrivacyAgreed before reporting success.
     * This tells the vivo SDK that privacy was accepted before the game goes on.
     */
    private void doAfterInit(Activity activity) {
        printInfo("doAfterInit");
        boolean showProtocolFlag = ConfigUtils.showProtocol(activity);
        // The dialog appears only when the manifest turns it on and the user has not accepted it
        // yet. For example, a manifest flag of 1 with no stored preference shows it, while a flag
        // of 0 skips it even on first run.
        if (showProtocolFlag && spf.getBoolean(KEY_SHOW_PROTOCOL, true)) {
            // The dialog and its listeners are built once and reused if doAfterInit runs again.
            if (mProtocolDialog == null) {
                mProtocolDialog = new ProtocolDialog(activity);
                mProtocolDialog.setBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // commit writes synchronously, so the accepted state is saved before
                        // success is reported.
                        spf.edit().putBoolean(KEY_SHOW_PROTOCOL, false).commit();
                        InitResult initResult = new InitResult();
                        initResult.setSeccuss().setErrorMsg(getInitSuccessMsg());
                        VivoUnionSDK.onPrivacyAgreed(activity);
                        onSdkInitCallBack(initResult);
                    }
                }).setBtnCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining reports init failure and leaves the preference unchanged, so
                        // the dialog is shown again the next time doAfterInit runs.
                        InitResult initResult = new InitResult();
                        initResult.setFail().setErrorMsg(getInitFailMsg());
                        onSdkInitCallBack(initResult);
                    }
                });

            }
            mProtocolDialog.show();
        } else {
            InitResult initResult = new InitResult();
            initResult.setSeccuss().setErrorMsg(getInitSuccessMsg());
            VivoUnionSDK.onPrivacyAgreed(activity);
            onSdkInitCallBack(initResult);
        }
    }


    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onCustEvent(Activity activity, int eventType) {
        super.onCustEvent(activity, eventType);
    }

    @Override
    public void onEvent(Activity activity, String eventId, Map<String, Object> params) {
        super.onEvent(activity, eventId, params);
    }

    /**
     * After a successful login this switches accounts. The user must confirm the vivo exit dialog
     * before a fresh login starts; cancelling keeps the current account.
     */
    @Override
    public void showLogin(final Activity activity) {
        //自动首次登录和切换账号
        if (getLoginResult().isSeccuss()) {
            VivoUnionSDK.exit(activity, new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    printInfo("showLogin onLogoutCancel");
                }

                @Override
                public void onExitConfirm() {
                    VivoUnionSDK.login(activity);
                }
            });
        } else {
            VivoUnionSDK.login(activity);
        }
    }

    /**
     * Logout reaches the game only after the user confirms the vivo exit dialog. Cancelling is
     * only logged, and no logout callback is sent.
     */
    @Override
    public void showLogout(Activity activity) {
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                printInfo("showLogout onLogoutCancel");
            }

            @Override
            public void onExitConfirm() {
                LogoutResult logoutResult = new LogoutResult();
                logoutResult.setSeccuss().setErrorMsg(getLogoutSuccessMsg());
                onLogoutCallback(logoutResult);
            }
        });
    }

    @Override
    public void showExit(Activity activity) {
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                printInfo("showExit onExitCancel");
            }

            @Override
            public void onExitConfirm() {
                ExitResult exitResult = new ExitResult();
                exitResult.setSeccuss().setErrorMsg(getExitGameSuccessMsg());
                onExitCallback(exitResult);
            }
        });
    }

    /**
     * Checks that role data exists and that the amount is positive, then builds a VivoPayInfo from
     * the order JSON and starts payment. Failed checks are reported through onPayCallback rather
     * than thrown.
     */
    @Override
    public void pay(Activity activity, JSONObject json, ShunbSdkListener.PayListener payListener) {
        super.pay(activity, json, payListener);
        // A null order returns without any pay callback.
        if (null == json) {
            return;
        }
        //判断角色数据是否已经传递
        if (mRoleInfo == null) {
            PayResult payResult = new PayResult();
            payResult.setFail();
            payResult.setErrorMsg(getPayFailMsg() + " 请在登录成功后把角色数据上报后再进行支付操作");
            onPayCallback(payResult);
            return;
        }
        //单位分
        int money = json.optInt("orderAmount", 0);
        // orderAmount is in fen. A missing or non-numeric value becomes 0 and is rejected. For
        // example, 600 passes and is sent as "600", while 0 or -5 fails.
        if (money <= 0) {
            PayResult payResult = new PayResult();
            payResult.setFail();
            payResult.setErrorMsg(getPayFailMsg() + " 最少支付 1 分");
            onPayCallback(payResult);
            return;
        }
        // Missing fields come back from optString as empty strings and are passed on unchanged.
        // The signature is taken from the order JSON; nothing here computes it.
        String cpOrderNumber = json.optString("cpOrderNumber");
        String productName = json.optString("productName");
        String productDesc = json.optString("productDesc");
        String vivoSignature = json.optString("vivoSignature");
        String notifyUrl = json.optString("notifyUrl");
        String extInfo = json.optString("extInfo");

        // Role fields in the pay request come from the order JSON, not from mRoleInfo, which
        // serves only as the check above.
        int balance = json.optInt("balance", 0);
        int vip = json.optInt("vip", 0);
        int level = json.optInt("level", 0);
        String party = json.optString("party");
        String roleId = json.optString("roleId");
        String roleName = json.optString("roleName");
        String serverName = json.optString("serverName");

        String payExtUid = json.optString("extuid");
        String expireTime = json.optString("expireTime");
        // The appId sent to vivo is the one in the order JSON. The appId field read from the
        // manifest is only logged beside it.
        String payAppId = json.optString("appId");
        printInfo("appId0 " + appId);
        printInfo("extUid0 " + uid);

        //TODO 如果参数未传递, 这里的默认填充值要注意
        printInfo("appId " + payAppId);
        printInfo("extUid " + payExtUid);
        printInfo("cpOrderNumber " + cpOrderNumber);
        printInfo("productName " + productName);
        printInfo("money " + money);
        printInfo("productDesc " + productDesc);
        printInfo("vivoSignature " + vivoSignature);
        printInfo("notifyUrl " + notifyUrl);
        printInfo("extInfo " + extInfo);
        printInfo("balance " + balance);
        printInfo("vip " + vip);
        printInfo("level " + level);
        printInfo("party " + party);
        printInfo("roleId " + roleId);
        printInfo("roleName " + roleName);
        printInfo("serverName " + serverName);
        printInfo("expireTime " + expireTime);
        printInfo("==================支付参数1=====================");
        printInfo("appId " + payAppId);
        printInfo("extUid " + payExtUid);
        printInfo("cpOrderNumber " + cpOrderNumber);
        printInfo("productName " + productName);
        printInfo("money " + money);
        printInfo("productDesc " + productDesc);
        printInfo("vivoSignature " + vivoSignature);
        printInfo("notifyUrl " + notifyUrl);
        printInfo("extInfo " + extInfo);
        printInfo("balance " + balance);
        printInfo("vip " + vip);
        printInfo("level " + level);
        printInfo("party " + party);
        printInfo("roleId " + roleId);
        printInfo("roleName " + roleName);
        printInfo("serverName " + serverName);
        printInfo("expireTime " + expireTime);
        printInfo("==============================================");


        // Numbers are turned into strings with + "", so a balance of 0 is sent as "0".
        VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                .setAppId(payAppId) //游戏id
                .setCpOrderNo(cpOrderNumber) // cp订单号
                .setProductName(productName) //商品名称
                .setProductDesc(productDesc) //商品描述
                .setOrderAmount(money + "") //支付金额，单位分
                .setVivoSignature(vivoSignature) //下单参数签名
                .setExtUid(payExtUid) //cp方用户唯一标识
                .setExtInfo(extInfo) //自定义透传参数
                .setNotifyUrl(notifyUrl) //cp方支付结果后台回调地址

                .setBalance(balance + "") //角色余额
                .setVipLevel(vip + "") //角色vip等级
                .setRoleLevel(level + "") //角色等级
                .setParty(party)  //所属帮派
                .setRoleId(roleId) //角色 id
                .setRoleName(roleName) // 角色名
                .setServerName(serverName) //游戏服务器区服
                .build();
        printInfo("==================支付参数2=====================");
        printInfo(vivoPayInfo.toString());
        printInfo("==============================================");
        // A payType of 3 makes toPay call payV2.
        toPay(activity, vivoPayInfo, 3);//TODO 支付方式
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onResume(Activity context) {
    }

    @Override
    public void onPause(Activity context) {
    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public int getSubChannelId(Context context) {
        return super.getSubChannelId(context);
    }

    /**
     * 角色信息暂存
     */
    @Override
    public void setRoleInfo(Activity activity, RoleData roleInfo) {
        // The base class gets the role even when no login has succeeded. Only the local storage
        // and the vivo reporting below are skipped.
        super.setRoleInfo(activity, roleInfo);
        if (!getLoginResult().isSeccuss()) {
            showMsg("请在登录成功后上报角色数据");
            return;
        }
        // This is stored before the null check, so passing null clears the stored role and later
        // pay calls fail the role check.
        this.mRoleInfo = roleInfo;

        if (roleInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("version=" + ConfigUtils.readVivoVersion(context) + "&")
                    .append("openId=" + this.uid + "&")
                    .append("balance=" + roleInfo.getBalance() + "&")
                    .append("vip=" + (int) roleInfo.getVip() + "&")
                    .append("level=" + (int) roleInfo.getRoleLevel() + "&")
                    .append("party=" + roleInfo.getPartyName() + "&")
                    .append("roleId=" + roleInfo.getRoleId() + "&")
                    .append("roleName=" + roleInfo.getRoleName() + "&")
                    .append("serverName=" + roleInfo.getZoneName())
            ;
            // The attach JSON holds the raw role values and re-reads the version from the
            // manifest. The VivoRoleInfo below casts the level to int instead.
            JSONObject json = new JSONObject();
            try {
                json.put("version", ConfigUtils.readVivoVersion(context));
                json.put("openId", this.uid);
                json.put("balance", roleInfo.getBalance());
                json.put("vip", roleInfo.getVip());
                json.put("level", roleInfo.getRoleLevel());
                json.put("party", roleInfo.getPartyName());
                json.put("roleId", roleInfo.getRoleId());
                json.put("roleName", roleInfo.getRoleName());
                json.put("serverName", roleInfo.getZoneName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            getSDKConfig().setChannelAttach(json.toString());

            // The role level is cast to int before it becomes a string, so a level of 12.0 is
            // reported as "12". The "" prefix turns the ids into Strings.
            VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(
                    "" + roleInfo.getRoleId(),//角色ID
                    "" + (int) roleInfo.getRoleLevel(),//角色等级
                    roleInfo.getRoleName(),//角色名称
                    "" + roleInfo.getZoneId(),//角色所属服务器ID
                    roleInfo.getZoneName());//角色所属服务器名称
            VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
        }
    }

    /**
     * Registered with VivoUnionSDK in initSdk. Login goes on only for accounts with real-name
     * verification, and each login outcome, including cancel, ends in onLoginCallback.
     */
    private VivoAccountCallback mVivoAccountCallback = new VivoAccountCallback() {

        @Override
        public void onVivoAccountLogin(final String userName, String openId, final String authToken) {
            printInfo("onVivoAccountLogin====" + userName + " " + openId);
            // uid is set before the real-name check, so it holds the new openId even if the login
            // is rejected later.
            uid = openId;
            //检查实名认证
            VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
                @Override
                public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                    printInfo("onGetRealNameInfoSucc " + isRealName + " " + age);
                    //只有已实名的用户才继续登录
                    if (isRealName) {
                        toLoginRHSDK(userName, uid, authToken);
                    } else {
                        LoginResult loginResult = new LoginResult().setFail();
                        loginResult.setErrorMsg("未实名认证");
                        onLoginCallback(loginResult);
                    }
                }

                @Override
                public void onGetRealNameInfoFailed() {
                    printInfo("onGetRealNameInfoFailed ");
                    LoginResult loginResult = new LoginResult().setFail();
                    loginResult.setErrorMsg("获取实名认证信息失败");
                    onLoginCallback(loginResult);
                }
            });
        }

        @Override
        public void onVivoAccountLogout(int i) {
            // A vivo-side logout is only logged; no logout result is sent to the game from here.
            printInfo("onVivoAccountLogout " + i);
        }

        @Override
        public void onVivoAccountLoginCancel() {
            //用户取消登录
            LoginResult loginResult = new LoginResult();
            // A cancelled login uses setChannel, the same status setter pay uses for a cancelled
            // payment, not setFail.
            loginResult.setChannel().setErrorMsg(getLoginCancelMsg());
            onLoginCallback(loginResult);
        }
    };

    /**
     * Reads the vivo channel string, then logs into the game server with the openId as uid and an
     * ext JSON holding the token and the channel. The server result goes both to vivo and to the
     * game.
     */
    private void toLoginRHSDK(String userName, String openId, String authToken) {

        //读取渠道号后登录整体系统
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String channel) {
                uid = openId;
                JSONObject json = new JSONObject();
                try {
                    json.put("token", authToken);
                    json.put("channel", channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoginParams loginParams = new LoginParams();
                loginParams
                        .setUid(uid)
                        .setExt(json.toString())
                        .setUserName(userName)
                        .setPf("")
                        .setNickName(null)
                        .setAvatar("");
                mServerApi.login(loginParams, new HttpCallback<LoginResult0>() {
                    @Override
                    public void callback(LoginResult0 result) {
                        // After a successful server login, vivo is asked to deliver again any
                        // unfinished orders for this uid, so they can be completed.
                        if (result.isSeccuss()) {
                            //查询未达到的订单，帮助cp补单
                            VivoUnionSDK.queryMissOrderResult(uid);
                        }
                        // Success is reported to vivo as code "0" with an empty message. A failure
                        // sends the server code as a string, so 1001 becomes "1001", along with
                        // the server's message.
                        VivoUnionSDK.reportLoginResult(context, result.isSeccuss() ? "0" : ("" + result.getCode()), !result.isSeccuss() ? result.getMsg() : "");  //上报登录的结果，0代表登录成功
                        onLoginCallback(result);
                    }
                });
            }
        });

    }

    /**
     * A payType of 1 or 2 is passed to payNowV2. Any other value uses payV2 without a type.
     */
    private void toPay(Activity activity, VivoPayInfo payInfo, int payType) {
        if (payType == 1 || payType == 2) {
            VivoUnionSDK.payNowV2(activity, payInfo, new MyVivoPayCallback(activity), payType);
        } else {
            VivoUnionSDK.payV2(activity, payInfo, new MyVivoPayCallback(activity));
        }
    }


    //VIVO专用的支付回调
    private class MyVivoPayCallback implements VivoPayCallback {
        private Activity activity;

        public MyVivoPayCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
            printInfo("onVivoPayResult: " + orderResultInfo.getTransNo());
            printInfo("CpOrderNumber: " + orderResultInfo.getCpOrderNumber());
            printInfo("code: " + code + " " + orderResultInfo.getResultCode());
            // Maps vivo's result code to a game pay result: 0 is success, -1 is cancel, -100 is
            // unknown, and any other code is failure.
            PayResult payResult = new PayResult();
            if (code == 0) {//支付成功
                payResult.setSeccuss();
                payResult.setErrorMsg(getPaySuccessMsg());
                onPayCallback(payResult);
                // The successful transaction number is reported to vivo as complete after the game
                // has been told of the success.
                List<String> transNos = new ArrayList<>();
                transNos.add(orderResultInfo.getTransNo());
                VivoUnionSDK.reportOrderComplete(transNos);
            } else if (code == -1) {//取消支付
                payResult.setChannel();
                payResult.setErrorMsg(getPayCancelMsg());
                onPayCallback(payResult);
            } else if (code == -100) {//未知状态
                // The game is told an unknown outcome failed. vivo is still asked to deliver
                // missed orders for the current uid again, so a payment that did go through can
                // still be completed.
                showMsg("未知状态，请查询订单");
                //查询订单，进行订单补偿
                VivoUnionSDK.queryMissOrderResult(uid);
                payResult.setFail();
                payResult.setErrorMsg(getPayFailMsg() + " 未知状态，请查询订单");
                onPayCallback(payResult);
            } else {//其他为支付失败
                payResult.setFail();
                payResult.setErrorMsg(getPayFailMsg());
                onPayCallback(payResult);
            }
        }
    }
}
