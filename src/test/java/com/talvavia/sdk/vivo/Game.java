/*
 * Plays the game's side against the SDK that the Application built. One object serves as both
 * listeners and appends each result to heard, while read counts how many results the test has
 * consumed. next waits for the next unread result and returns it, and quiet checks that nothing
 * new arrived. until pumps the main looper, because ServerApi posts its answers there.
 */
package com.talvavia.sdk.vivo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.talvavia.rhsdk.ShunBSDKApplication;
import com.talvavia.rhsdk.ShunbSdkListener;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayResult;
import com.talvavia.rhsdk.entity.RoleData;
import com.talvavia.rhsdk.real.BaseT3Sdk;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import loginserver.LoginServer;

/** A game as it uses the SDK: the Application's SDK, one listener that hears every result. */
class Game implements ShunbSdkListener.InitListener, ShunbSdkListener.PayListener {
    /**
     * Results in arrival order, each appended by one of the listener methods below.
     */
    final List<Object> heard = new ArrayList<>();
    final Activity activity;
    final BaseT3Sdk sdk;
    boolean sawDialog;
    /**
     * Index of the next unconsumed entry in heard; only next advances it.
     */
    private int read;

    Game() throws Exception {
        // Runs before each Game is built, since the tests read VivoUnionSDK's static counters and
        // lists as if they start empty.
        VivoUnionSDK.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before any login reaches ServerApi; once a server exists, later calls do
        // nothing.
        LoginServer.start(activity);
        sdk = ((ShunBSDKApplication) activity.getApplication()).getSdk();
    }

    /** Runs the main looper, where worker threads post, until cond holds. */
    static void until(BooleanSupplier cond) throws InterruptedException {
        // Polls at most 1000 times with 5 ms sleeps, about 5 seconds plus idle time, and then
        // fails through the assert if cond still doesn't hold.
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(cond.getAsBoolean());
    }

    /** The next result that the listener hears. */
    @SuppressWarnings("unchecked")
    <T> T next() throws InterruptedException {
        // Waits until heard holds more than read results; with read at 2, for example, it needs a
        // third result at index 2.
        until(() -> heard.size() > read);
        return (T) heard.get(read++);
    }

    /** True when the listener heard nothing new. */
    boolean quiet() {
        // Idles once, so results already posted are delivered before the counts are compared; it
        // does not wait for worker threads.
        shadowOf(Looper.getMainLooper()).idle();
        return heard.size() == read;
    }

    InitResult init(boolean agree) throws InterruptedException {
        sdk.initSdk(activity, this);
        // Stops waiting when either a result arrives, meaning no dialog was shown, or a dialog is
        // showing.
        until(() -> heard.size() > read || protocolDialog() != null);
        AlertDialog dialog = protocolDialog();
        sawDialog = dialog != null;
        if (sawDialog) {
            // The positive or negative button drives the agree or refuse path, and the result then
            // arrives through onInit.
            dialog.getButton(agree ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        return next();
    }

    static AlertDialog protocolDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none, so an earlier init's closed dialog isn't
        // clicked again.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    LoginResult login(String openId, String token) throws InterruptedException {
        // Sets the account that login draws on; cancelledLoginIsACancel passes null for both.
        VivoUnionSDK.setAccount("player", openId, token);
        sdk.showLogin(activity);
        return next();
    }

    static RoleData role() {
        // The level 12.7 lets a test check what the reported level becomes.
        return new RoleData().setRoleId("r1").setRoleName("勇者").setRoleLevel(12.7).setVip(3)
                .setBalance(100).setPartyName("龙门").setZoneId("z1").setZoneName("一区");
    }

    static JSONObject order(int amount) throws Exception {
        // order(0) is what the minimum-amount refusal test uses.
        return new JSONObject().put("orderAmount", amount).put("cpOrderNumber", "cp-1")
                .put("productName", "钻石").put("appId", "vivo-app-id").put("extuid", "open-1");
    }

    @Override
    public void onInit(InitResult result) {
        heard.add(result);
    }

    @Override
    public void onLogin(LoginResult result) {
        heard.add(result);
    }

    @Override
    public void onLogout(LogoutResult result) {
        heard.add(result);
    }

    @Override
    public void onExit(ExitResult result) {
        heard.add(result);
    }

    @Override
    public void onPay(PayResult result) {
        heard.add(result);
    }
}
