/*
 * Checks app start-up. Launching MainActivityWeb must load the bundled page, expose the kkksdk
 * bridge and initialise the SDK from the server's init reply. A server that cannot be reached must
 * make init report failure with no notice dialog. Both tests build the activity themselves so they
 * can inspect it from its first moment.
 */
package com.evviza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evviza.superboys.Game_CallBack;
import com.evviza.superboys.Game_Platform;
import com.evviza.superboys.constant.Constant;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.model.Game_AppInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestSupport {

    @Test
    public void launchInitsSdkShowsNoticeAndLoadsPage() {
        activity = org.robolectric.Robolectric.buildActivity(MainActivityWeb.class).setup().get();
        webView = (android.webkit.WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/kkkh5.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("kkksdk"));
        assertEquals("10001", Game_AppInfo.getInstance().getAppId());
        assertEquals("app_key_10001", Game_AppInfo.getInstance().getAppKey());
        // The health notice arrives asynchronously after start-up, so the test waits for it before
        // reading its title.
        waitFor("init notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("健康系统提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // These statics must carry the init reply's values: health checks on and pay platforms "2"
        // and "3".
        assertTrue(Constant.isOpenHealth);
        assertEquals(java.util.Arrays.asList("2", "3"), Constant.PayPlatform);
    }

    @Test
    public void serverFailureTellsGameInitFailedAndShowsNoNotice() throws Exception {
        Boolean[] told = {null};
        System.setProperty("game.sdk.host", "http://127.0.0.1:1/"); // nothing listens there
        try {
            activity = org.robolectric.Robolectric.buildActivity(MainActivityWeb.class).setup().get();
            // Init runs a second time with this listener so its result can be captured; the other
            // callbacks are left empty because only onInitResult is checked.
            Game_Platform.getInstance().Game_InitSDK(activity, new Game_CallBack.Game_CallBackListener() {
                public void onInitResult(boolean ok) { told[0] = ok; }
                public void onLoginResult(Game_UserInfo info) { }
                public void onLogoutResult() { }
                public void onPayResult(String result) { }
                public void onShowAdResult(int status) { }
                public void onAuthResult(Game_UserInfo info) { }
            });
            // The failing request gets up to a second, then idle() runs whatever it posted to the
            // main looper, so told[0] is set before the assertion.
            Thread.sleep(1000);
            idle();
        } finally {
            // Restored in finally, so an exception cannot leave the following tests pointed at the
            // unreachable host.
            System.setProperty("game.sdk.host", server.host());
        }
        assertEquals(Boolean.FALSE, told[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
