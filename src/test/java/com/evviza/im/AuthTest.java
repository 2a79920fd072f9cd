/*
 * Tests the real-name verification flow. An account with no bound ID logs in or registers, the SDK
 * opens AuthDialog, and the test types a name and ID number, then checks what the page and the
 * dialogs show next. Helpers from LoginTest make accounts and press alert buttons, and id() makes
 * valid ID numbers for a birth date. Page calls are read back from the WebView's last evaluated
 * JavaScript.
 */
package com.evviza.im;

import static com.evviza.im.LoginTest.ADULT;
import static com.evviza.im.LoginTest.MINOR;
import static com.evviza.im.LoginTest.account;
import static com.evviza.im.LoginTest.alert;
import static com.evviza.im.LoginTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.evviza.superboys.model.Game_UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AuthTest extends AppTestSupport {

    /** Logs an unverified account in through LoginDialog, which opens AuthDialog. */
    private void loginUnverified() throws Exception {
        // No ID is bound, so this login leads to AuthDialog instead of finishing.
        String[] a = account(null);
        launch();
        page("login", "");
        ((EditText) view("LoginDialog", R.id.game_account_login_account)).setText(a[0]);
        ((EditText) view("LoginDialog", R.id.game_account_login_password)).setText(a[1]);
        view("LoginDialog", R.id.btn_login).performClick();
        // Waiting for AuthDialog also waits out the login request.
        shown("AuthDialog");
    }

    private void verify(String name, String idnum) {
        ((EditText) view("AuthDialog", R.id.game_real_name)).setText(name);
        ((EditText) view("AuthDialog", R.id.game_id_number)).setText(idnum);
        view("AuthDialog", R.id.btn_confirm).performClick();
        // Idling runs the check or the request that the confirm button posted.
        idle();
    }

    private void waitForLogout() {
        // onSDKLogout in the page's last call shows that the SDK told the page it logged out.
        waitFor("logout on page", () -> lastPageCall() != null && lastPageCall().contains("onSDKLogout"));
    }

    @Test
    public void verifyFromRegisterPromptTellsPageLogin() throws Exception {
        launch();
        page("login", "");
        view("LoginDialog", R.id.btn_register).performClick();
        idle();
        // Registers without typing into the form, then acknowledges the screenshot dialog and the
        // verification prompt to reach AuthDialog.
        view("RegisterDialog", R.id.btn_register).performClick();
        view("ScreenshotDialog", R.id.btn_ok).performClick();
        press(alert("实名认证提示"), DialogInterface.BUTTON_POSITIVE);
        verify("张三", id(ADULT));
        waitFor("login on page", () -> lastPageCall() != null && lastPageCall().contains("\"login\""));
        // Strips everything up to the first brace and a final parenthesis, so a call like f({...})
        // leaves just the JSON argument.
        JSONObject p = new JSONObject(lastPageCall().replaceAll("^[^{]*|\\)$", ""));
        assertEquals("1", p.getString("isAdult"));
        // The page's uid must be the openid the SDK now holds for the account.
        assertEquals(Game_UserInfo.getInstance().getOpenid(), p.getString("uid"));
        // Both dialogs must be gone, not just AuthDialog.
        waitFor("dialogs closed", () -> fragment(activity, "AuthDialog") == null
                && fragment(activity, "LoginDialog") == null);
    }

    @Test
    public void minorInPlayTimeVerifiedTellsPageLogin() throws Exception {
        SessionTest.clock("2024-03-01T20:10"); // a Friday
        loginUnverified();
        verify("李四", id(MINOR));
        waitFor("login on page", () -> lastPageCall() != null && lastPageCall().contains("\"login\""));
        // A minor verified at this time reaches the page with isAdult 3 rather than 1.
        assertEquals("3", new JSONObject(lastPageCall().replaceAll("^[^{]*|\\)$", "")).getString("isAdult"));
        waitFor("dialogs closed", () -> fragment(activity, "AuthDialog") == null
                && fragment(activity, "LoginDialog") == null);
    }

    @Test
    public void badNameOrIdToastsAndBackLogsOut() throws Exception {
        loginUnverified();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Swapping the final character between 1 and 2 always changes it, and since only one check
        // character is correct, the result is invalid.
        String good = id(ADULT), badCheck = good.substring(0, 17) + (good.charAt(17) == '1' ? '2' : '1');
        // A digit in the name, a wrong check character, and the date 20010230, which is not a real
        // day.
        String[][] bad = {{"张3", good, "请输入正确的姓名"}, {"张三", badCheck, "请输入正确的身份证号"},
                {"张三", id("20010230"), "请输入正确的身份证号"}};
        for (String[] b : bad) {
            verify(b[0], b[1]);
            assertEquals(b[1], b[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // no loading dialog: no request

        view("AuthDialog", R.id.btn_back).performClick();
        // Backing out of AuthDialog asks for confirmation first, and its message must mention the
        // unverified state.
        AlertDialog confirm = alert("健康系统提示");
        assertTrue(shadowOf(confirm).getMessage().toString().contains("未实名认证"));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        waitForLogout();
        waitFor("auth closed", () -> fragment(activity, "AuthDialog") == null);
    }

    @Test
    public void boundIdRefusedAndMinorOutsidePlayTimeForcedOffline() throws Exception {
        LoginTest.fixClockMonday10();
        String bound = id(ADULT);
        // A second account takes this ID first, so the logged-in account is refused it.
        account(bound);
        loginUnverified();
        verify("张三", bound);
        AlertDialog refused = alert("实名认证提示");
        assertTrue(shadowOf(refused).getMessage().toString().startsWith("根据国家相关规定，一个身份证"));
        press(refused, DialogInterface.BUTTON_POSITIVE);
        // A refusal keeps AuthDialog open for another try.
        assertNotNull(fragment(activity, "AuthDialog"));

        // A minor verified on the fixed Monday morning gets the health notice, and accepting it
        // logs out.
        verify("李四", id(MINOR));
        press(alert("健康系统提示"), DialogInterface.BUTTON_POSITIVE);
        waitForLogout();
        waitFor("auth closed", () -> fragment(activity, "AuthDialog") == null);
    }
}
