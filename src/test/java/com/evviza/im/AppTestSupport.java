package com.evviza.im;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evviza.superboys.Game_Platform;
import com.evviza.superboys.Game_TimerCount;
import com.evviza.superboys.constant.Constant;
import com.evviza.superboys.utils.FastClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Clock;
import java.util.function.BooleanSupplier;

import stubserver.GameServerStub;

/**
 * Runs the app as its users do: the server stand-in on this machine, MainActivityWeb under
 * Robolectric, the page's bridge calls. Resets the SDK's singletons between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static GameServerStub server;
    private static int accounts;

    protected MainActivityWeb activity;
    protected WebView webView;

    @Before
    public void resetSdk() throws Exception {
        if (server == null) {
            server = new GameServerStub();
            System.setProperty("game.sdk.host", server.host());
        }
        server.clock = Clock.systemDefaultZone();
        for (String name : new String[]{"Game_Platform", "Game_HttpRequestCenter", "Game_CallBack",
                "Game_TimerCount", "Game_ControllerCenter", "model.Game_UserInfo", "model.Game_AppInfo",
                "pay.PayHelper", "billing.Game_GoogleBillingUtil", "third.Game_LoginGooglePlay",
                "third.Game_GooglePlayControl", "third.Game_FBLoginControl", "third.Game_FBShareControl",
                "third.Game_GoogleAdControl", "utils.AlertUtil"}) {
            for (Field f : Class.forName("com.evviza.superboys." + name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                        && !f.getType().equals(String.class)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Constant.PayPlatform.clear();
        Constant.isShowLimit = false;
        Game_Platform.getOrderNow = false;
    }

    @After
    public void stopHeartbeat() {
        Game_TimerCount.getInstance().clearTimer();
    }

    /** Launches the app and waits for the init notice. */
    protected void launch() {
        activity = Robolectric.buildActivity(MainActivityWeb.class).setup().get();
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("init notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** The page calls the bridge. */
    protected void page(String type, String param) {
        ((MainActivityWeb.JSObject) shadowOf(webView).getJavascriptInterface("kkksdk")).running_call(type, param);
        idle();
    }

    protected String lastPageCall() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    protected DialogFragment fragment(Activity a, String tag) {
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    protected DialogFragment shown(String tag) {
        waitFor(tag, () -> fragment(activity, tag) != null && fragment(activity, tag).getView() != null);
        return fragment(activity, tag);
    }

    protected <T extends View> T view(String tag, int id) {
        return shown(tag).getView().findViewById(id);
    }

    /** A new account name for this JVM's server. */
    protected static String newAccount() {
        return "user" + System.nanoTime() % 100000 + (++accounts);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; HTTP replies arrive on worker threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
