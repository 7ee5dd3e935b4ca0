/*
 * Drives MainActivity under Robolectric against the stub GDSDK, which logs each SDK call under
 * GDSDK.TAG and posts its callbacks to the main looper. Each test starts from a created, resumed
 * activity whose login dialog is showing, signs in through that dialog and then invokes the
 * Cordova plugin "GameSdkPlugin" directly. Assertions read three outputs: the plugin's last result
 * message, the SDK log text and the latest toast. Because SDK callbacks only run when the main
 * looper is idled, nearly every step idles it before asserting.
 */
package com.valvivik.molin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.gd.sdk.GDSDK;

import java.time.Duration;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String GAME_URL = "file:///android_asset/www/index.html";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String lastResult;
    /**
     * Overrides sendPluginResult so nothing goes to a web view; it only records the latest message
     * for call() to return.
     */
    private final CallbackContext callback = new CallbackContext("cb", null) {
        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            lastResult = pluginResult.getMessage();
        }
    };

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the posted start callback, which in turn posts and shows the login dialog that
        // signIn expects.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void stop() {
        // paidCoins is static in GDSDK, so it is reset here to stop a paying test from leaking
        // into the next one.
        GDSDK.setPaidCoins(0);
        // lifecycleReachesSdk already destroys the activity itself, so teardown skips a second
        // destroy.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    private void signIn(String account) {
        // Assumes the newest dialog is the SDK login dialog; the stub's onLogin then gets this
        // text as the user id.
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        ((EditText) shadowOf(login).getView()).setText(account);
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work triggered by onLogin run, such as loading the game URL.
        shadowOf(getMainLooper()).idle();
    }

    private WebView webView() {
        return activity.findViewById(100);
    }

    private DialogFragment splash() {
        // Commits pending fragment adds and removals first, so the lookup returns null once the
        // splash has been removed.
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("df");
    }

    private CordovaPlugin plugin() {
        // The WebView found by id is Cordova's engine view, which leads to the plugin manager.
        return ((CordovaWebViewEngine.EngineView) webView()).getCordovaWebView()
                .getPluginManager().getPlugin("GameSdkPlugin");
    }

    /**
     * execute must accept the action; the idle then delivers the SDK callbacks that send the
     * result. lastResult is not cleared, so an action that sends nothing returns the previous
     * result.
     */
    private String call(String action, String... args) throws JSONException {
        assertTrue(plugin().execute(action, new JSONArray(args), callback));
        shadowOf(getMainLooper()).idle();
        return lastResult;
    }

    private String sdkLog() {
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GDSDK.TAG)) {
            log += item.msg + "\n";
        }
        return log;
    }

    private void assertGameLoaded() {
        // Session id and token are random UUIDs from the stub, so the expected URL is built from
        // activity.gdUser.
        assertEquals(GAME_URL + "?channel=qile_android&td_channelid=qile_android&userId="
                + activity.gdUser.getSessionId() + "&user_token=" + activity.gdUser.getToken(),
                shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void startShowsSplashThenLoadsGameForSignedInUser() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(splash().getDialog().isShowing());

        signIn("u1");
        assertEquals("u1", activity.gdUser.getUserId());
        assertGameLoaded();
        // The splash is still present right after the game loads and is only gone once 1000 ms of
        // posted time have run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(splash());
    }

    @Test
    public void payReportsUnpaidThenPaidAndSendsChargeId() throws JSONException {
        signIn("u1");
        // With paidCoins 0 the stub reports onPayResult(false, 0), which gives code -1 and a
        // failure toast.
        assertEquals("{\"code\":\"-1\"}", call("getGameYuanBao", "{\"chargeId\":\"c7\"}"));
        assertTrue(sdkLog().contains("valvivikSinglePay {proItemid=c7}"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // With 60 coins the stub reports success and 60, so the toast shows that amount.
        GDSDK.setPaidCoins(60);
        assertEquals("{\"code\":\"0\"}", call("checkPurchase", "{\"chargeId\":\"c8\"}"));
        assertTrue(sdkLog().contains("valvivikSinglePay {proItemid=c8}"));
        assertEquals("支付点数：60", ShadowToast.getTextOfLatestToast());

        // Without chargeId the activity still sends proItemid, as an empty value.
        call("getGameYuanBao", "{}");
        assertTrue(sdkLog().contains("valvivikSinglePay {proItemid=}"));
    }

    @Test
    public void checkServerSendsUserAndServerCode() throws JSONException {
        signIn("u1");
        // The stub echoes serverCode 5 back through onCheckServer, which the activity answers with
        // retCode 0.
        assertEquals("{\"retCode\":\"0\"}", call("checkServer", "{\"serverId\":\"5\"}"));
        assertTrue(sdkLog().contains("valvivikCheckServer"));
        assertTrue(sdkLog().contains("userId=u1"));
        assertTrue(sdkLog().contains("serverCode=5"));
    }

    @Test
    public void shareSendsLinkAndToastsSuccess() throws JSONException {
        signIn("u1");
        call("shareFaceBook", "{}");
        assertTrue(sdkLog().contains("valvivikFacebookShare http://www.baidu.com"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    private void assertSignedOutAndInAgain(String account) {
        WebView old = webView();
        assertTrue(splash().getDialog().isShowing());
        // After logout the old web view is destroyed on a delay: it is still alive at 400 ms and
        // destroyed by 500 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(shadowOf(old).wasDestroyCalled());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(old).wasDestroyCalled());

        signIn(account);
        assertEquals(account, activity.gdUser.getUserId());
        // A second sign-in builds a fresh WebView rather than reusing the destroyed one.
        assertNotSame(old, webView());
        assertGameLoaded();
    }

    @Test
    public void memberCentreLogoutSignsInAgainInNewWebView() throws JSONException {
        signIn("u1");
        call("memberCenter");
        assertTrue(sdkLog().contains("valvivikMemberCenter"));
        assertTrue(sdkLog().contains("userId=u1"));
        // serverCode 1 comes from the Server("1") that the stub login hands to onLogin.
        assertTrue(sdkLog().contains("serverCode=1"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertSignedOutAndInAgain("u2");
    }

    @Test
    public void gameLogoutSignsInAgainInNewWebView() throws JSONException {
        signIn("u1");
        call("logout");
        assertSignedOutAndInAgain("u2");
    }

    @Test
    public void roleReportsSendRoleValues() throws JSONException {
        signIn("u1");
        call("createRoleReport", "{\"roleId\":\"r1\",\"roleName\":\"Li\"}");
        call("setRoleInfo", "{\"roleId\":\"r1\",\"rolename\":\"Lu\",\"rolelevel\":\"9\"}");
        assertTrue(sdkLog().contains("valvivikNewRoleName r1 Li"));
        assertTrue(sdkLog().contains("valvivikSaveRoleName r1 Lu 9"));
    }

    @Test
    public void queryUserInfoAndLoginFinishButNeedAnArgumentAndUnknownActionIsInvalid() throws JSONException {
        signIn("u1");
        // An unrecognised action name makes execute return false and sends no result.
        assertFalse(plugin().execute("quryUserInfo", new JSONArray(), callback));
        for (String action : new String[] {"queryUserInfo", "login"}) {
            assertEquals("\"finish\"", call(action, "{}"));
            try {
                // With no argument at all, execute throws JSONException instead of returning a
                // result.
                call(action);
                fail(action);
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void lifecycleReachesSdk() {
        // Startup order: valvivikStart is logged during creation, onStart and onResume are
        // forwarded, and valvivikLogin follows only once start's posted success has run.
        assertEquals("valvivikStart\nonStart\nonResume\nvalvivikLogin\n", sdkLog());
        ShadowLog.clear();
        // The restart produces a second onStart, so the expected log repeats it.
        controller.pause().stop().restart().resume().destroy();
        assertEquals("onPause\nonStop\nonStart\nonResume\nonDestroy\n", sdkLog());
    }

    @Test
    public void backKeyGoesToSdkButKeepsAppOpenWhileBackPressFinishes() {
        ShadowLog.clear();
        // The back key is consumed after being forwarded to the SDK, so the activity keeps
        // running; only onBackPressed finishes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("onBackPressed\n", sdkLog());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
