/*
 * Drives registration from the login page's LoginDialog and checks what follows: storing the
 * prefilled account, the ScreenshotDialog that shows it, and the inputs the dialog rejects.
 * register() is the shared path: open RegisterDialog, read the two prefilled fields, press
 * register and wait for ScreenshotDialog. The first two tests therefore start from the same
 * registered state. The third test opens the dialog itself, so it can type bad input before any
 * request is sent.
 */
package com.evviza.im;

import static com.evviza.im.LoginTest.alert;
import static com.evviza.im.LoginTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.evviza.superboys.model.Game_UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

public class RegisterTest extends AppTestSupport {

    private EditText field(int id) {
        return view("RegisterDialog", id);
    }

    /** Opens RegisterDialog from LoginDialog, registers what it prefilled, returns {account, password}. */
    private String[] register() {
        launch();
        page("login", "");
        view("LoginDialog", R.id.btn_register).performClick();
        idle();
        // The prefilled values are read before register is pressed, because the dialog is removed
        // afterwards (the first test asserts this). After that, this array is the only place the
        // caller can get them from.
        String[] a = {field(R.id.game_register_account).getText().toString(),
                field(R.id.game_register_password).getText().toString()};
        view("RegisterDialog", R.id.btn_register).performClick();
        // register() only returns once ScreenshotDialog is up, and the first test then reads the
        // same account and password back off it.
        shown("ScreenshotDialog");
        return a;
    }

    @Test
    public void registerPrefilledAccountStoresUserAndShowsScreenshot() {
        String[] a = register();
        // The prefill must be a valid account: a lowercase letter, then 3 to 19 lowercase letters
        // or digits, so 4 to 20 characters in all. For example "a123" passes and "1abc" fails.
        assertTrue(a[0], a[0].matches("[a-z][a-z0-9]{3,19}"));
        assertTrue(a[1], a[1].length() >= 6);
        assertNull(fragment(activity, "RegisterDialog"));
        assertEquals(a[0], Game_UserInfo.getInstance().getAccount());
        assertTrue(Game_UserInfo.getInstance().getOpenid().length() > 0);
        // The game_sdk preference is only checked for containing both values, so any format that
        // keeps both strings passes.
        String saved = activity.getSharedPreferences("game_sdk", 0).getString("localAccount", "");
        assertTrue(saved, saved.contains(a[0]) && saved.contains(a[1]));
        assertEquals(a[0], ((TextView) view("ScreenshotDialog", R.id.game_screenshot_account)).getText().toString());
        assertEquals(a[1], ((TextView) view("ScreenshotDialog", R.id.game_screenshot_password)).getText().toString());
    }

    @Test
    public void screenshotSavesPngAndPromptLogsOut() {
        register();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Robolectric's resolver answers the first recorded insert with the table URI plus "/1".
        // Registering a stream for that URI captures the image bytes in memory instead of a file.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), png);
        view("ScreenshotDialog", R.id.btn_ok).performClick();
        idle();
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        byte[] b = png.toByteArray();
        // A PNG signature starts with byte 0x89 followed by the ASCII letters PNG. Requiring more
        // than 8 bytes rules out a bare 8-byte signature.
        assertTrue(b.length > 8 && b[0] == (byte) 0x89 && new String(b, 1, 3).equals("PNG"));
        assertEquals("账号截图已保存到相册", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, "ScreenshotDialog"));

        // Closing the screenshot must lead to the real-name verification prompt. Choosing its
        // negative button must end in the page being told of a logout.
        AlertDialog prompt = alert("实名认证提示");
        assertEquals("前去认证", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("暂不认证", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        // The logout reaches the page asynchronously, so the test polls for it instead of
        // asserting at once.
        waitFor("logout on page", () -> lastPageCall() != null && lastPageCall().contains("onSDKLogout"));
    }

    @Test
    public void badInputToastsTakenAccountAlertsBackClears() throws Exception {
        // taken[0] is an account name that already exists, so registering it later must hit the
        // already-registered alert, not a validation toast.
        String[] taken = LoginTest.account(null);
        launch();
        page("login", "");
        view("LoginDialog", R.id.btn_register).performClick();
        idle();
        // Counted before the bad inputs. The check below treats an unchanged count as proof that
        // validation stopped every attempt locally.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Each row is account, password and expected toast: too short (3 characters), a character
        // outside letters and digits, and an empty password.
        String[][] bad = {{"abc", "secret1", "账号需为4到20位"}, {"ab#cd", "secret1", "账号不能包含特殊字符"},
                {"abcd", "", "密码不能为空"}};
        for (String[] b : bad) {
            field(R.id.game_register_account).setText(b[0]);
            field(R.id.game_register_password).setText(b[1]);
            view("RegisterDialog", R.id.btn_register).performClick();
            assertEquals(b[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // no loading dialog: no request
        field(R.id.game_register_account).setText(taken[0]);
        field(R.id.game_register_password).setText("another1");
        view("RegisterDialog", R.id.btn_register).performClick();
        assertEquals("该账号已注册", shadowOf(alert("提示")).getMessage().toString());
        press(alert("提示"), DialogInterface.BUTTON_POSITIVE);

        // The field is captured before back is pressed, because the dialog can no longer be looked
        // up once it is removed. Its now empty text shows that back also cleared the input.
        EditText account = field(R.id.game_register_account);
        view("RegisterDialog", R.id.btn_back).performClick();
        idle();
        assertEquals("", account.getText().toString());
        assertNull(fragment(activity, "RegisterDialog"));
    }
}
