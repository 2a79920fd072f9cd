/*
 * Stand-in for the Android device that hosts the app: Robolectric runs MainActivityWeb on this
 * machine against the server stand-in, and this class plays the page's part. It is the README's
 * start command (mvn -q test -Dtest=AppHost -Dcalls='login;pay:{...}'), not a test.
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evviza.im.MainActivityWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Objects;

import stubserver.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private MainActivityWeb activity;
    private Object shownDialog;
    private String pageCall;

    @Test
    public void run() throws Exception {
        GameServerStub server = new GameServerStub();
        System.setProperty("game.sdk.host", server.host());
        activity = Robolectric.buildActivity(MainActivityWeb.class).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        settle();
        System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("kkksdk");
        Method runningCall = bridge.getClass().getMethod("running_call", String.class, String.class);
        runningCall.setAccessible(true);
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            String[] parts = call.trim().split(":", 2);
            System.out.println("page calls kkksdk.running_call(\"" + parts[0] + "\", " + (parts.length > 1 ? parts[1] : "\"\"") + ")");
            // The call runs here on the test's own thread, which Robolectric treats as the main
            // thread; on a device, WebView delivers page calls to a JavascriptInterface method on
            // a background thread of its own, so code that hops to the main thread behaves
            // differently.
            runningCall.invoke(bridge, parts[0], parts.length > 1 ? parts[1] : "");
            settle();
        }
        server.stop();
    }

    /** Lets the SDK's replies arrive for a while, printing each new dialog and page call. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object top = topDialog();
            if (top != null && top != shownDialog) {
                shownDialog = top;
                View content = top instanceof Fragment ? ((Fragment) top).getView() : ((Dialog) top).getWindow().getDecorView();
                StringBuilder text = new StringBuilder();
                collectText(content, text);
                System.out.println("dialog " + top.getClass().getSimpleName() + ":" + text);
            }
            WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && !Objects.equals(js, pageCall)) {
                pageCall = js;
                System.out.println("activity calls the page: " + js);
            }
            Thread.sleep(40);
        }
    }

    private Object topDialog() {
        Object top = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                top = f;
            }
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() && latest.getClass() != Dialog.class ? latest : top;
    }

    private static void collectText(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
