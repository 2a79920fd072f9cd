/*
 * Tests LoginDialog end to end. Accounts are registered straight on the server, the page opens the
 * dialog through the bridge, and the test types, clicks and waits on alerts, toasts and the page's
 * last JavaScript call. The static helpers account, alert, press, ADULT, MINOR and
 * fixClockMonday10 are also used by AuthTest. Tests that depend on a minor's play time set the
 * server's clock first, since resetSdk puts it back to the real clock before each test.
 */
package com.evviza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evviza.superboys.Game_ControllerCenter;
import com.evviza.superboys.Game_TimerCount;
import com.evviza.superboys.model.Game_LoginInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;

public class LoginTest extends AppTestSupport {
    /**
     * Both birth dates fall on January 1, so once New Year has passed the age is the difference in
     * years: 35 and 15 in June 2025.
     */
    static final String ADULT = "19900101", MINOR = "20100101"; // MINOR is 15 on the fixed Monday

    /** An account on the server, bound to idnum unless it is null: {account, password}. */
    static String[] account(String idnum) throws Exception {
        // The password is built from the name, e.g. pwuser123451, which passes the six-character
        // minimum.
        String a = newAccount(), p = "pw" + a;
        JSONObject reply = post("index/user/register", "account=" + a + "&password=" + p);
        if (idnum != null) {
            // Binding goes to the server directly; the register reply's data.openid ties the ID to
            // the new account.
            post("index/user/idcardcheck", "idnum=" + idnum + "&openid="
                    + reply.getJSONObject("data").getString("openid"));
        }
        return new String[]{a, p};
    }

