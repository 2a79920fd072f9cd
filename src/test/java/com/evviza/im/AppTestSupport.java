/*
 * Base for the app's Robolectric tests: each test starts MainActivityWeb, drives it through the
 * page's kkksdk bridge and the SDK's dialogs, and checks what the SDK sends back into the WebView.
 * resetSdk runs before every test and nulls the SDK's static object fields, so state held in them
 * does not carry from one test to the next. One GameServerStub serves the whole JVM. The helpers
 * rely on waitFor, which keeps idling the main looper because HTTP replies arrive on worker
 * threads and are handled only once the looper runs.
 */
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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.function.BooleanSupplier;

import stubserver.GameServerStub;

/**
 * Runs the app as its users do: the server stand-in on this machine, MainActivityWeb under
 * Robolectric, the page's bridge calls. Resets the SDK's singletons between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Shared by every test in the JVM. It is created on the first resetSdk and never stopped, so
     * accounts registered by one test stay on it.
     */
    protected static GameServerStub server;
    /**
     * Counter appended to new account names, so two names made in the same nanoTime bucket still
     * differ.
     */
    private static int accounts;
    /**
     * Last three-digit sequence used by id(), so the first call yields 101. It must stay below
     * 1000 to keep the ID at 17 digits plus the check character.
     */
    private static int ids = 100;

    protected MainActivityWeb activity;
    protected WebView webView;

    @Before
    public void resetSdk() throws Exception {
        if (server == null) {
            server = new GameServerStub();
            // Set only when the server is first made; later tests reuse both the server and the
            // property.
            System.setProperty("game.sdk.host", server.host());
        }
        // Tests may set the server's clock to a fixed time, so each test starts back on the real
        // clock.
        server.clock = Clock.systemDefaultZone();
        for (String name : new String[]{"Game_Platform", "Game_HttpRequestCenter", "Game_CallBack",
                "Game_TimerCount", "Game_ControllerCenter", "model.Game_UserInfo", "model.Game_AppInfo",
                "pay.PayHelper", "billing.Game_GoogleBillingUtil", "third.Game_LoginGooglePlay",
                "third.Game_GooglePlayControl", "third.Game_FBLoginControl", "third.Game_FBShareControl",
                "third.Game_GoogleAdControl", "utils.AlertUtil"}) {
            // Class.forName fails the setup if any listed name is missing from the SDK package.
            for (Field f : Class.forName("com.evviza.superboys." + name).getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, non-final object fields are cleared. Primitives and Strings are
                // skipped, which is why the flags and the fast-click time below are reset by hand.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                        && !f.getType().equals(String.class)) {
                    // setAccessible lets private fields be written.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        unfast();
        // Constant is not in the list above, so its collection and flag are reset here.
        Constant.PayPlatform.clear();
        Constant.isShowLimit = false;
        Game_Platform.getOrderNow = false;
    }

    @After
    public void stopHeartbeat() {
        // Cancels the timer started on login so it does not keep firing into the next test.
        Game_TimerCount.getInstance().clearTimer();
    }

    /** Launches the app and waits for the init notice. */
    protected void launch() {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivityWeb.class).setup().get();
        // The WebView is taken as the first child of the content view, so this depends on nothing
        // being placed before it in the layout.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Later getLatestAlertDialog calls would otherwise see this notice first, so it is
        // dismissed before the test goes on.
        waitFor("init notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** The page calls the bridge. */
    protected void page(String type, String param) {
        ((MainActivityWeb.JSObject) shadowOf(webView).getJavascriptInterface("kkksdk")).running_call(type, param);
        // Runs the UI work the bridge call posted, such as showing a dialog.
        idle();
    }

    protected String lastPageCall() {
        // The last JavaScript the SDK evaluated in the WebView, which is how it answers the page.
        // It is null until the SDK has answered once.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    protected DialogFragment fragment(Activity a, String tag) {
        // Null while no fragment with that tag is attached.
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    protected DialogFragment shown(String tag) {
        // Waits for the view too, because findViewById on a fragment whose view is not created yet
        // would throw.
        waitFor(tag, () -> fragment(activity, tag) != null && fragment(activity, tag).getView() != null);
        return fragment(activity, tag);
    }

    protected <T extends View> T view(String tag, int id) {
        // The cast to T is unchecked, so a wrong type fails at the caller's assignment.
        return shown(tag).getView().findViewById(id);
    }

    /** A new account name for this JVM's server. */
    protected static String newAccount() {
        // For example, a nanoTime ending in 12345 with the counter now at 3 gives user123453.
        return "user" + System.nanoTime() % 100000 + (++accounts);
    }

    /** A new valid 18-character ID number of someone born on yyyyMMdd. */
    protected static String id(String birth) {
        // For the first call with birth 19900101, the 17 digits are 110101, 19900101 and 101.
        String s = "110101" + birth + ++ids;
        // Weights of the standard check for 18-character resident ID numbers, one for each leading
        // digit.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * w[i];
        }
        // The weighted sum mod 11 picks the check character. For 11010119900101101 the sum is 114,
        // 114 mod 11 is 4, and index 4 of the table is 8, giving 110101199001011018.
        return s + "10X98765432".charAt(sum % 11);
    }

    /** Posts a form straight to the server stand-in. */
    protected static JSONObject post(String path, String form) throws Exception {
        // path has no leading slash, so it is joined straight onto the host string.
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + path).openConnection();
        // Enabling output makes the request a POST with the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, so only successful replies are parsed.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Clears the fast-click guard, as a user who waits a moment. */
    protected static void unfast() throws Exception {
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zero makes the next click count as long after the last one.
        last.setLong(null, 0);
    }

    protected static void idle() {
        // Runs everything queued on the main looper now, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; HTTP replies arrive on worker threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Ten-second deadline, checked only after a failed try, so the condition is always tested
        // at least once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets posted replies run before the condition is checked.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                // A short pause gives worker threads time to deliver replies between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
