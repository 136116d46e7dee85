/*
 * Drives the channel SDK through Game and checks both what the game's listeners hear and what
 * reached VivoUnionSDK's static records. Each test gets a fresh Game in setUp. appInfo edits the
 * installed meta-data, which the SDK reads again, so a test can remove or change settings.
 * loggedIn and pay supply shared preconditions, and pay tests report a role before paying.
 */
package com.talvavia.sdk.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;

import com.talvavia.rhsdk.entity.BaseResult;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayResult;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VivoSdk2Test {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
    }

    /**
     * Returns the live ApplicationInfo that the package manager serves, so changing its metaData
     * changes what ConfigUtils, getSubChannelId and ServerApi read next.
     */
    private ApplicationInfo appInfo() {
        return shadowOf(game.activity.getPackageManager())
                .getInternalMutablePackageInfo(game.activity.getPackageName()).applicationInfo;
    }

    private void loggedIn() throws Exception {
        game.init(true);
        // The calling test only goes on once init and then login have both succeeded.
        assertTrue(game.login("open-1", "vivo-token").isSeccuss());
    }

    private PayResult pay(int vivoCode) throws Exception {
        // The code that VivoUnionSDK's pay answers with; payFollowsVivosAnswer expects 0, -1 and
        // -100 to give success, cancel and fail.
        VivoUnionSDK.setPayCode(vivoCode);
        game.sdk.pay(game.activity, Game.order(600), game);
        return game.next();
    }

    @Test
    public void configReadsTheManifest() {
        assertEquals("vivo-app-id", ConfigUtils.readAppId(game.activity));
        assertEquals("vivo-cp-id", ConfigUtils.readCpId(game.activity));
        assertEquals("vivo-app-key", ConfigUtils.readAppKey(game.activity));
        assertEquals("v4.7.4", ConfigUtils.readVivoVersion(game.activity));
        assertTrue(ConfigUtils.showProtocol(game.activity));
    }

    @Test
    public void withoutMetaDataReadersGiveEmptyAndToast() {
        // With metaData null, every reader falls back to empty or false.
        appInfo().metaData = null;
        assertEquals("", ConfigUtils.readAppId(game.activity));
        assertEquals("", ConfigUtils.readCpId(game.activity));
        assertEquals("", ConfigUtils.readAppKey(game.activity));
        assertEquals("", ConfigUtils.readProtocolUrl(game.activity));
        assertEquals("", ConfigUtils.readVivoVersion(game.activity));
        assertFalse(ConfigUtils.showProtocol(game.activity));
        // Expects five toasts from the six reader calls, the latest carrying the config-read error
        // text.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("读取配置异常", ShadowToast.getTextOfLatestToast());
        // BaseT3Sdk's catch turns the failure on the null metaData into 0.
        assertEquals(0, game.sdk.getSubChannelId(game.activity));
    }

    @Test
    public void agreedProtocolInitsAndIsKept() throws Exception {
        assertTrue(game.init(true).isSeccuss());
        assertTrue(game.sawDialog);
        assertEquals(1, VivoUnionSDK.privacyAgreed);
        // A second init shows no dialog, so the agreement is kept across calls.
        assertTrue(game.init(true).isSeccuss());
        assertFalse(game.sawDialog);
    }

    @Test
    public void refusedProtocolFailsAndAsksAgain() throws Exception {
        InitResult refused = game.init(false);
        assertEquals(BaseResult.STATUS_FAIL, refused.getStatus());
        // The refusal message equals the text of getInitFailMsg.
        assertEquals("初始化失败", refused.getMsg());
        assertEquals(0, VivoUnionSDK.privacyAgreed);
        // After a refusal, the next init shows the dialog again.
        game.init(false);
        assertTrue(game.sawDialog);
    }

    @Test
    public void withoutProtocolFlagInitSucceedsAtOnce() throws Exception {
        // Without the show-protocol flag, init succeeds with no dialog, and privacyAgreed still
        // reaches 1.
        appInfo().metaData.remove("TALVAVIA_SDK_VIVO_SHOW_PROTOCOL");
        assertTrue(game.init(true).isSeccuss());
        assertFalse(game.sawDialog);
        assertEquals(1, VivoUnionSDK.privacyAgreed);
    }

    @Test
    public void loginGoesThroughVivoAndTheServer() throws Exception {
        loggedIn();
        assertTrue(game.sdk.getLoginResult().isSeccuss());
        // A successful login reports code "0" and records one miss-order query for the open id.
        assertEquals("0", VivoUnionSDK.loginReports.get(0)[0]);
        assertEquals(Collections.singletonList("open-1"), VivoUnionSDK.missOrderQueries);
    }

    @Test
    public void loginNeedsARealNamedUser() throws Exception {
        game.init(true);
        // realName false and null fail with different messages, and neither sends a login report.
        VivoUnionSDK.realName = false;
        assertEquals("未实名认证", game.login("open-1", "vivo-token").getMsg());
        VivoUnionSDK.realName = null;
        LoginResult failed = game.login("open-1", "vivo-token");
        assertEquals(BaseResult.STATUS_FAIL, failed.getStatus());
        assertEquals("获取实名认证信息失败", failed.getMsg());
        assertTrue(VivoUnionSDK.loginReports.isEmpty());
    }

    @Test
    public void cancelledLoginIsACancel() throws Exception {
        game.init(true);
        // A null account takes the cancel path: STATUS_CANCEL, which setChannel sets, with the
        // text of getLoginCancelMsg.
        LoginResult cancelled = game.login(null, null);
        assertEquals(BaseResult.STATUS_CANCEL, cancelled.getStatus());
        assertEquals("取消登录", cancelled.getMsg());
    }

    @Test
    public void serverRefusalIsReportedToVivo() throws Exception {
        game.init(true);
        // With an empty token LoginServer answers 1002, and the same code and message go to
        // VivoUnionSDK's login report.
        LoginResult refused = game.login("open-1", "");
        assertEquals(BaseResult.STATUS_FAIL, refused.getStatus());
        assertEquals("1002", VivoUnionSDK.loginReports.get(0)[0]);
        assertEquals(refused.getMsg(), VivoUnionSDK.loginReports.get(0)[1]);
        assertTrue(VivoUnionSDK.missOrderQueries.isEmpty());
        // The stored login state stays unsuccessful after this refused login.
        assertFalse(game.sdk.getLoginResult().isSeccuss());
    }

    @Test
    public void unreachableServerFailsTheLogin() throws Exception {
        game.init(true);
        // Nothing is expected to listen on port 1, so post throws and ServerApi reports code -1.
        appInfo().metaData.putString("TALVAVIA_SDK_SERVER_URL", "http://127.0.0.1:1");
        LoginResult failed = game.login("open-1", "vivo-token");
        assertEquals(BaseResult.STATUS_FAIL, failed.getStatus());
        assertEquals(-1, failed.getCode());
    }

    @Test
    public void switchingAccountAsksVivoToExitFirst() throws Exception {
        loggedIn();
        VivoUnionSDK.exitConfirm = false;
        // With the exit unconfirmed, showLogin while logged in yields no result and no second
        // login.
        game.sdk.showLogin(game.activity);
        assertTrue(game.quiet());
        assertEquals(1, VivoUnionSDK.logins);
        VivoUnionSDK.exitConfirm = true;
        assertTrue(game.login("open-2", "vivo-token").isSeccuss());
        // One exit dialog each for the declined switch and the confirmed one.
        assertEquals(2, VivoUnionSDK.exitDialogs);
        assertEquals(2, VivoUnionSDK.logins);
    }

    @Test
    public void roleReportAfterLoginFillsTheChannelAttach() throws Exception {
        loggedIn();
        game.sdk.setRoleInfo(game.activity, Game.role());
        // The channel attach is a JSON string built from the login's open id and the reported
        // role.
        JSONObject attach = new JSONObject(game.sdk.getSDKConfig().getChannelAttach());
        assertEquals("open-1", attach.getString("openId"));
        assertEquals("r1", attach.getString("roleId"));
        assertEquals("一区", attach.getString("serverName"));
        assertEquals("v4.7.4", attach.getString("version"));
        // The level 12.7 from Game.role arrives as "12", and zoneId as serviceAreaId.
        assertEquals("12", VivoUnionSDK.roleInfos.get(0).roleLevel);
        assertEquals("z1", VivoUnionSDK.roleInfos.get(0).serviceAreaId);
    }

    @Test
    public void roleReportBeforeLoginIsRefusedSoPayIsToo() throws Exception {
        game.init(true);
        game.sdk.setRoleInfo(game.activity, Game.role());
        // A role reported before login is refused with a toast, and nothing reaches VivoUnionSDK.
        assertEquals("请在登录成功后上报角色数据", ShadowToast.getTextOfLatestToast());
        assertTrue(VivoUnionSDK.roleInfos.isEmpty());
        game.login("open-1", "vivo-token");
        // Code 0 would pay, but without a role reported after login the pay fails before any pay
        // info is sent.
        PayResult refused = pay(0);
        assertEquals(BaseResult.STATUS_FAIL, refused.getStatus());
        assertTrue(VivoUnionSDK.payInfos.isEmpty());
    }

    @Test
    public void payGoesToVivoWhichAnswersUnpaid() throws Exception {
        loggedIn();
        game.sdk.setRoleInfo(game.activity, Game.role());
        game.sdk.pay(game.activity, Game.order(600), game);
        PayResult unpaid = game.next();
        assertEquals(BaseResult.STATUS_FAIL, unpaid.getStatus());
        assertEquals("600", VivoUnionSDK.payInfos.get(0).get("orderAmount"));
        assertEquals("cp-1", VivoUnionSDK.payInfos.get(0).get("cpOrderNo"));
        // Without a setPayCode call the pay is unpaid and no order completes; the order's amount
        // and cpOrderNumber show up as orderAmount and cpOrderNo.
        assertTrue(VivoUnionSDK.completedOrders.isEmpty());
    }

    @Test
    public void payRefusesNoOrderAndTooSmallAmounts() throws Exception {
        loggedIn();
        game.sdk.setRoleInfo(game.activity, Game.role());
        game.sdk.pay(game.activity, null, game);
        // A null order produces no callback at all.
        assertTrue(game.quiet());
        game.sdk.pay(game.activity, Game.order(0), game);
        // An amount of 0 is refused before reaching VivoUnionSDK, with a message ending in the
        // minimum-amount text.
        PayResult refused = game.next();
        assertEquals(BaseResult.STATUS_FAIL, refused.getStatus());
        assertTrue(refused.getMsg().endsWith("最少支付 1 分"));
        assertTrue(VivoUnionSDK.payInfos.isEmpty());
    }

    @Test
    public void payFollowsVivosAnswer() throws Exception {
        loggedIn();
        game.sdk.setRoleInfo(game.activity, Game.role());
        assertTrue(pay(0).isSeccuss());
        assertEquals(Collections.singletonList("vivo-trans-1"), VivoUnionSDK.completedOrders);
        assertEquals(BaseResult.STATUS_CANCEL, pay(-1).getStatus());
        PayResult unknown = pay(-100);
        assertEquals(BaseResult.STATUS_FAIL, unknown.getStatus());
        assertTrue(unknown.getMsg().endsWith("未知状态，请查询订单"));
        assertEquals("未知状态，请查询订单", ShadowToast.getTextOfLatestToast());
        // The count of 2 includes the query from login; completedOrders stays at 1, so only the
        // successful pay completes an order.
        assertEquals(2, VivoUnionSDK.missOrderQueries.size());
        assertEquals(1, VivoUnionSDK.completedOrders.size());
    }

    @Test
    public void confirmedLogoutEndsTheLogin() throws Exception {
        loggedIn();
        game.sdk.showLogout(game.activity);
        LogoutResult logout = game.next();
        assertTrue(logout.isSeccuss());
        // A confirmed logout clears the stored login, and logging in again then succeeds.
        assertFalse(game.sdk.getLoginResult().isSeccuss());
        assertTrue(game.login("open-1", "vivo-token").isSeccuss());
        assertEquals(1, VivoUnionSDK.exitDialogs);
    }

    @Test
    public void cancelledLogoutAndExitSayNothing() throws Exception {
        loggedIn();
        VivoUnionSDK.exitConfirm = false;
        game.sdk.showLogout(game.activity);
        game.sdk.showExit(game.activity);
        // Declining the dialog for both logout and exit sends nothing to the game and keeps the
        // login.
        assertTrue(game.quiet());
        assertTrue(game.sdk.getLoginResult().isSeccuss());
    }

    @Test
    public void confirmedExitEndsTheGame() throws Exception {
        game.init(true);
        game.sdk.showExit(game.activity);
        ExitResult exit = game.next();
        assertTrue(exit.isSeccuss());
        // The exit message equals the text of getExitGameSuccessMsg.
        assertEquals("退出游戏成功", exit.getMsg());
    }

    @Test
    public void subChannelIdComesFromTheManifest() {
        // Expects the manifest to carry 7 under TALVAVIA_SDK_SUB_CHANNEL_ID.
        assertEquals(7, game.sdk.getSubChannelId(game.activity));
    }

    @Test
    public void gameEventsReachTheBase() {
        game.sdk.onEvent(game.activity, "level_up", Collections.singletonMap("level", 3));
        game.sdk.onCustEvent(game.activity, 5);
        game.sdk.onActivityResult(game.activity, 9, -1, null);
        // printInfo tags each log with the subclass's simple name, hence the tag VivoSdk2.
        String logged = ShadowLog.getLogsForTag("VivoSdk2").toString();
        // Map.toString renders the single entry as {level=3}.
        assertTrue(logged.contains("onEvent level_up {level=3}"));
        assertTrue(logged.contains("onCustEvent 5"));
        assertTrue(logged.contains("onActivityResult 9 -1"));
    }
}