    static void fixClockMonday10() {
        // Sets the server clock to 2 June 2025 at 10:00 in the JVM's zone.
        server.clock = Clock.fixed(LocalDateTime.of(2025, 6, 2, 10, 0)
                .atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /** Types into LoginDialog and presses login. */
    void login(String account, String password) {
        ((EditText) view("LoginDialog", R.id.game_account_login_account)).setText(account);
        ((EditText) view("LoginDialog", R.id.game_account_login_password)).setText(password);
        view("LoginDialog", R.id.btn_login).performClick();
        // Idling runs the input check, which toasts at once for bad input.
        idle();
    }

    /** Waits for an alert with this title and returns it. */
    static AlertDialog alert(String title) {
        // Checks that the dialog is showing and has the right title, since the latest alert may be
        // an older one or one already dismissed.
        waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog d, int button) {
        // The click runs the button's listener, and idling then runs whatever it posted.
        d.getButton(button).performClick();
        idle();
    }

    @Test
    public void loginTellsPageStartsHeartbeatAndRemembers() throws Exception {
        String[] a = account(id(ADULT));
        launch();
        page("login", "");
        ((CheckBox) view("LoginDialog", R.id.game_select_remember)).setChecked(true);
        login(a[0], a[1]);
        waitFor("login on page", () -> lastPageCall() != null && lastPageCall().contains("\"login\""));
        JSONObject p = new JSONObject(lastPageCall().replaceAll("^[^{]*|\\)$", ""));
        assertFalse(p.getString("token").isEmpty());
        // No log line under the activity's tag may contain the session token.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(MainActivityWeb.TAG)) {
            assertFalse(log.msg, log.msg.contains(p.getString("token")));
        }
        assertEquals("1", p.getString("isAdult"));
        assertFalse(p.getString("uid").isEmpty());
        waitFor("login closed", () -> fragment(activity, "LoginDialog") == null);
        // The heartbeat timer task is private, so it is read by reflection; a non-null value shows
        // that login started it.
        Field run = Game_TimerCount.class.getDeclaredField("myTimerRun");
        run.setAccessible(true);
        assertNotNull(run.get(Game_TimerCount.getInstance()));

        Thread.sleep(300);
        page("loginOut", "");
        // After logout, LoginDialog reopens filled with the remembered account and password.
        assertEquals(a[0], ((EditText) view("LoginDialog", R.id.game_account_login_account)).getText().toString());
        assertEquals(a[1], ((EditText) view("LoginDialog", R.id.game_account_login_password)).getText().toString());
        // Hides the dialog and clears the fast-click guard to check that a new login call shows
        // the existing fragment again.
        activity.getFragmentManager().beginTransaction().hide(fragment(activity, "LoginDialog")).commitNow();
        unfast();
        page("login", "");
        assertFalse(fragment(activity, "LoginDialog").isHidden());
    }

    @Test
    public void savedAccountsListFillAndDelete() {
        launch();
        Game_LoginInfo one = new Game_LoginInfo(), two = new Game_LoginInfo();
        one.setOpenid("first1");
        one.setPwd("secret1");
        two.setOpenid("second2");
        two.setPwd("secret2");
        // Two saved logins are handed to the controller directly instead of logging in twice.
        Game_ControllerCenter.getInstance().setLoginInfo(new ArrayList<>(Arrays.asList(one, two)));
        page("login", "");
        view("LoginDialog", R.id.game_account_login_more).performClick();
        idle();
        // The drop-down is the latest PopupWindow, and its content view is the list of saved
        // accounts.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each row's first child is the account name, and its second child is the delete control.
        assertEquals(2, list.getChildCount());
        assertEquals("first1", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
        TextView name = (TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        assertEquals("second2", name.getText().toString());
        // Picking a row fills both fields from that saved login.
        name.performClick();
        assertEquals("second2", ((EditText) view("LoginDialog", R.id.game_account_login_account)).getText().toString());
        assertEquals("secret2", ((EditText) view("LoginDialog", R.id.game_account_login_password)).getText().toString());

        view("LoginDialog", R.id.game_account_login_more).performClick();
        idle();
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        String saved = activity.getSharedPreferences("game_sdk", 0).getString("localAccount", "");
        // The saved list must keep second2 and lose first1.
        assertTrue(saved.contains("second2") && !saved.contains("first1"));
    }

    @Test
    public void forgetOpensCountsDownAndBackClears() {
        launch();
        page("login", "");
        view("LoginDialog", R.id.game_account_ll_forget_password).performClick();
        idle();
        // send_by_email starts a countdown when clicked.
        TextView send = view("ForgetDialog", R.id.send_by_email);
        send.performClick();
        idle();
        assertFalse(send.isClickable());
        // The countdown starts at 3 seconds and blocks clicks meanwhile.
        assertEquals("3s", send.getText().toString());
        // Advancing the looper 3 seconds runs the whole countdown and restores the label.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(send.isClickable());
        assertEquals("发送验证码", send.getText().toString());
        EditText account = view("ForgetDialog", R.id.game_account_forget_account);
        // Text typed before going back must not carry into the next ForgetDialog.
        account.setText("someone");
        view("ForgetDialog", R.id.btn_back).performClick();
        idle();
        // account still refers to the closed dialog's field, which going back cleared.
        assertEquals("", account.getText().toString());
        assertNull(fragment(activity, "ForgetDialog"));
    }

    @Test
    public void fastClickBadInputAndWrongPassword() throws Exception {
        String[] a = account(null);
        launch();
        MainActivityWeb.JSObject js = (MainActivityWeb.JSObject) shadowOf(webView).getJavascriptInterface("kkksdk");
        // Two bridge calls are made without unfast, so the second falls inside the fast-click
        // window and only toasts.
        js.running_call("login", "");
        js.running_call("login", "");
        assertEquals("操作太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        idle();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A 3-character account, an account containing #, and a 5-character password each fail the
        // local check.
        String[][] bad = {{"abc", "secret1", "账号需为4到20位"}, {"ab#cd", "secret1", "账号不能包含特殊字符"},
                {"abcd", "12345", "密码不能少于6位"}};
        for (String[] b : bad) {
            login(b[0], b[1]);
            assertEquals(b[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // no loading dialog: no request
        // A wrong password reaches the server and comes back as an alert, leaving LoginDialog
        // open.
        login(a[0], a[1] + "x");
        assertEquals("账号或密码错误", shadowOf(alert("提示")).getMessage().toString());
        assertNotNull(fragment(activity, "LoginDialog"));
    }

    @Test
    public void minorOutsidePlayTimeGetsNoticeThenLogout() throws Exception {
        // The server clock reads Monday 10:00, the time the test treats as outside a minor's play
        // time.
        fixClockMonday10();
        String[] a = account(id(MINOR));
        launch();
        page("login", "");
        login(a[0], a[1]);
        AlertDialog notice = alert("健康系统提示");
        // The notice must mention minors before its button logs the user out.
        assertTrue(shadowOf(notice).getMessage().toString().contains("未成年"));
        press(notice, DialogInterface.BUTTON_POSITIVE);
        waitFor("logout on page", () -> lastPageCall() != null && lastPageCall().contains("onSDKLogout"));
    }
}
