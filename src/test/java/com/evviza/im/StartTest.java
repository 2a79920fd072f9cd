package com.evviza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evviza.superboys.constant.Constant;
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
        waitFor("init notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("健康系统提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(Constant.isOpenHealth);
        assertEquals(java.util.Arrays.asList("2", "3"), Constant.PayPlatform);
    }
}
