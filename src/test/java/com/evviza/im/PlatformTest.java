/*
 * Drives Game_Platform directly, the way a native game would, instead of through the page's
 * bridge. launchAsGame inits the SDK again with a listener that appends each result as text to
 * got, so tests wait on entries like login <openid> or pay 0. Google and Facebook sign-in are
 * driven by answering the activity the SDK starts for a result. bind() attaches an ID number to
 * the logged-in account so that minors' payment limits apply.
 */
package com.evviza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.EnvUtils;
import com.evviza.superboys.Game_CallBack;
import com.evviza.superboys.Game_HttpRequestCenter;
import com.evviza.superboys.Game_Platform;
import com.evviza.superboys.model.Game_PayParams;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.utils.CommonCallback;
import com.evviza.superboys.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Game_Platform called natively, as a game does. */
public class PlatformTest extends AppTestSupport {
    /**
     * Callbacks may run on worker threads while the test reads the list, so a copy-on-write list
     * is used.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private static Game_Platform sdk() {
        return Game_Platform.getInstance();
    }

    /** Launches the app, then inits the SDK again with the game's recording listener. */
    private void launchAsGame() {
        launch();
        // This init's listener records every result in got.
        sdk().Game_InitSDK(activity, new Game_CallBack.Game_CallBackListener() {
            public void onInitResult(boolean ok) { got.add("init " + ok); }
            public void onLoginResult(Game_UserInfo info) { got.add("login " + info.getOpenid()); }
            public void onLogoutResult() { }
            public void onPayResult(String code) { got.add("pay " + code); }
            public void onShowAdResult(int status) { got.add("ad " + status); }
            public void onAuthResult(Game_UserInfo info) { }
        });
        waitFor("init", () -> got.contains("init true"));
        // Dismisses the alert left showing after init, so later alert checks start clean.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** Signs in with Google through the stand-in and waits for the game's onLoginResult. */
    private String googleLogin() {
        googleSignIn();
        // The openid is read inside the condition, so it matches whatever value the login just
        // set.
        waitFor("login", () -> got.contains("login " + Game_UserInfo.getInstance().getOpenid()));
        return Game_UserInfo.getInstance().getOpenid();
    }

    private void googleSignIn() {
        sdk().Game_GoogleLogin();
        // Game_GoogleLogin must have started an activity for result with request code 9001.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        // The result carries a fresh account name under googleSignInAccountId, so each sign-in is
        // a new user.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccountId", newAccount()));
    }

    private void pay(String price) throws Exception {
        unfast();
        // Only the product and price are set; the other params stay at their defaults.
        Game_PayParams p = new Game_PayParams();
        p.setProductId("gem");
        p.setPrice(price);
        sdk().Game_Pay(activity, p);
    }

    /** Binds an ID number for someone born on birth (yyyyMMdd) to the logged-in account. */
    private void bind(String birth) {
        // A one-element array lets the anonymous callback set the flag.
        boolean[] done = {false};
        Game_HttpRequestCenter.getInstance().requestIdCardCheck("张三", id(birth),
                new CommonCallback() {
                    // Only a reply containing code 1 counts as bound; anything else leaves waitFor
                    // to time out.
                    public void onSuccess(String r) { done[0] = r.contains("\"code\":1"); }
                    public void onFailure(int c, String m) { }
                });
        waitFor("ID bound", () -> done[0]);
    }

    /** Waits for the payment-limit notice with this text and closes it. */
    private void limitNotice(String text) {
        // The limit notice is a fragment tagged AlertDialog, matched by the text of its top
        // message.
        waitFor(text, () -> fragment(activity, "AlertDialog") != null && fragment(activity, "AlertDialog").getView() != null
                && ((TextView) view("AlertDialog", R.id.alert_message_top)).getText().toString().contains(text));
        // Confirming closes the notice so the next payment can open one.
        view("AlertDialog", R.id.btn_confirm).performClick();
        idle();
    }

    @Test
    public void googlePayEndsUnpaidAndGameGetsServersCode() throws Exception {
        launchAsGame();
        googleLogin();
        pay("6");
        // An unpaid Google purchase reports the server's code 0 to the game.
        waitFor("pay result", () -> got.contains("pay 0"));
        // The order id saved under currentOrderId starts with SO.
        assertTrue(Utils.getStringKeyForValue(activity, "currentOrderId").startsWith("SO"));
    }

    @Test
    public void googlePayRefusals() throws Exception {
        // Set to noon UTC on 3 June 2024, so ages and the month's total are computed on that date.
        server.clock = Clock.fixed(Instant.parse("2024-06-03T12:00:00Z"), ZoneOffset.UTC);
        launchAsGame();
        googleLogin();
        synchronized (server) { // the server answers nothing meanwhile: the first order is in flight
            pay("x");
            pay("x");
            // The second call produces no toast text while the first order is still in flight.
            assertEquals("", ShadowToast.getTextOfLatestToast());
        }
        // Once the lock is released, the server's invalid price message is toasted.
        waitFor("server message", () -> "invalid price".equals(ShadowToast.getTextOfLatestToast()));

        bind("20070101"); // 17 years old
        pay("101");
        // 101 is over the 17-year-old's single-payment limit of 100.
        limitNotice("单次付费不可大于100元");
        for (int i = 0; i < 4; i++) { // 400 paid this month
            // Each round adds two results: the unpaid one after pay, then another after
            // reponsePayResult reports the purchase.
            int n = got.size();
            pay("100");
            waitFor("unpaid", () -> got.size() == n + 1);
            // Reports purchase GPA.1 of gem as paid.
            Game_HttpRequestCenter.getInstance().reponsePayResult("1", "token", "GPA.1", "gem");
            waitFor("paid", () -> got.size() == n + 2);
        }
        // The last result is pay 1, a confirmed payment.
        assertEquals("pay 1", got.get(got.size() - 1));
        pay("1");
        // 4 × 100 makes 400 this month, so even 1 more goes over the total.
        limitNotice("累计付费不可大于400元");

        bind("20200101"); // 4 years old
        pay("1");
        // Under-8 accounts get a plain alert rather than the fragment notice.
        waitFor("under-8 notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("8岁以下"));
    }

    @Test
    public void googleSignInLogsInAsType2AndToastsServerFailure() throws Exception {
        launchAsGame();
        String openid = googleLogin();
        assertFalse(openid.isEmpty());
        // Google sign-in records login type 2.
        assertEquals("2", Utils.getStringKeyForValue(activity, "last_logintype"));

        Field host = Game_HttpRequestCenter.class.getDeclaredField("host");
        host.setAccessible(true);
        host.set(Game_HttpRequestCenter.getInstance(), "http://127.0.0.1:1/"); // nothing listens there
        // A second sign-in then cannot reach the server and toasts the network message.
        googleSignIn();
        waitFor("failure toast", () -> "网络有些波动呢？请再试一次！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void facebookLoginToastsWithoutTokenAndLogoutSignsOut() {
        launch();
        sdk().Game_FBLogin();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Facebook login starts its activity with LoginManager's request code.
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, started.requestCode);
        // The result supplies an access token and a user id.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fbtoken").putExtra("user_id", "fb1"));
        idle(); // the profile answer: a failed one would toast
        assertEquals("token:onSuccess", ShadowToast.getTextOfLatestToast());
        // Logging out must clear the current access token.
        sdk().Game_FBLogout();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void facebookShareLinkAndPhoto() throws Exception {
        launch();
        File img = new File(activity.getCacheDir(), "shot.png");
        // shareType 2 shares the image at imgPath, which does not exist yet.
        sdk().Game_DoFBShare("{\"shareType\":2,\"shareUrl\":\"\",\"imgPath\":\"" + img + "\"}");
        idle();
        assertEquals(0, ShadowToast.shownToastCount()); // no such file: nothing
        // An empty file is enough for the photo share to go ahead.
        new FileOutputStream(img).close();
        sdk().Game_DoFBShare("{\"shareType\":2,\"shareUrl\":\"\",\"imgPath\":\"" + img + "\"}");
        // shareType 0 shares the link.
        sdk().Game_DoFBShare("{\"shareType\":0,\"shareUrl\":\"https://example.com\",\"imgPath\":\"\"}");
        idle();
        // One toast for each of the two shares.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookAdsShowOnceLoaded() {
        launch();
        // Before anything is loaded, each show call only toasts.
        sdk().Game_ShowFBRewardVideoAd();
        sdk().Game_ShowFBInterstitialAd();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("广告正在加载中", ShadowToast.getTextOfLatestToast());
        // Loads both ad kinds; the idle below lets the loads complete.
        sdk().Game_LoadFBRewardVideoAd("1");
        sdk().Game_LoadFBInterstitialAd("2");
        idle();
        for (int i = 0; i < 2; i++) { // shown: used up until it closes and loads again
            sdk().Game_ShowFBRewardVideoAd();
            sdk().Game_ShowFBInterstitialAd();
        }
        // Two more toasts: each ad shows on the first call and toasts on the second.
        assertEquals(4, ShadowToast.shownToastCount());
        // After this idle, both ads show again without a toast.
        idle();
        sdk().Game_ShowFBRewardVideoAd();
        sdk().Game_ShowFBInterstitialAd();
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void googleRewardedAdRewardsThenClosesAndErrsUntilLoaded() {
        launchAsGame();
        sdk().Game_ShowRewardedAd(activity); // none loaded
        sdk().Game_LoadRewardedAd(activity, "ca-app-pub-unit");
        sdk().Game_ShowRewardedAd(activity); // still loading
        // Code 3 is reported both when no ad is loaded and while one is still loading.
        assertEquals(List.of("ad 3", "ad 3"), got.subList(got.size() - 2, got.size()));
        idle();
        sdk().Game_ShowRewardedAd(activity);
        idle();
        // A shown ad reports code 1 and then code 2: the reward, then the close.
        assertEquals(List.of("ad 1", "ad 2"), got.subList(got.size() - 2, got.size()));
    }

    @Test
    public void sandboxSetsAlipaySandbox() {
        // Starting from ONLINE makes the assertion depend on sandbox() switching the environment.
        EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
        sdk().sandbox();
        assertTrue(EnvUtils.isSandBox());
    }
}
