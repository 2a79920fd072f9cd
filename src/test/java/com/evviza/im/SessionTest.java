/*
 * Covers a logged-in session: submitting role data, logging out, the play-time heartbeat for a
 * minor, and logout after missed heartbeats. The static helpers build that state for this and
 * other tests. clock() fixes the server's time, register() creates an account and optionally binds
 * an ID through direct posts, and login() signs in through the page and LoginDialog, waiting until
 * the page is called with the openid. beat() moves the main looper forward 30 seconds, and the
 * heartbeat tests call it once per beat they expect.
 */
package com.evviza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evviza.superboys.Game_Platform;
import com.evviza.superboys.Game_TimerCount;
import com.evviza.superboys.constant.Constant;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.utils.Logger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class SessionTest extends AppTestSupport {
    /**
     * Role data in the form the page passes to submit. The first test checks that roleId '7' is
     * parsed into mExtraData even before login.
     */
    static final String ROLE = "{dataType:2,roleId:'7',roleName:'Hero',serverId:1,serverName:'S1'}";

    /** Sets the server's clock (Asia/Shanghai), e.g. "2024-03-01T20:00" (a Friday). */
    static void clock(String time) {
        ZoneId zone = ZoneId.of("Asia/Shanghai");
        // A fixed clock never advances, so the server reads exactly this minute until clock() is
        // called again.
        server.clock = Clock.fixed(LocalDateTime.parse(time).atZone(zone).toInstant(), zone);
    }

    /** Registers a new account on the server, bound to an ID number of that birth date if given: {account, openid}. */
    static String[] register(String birth) throws Exception {
        String acc = newAccount();
        String openid = post("index/user/register", "account=" + acc + "&password=secret1")
                .getJSONObject("data").getString("openid");
        if (birth != null) {
            // With a birth date the account is bound to an ID number, and later steps depend on
            // the resulting age: the heartbeat test uses a minor's date, the others an adult's.
            // With null the account stays unbound.
            post("index/user/idcardcheck", "openid=" + openid + "&name=Li&idnum=" + id(birth));
        }
        return new String[]{acc, openid};
    }

    /** Logs in to the account through the page and LoginDialog. */
    static String login(AppTestSupport t, String[] account) throws Exception {
        unfast();
        t.page("login", "");
        ((EditText) t.view("LoginDialog", R.id.game_account_login_account)).setText(account[0]);
        ((EditText) t.view("LoginDialog", R.id.game_account_login_password)).setText("secret1");
        t.view("LoginDialog", R.id.btn_login).performClick();
        // Login completes asynchronously, and a page call containing the openid is taken as
        // success. String.valueOf keeps a null last call from throwing while polling.
        waitFor("login", () -> String.valueOf(t.lastPageCall()).contains(account[1]));
        return account[0];
    }

    static String login(AppTestSupport t, String birth) throws Exception {
        return login(t, register(birth));
    }

    /** Latest android.app.AlertDialog's message ("" if none). */
    static String notice() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /**
     * Counts log lines under the tag that start with the given text. Tests that use it set
     * Logger.LOGLEVEL to 0 beforehand.
     */
    static int logs(String tag, String start) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    void beat() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    boolean loggedOut() {
        return lastPageCall().contains("onSDKLogout");
    }

    @Test
    public void submitPostsRoleDataOnlyWhenLoggedIn() throws Exception {
        launch();
        // Submitting before login must store the role (checked just below) but send nothing. The
        // later count of exactly one answered submit proves that only the post-login call went
        // out.
        Logger.LOGLEVEL = 0;
        page("submit", ROLE);
        assertEquals("7", Game_Platform.getInstance().mExtraData.getRoleId());
        login(this, "19900101");
        page("submit", ROLE);
        waitFor("submit answered", () -> logs("Game_Platform running", "check the Game_SubmitData result") > 0);
        Thread.sleep(100); // a post made before login would have been answered by now
        assertEquals(1, logs("Game_Platform running", "check the Game_SubmitData result"));
    }

    @Test
    public void logoutStopsHeartbeatClearsUserAndTellsPage() throws Exception {
        launch();
        login(this, "19900101");
        Game_Platform.getInstance().Game_Logout(activity);
        waitFor("onSDKLogout", this::loggedOut);
        assertNull(Game_UserInfo.getInstance().getOpenid());
        assertNull(Game_UserInfo.getInstance().getToken());
        assertEquals("0", Game_UserInfo.getInstance().getIsAdult());
        // myTimerRun is private, so reflection reads it; null means logout dropped the heartbeat's
        // running task.
        java.lang.reflect.Field run = Game_TimerCount.class.getDeclaredField("myTimerRun");
        run.setAccessible(true);
        assertNull(run.get(Game_TimerCount.getInstance()));
    }

    @Test
    public void heartbeatWarnsMinorOnceThenForcesOffline() throws Exception {
        // The clock is four minutes before 21:00, the time the force-offline step moves it to
        // later. The minor's first beat must raise the under-five-minutes warning.
        clock("2024-03-01T20:56");
        launch();
        Logger.LOGLEVEL = 0;
        login(this, "20120101");
        beat();
        TextView top = view("AlertDialog", R.id.alert_message_top);
        assertEquals("本次游戏时间剩余不足5分钟", top.getText().toString());
        view("AlertDialog", R.id.btn_confirm).performClick();
        beat();
        // Waits for the second beat's success log. The sleep and idle then let any dialog that
        // beat might post appear, so the check can prove the warning is shown only once.
        waitFor("second beat", () -> logs("Game_TimerCount running ----- ", "onSuccess") == 2);
        Thread.sleep(100);
        idle();
        assertNull(fragment(activity, "AlertDialog"));
        // Moving the clock to 21:00 must make the next beat show the force-offline notice. The
        // session must stay until the notice is confirmed, which loggedOut() checks both ways.
        clock("2024-03-01T21:00");
        beat();
        waitFor("force-offline notice", () -> notice().equals(Constant.TEXT_FORCE_OFFLINE));
        assertFalse(loggedOut());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("onSDKLogout", this::loggedOut);
    }

    @Test
    public void secondMissedBeatLogsOut() throws Exception {
        launch();
        String acc = login(this, "19900101");
        // Because the server now holds a different token for the account, the app's following
        // heartbeats are expected to fail.
        post("index/user/login", "type=1&account=" + acc + "&password=secret1"); // new token elsewhere
        beat();
        // The first failure is only counted in the Heartbeat_DownTimer preference. The session
        // survives until the second consecutive miss.
        waitFor("first miss counted", () -> activity.getSharedPreferences("game_sdk", 0).getInt("Heartbeat_DownTimer", 0) == 1);
        assertFalse(loggedOut());
        beat();
        waitFor("onSDKLogout", this::loggedOut);
    }
}
