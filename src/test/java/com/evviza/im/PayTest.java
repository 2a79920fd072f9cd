/*
 * Tests payment started from the page. The page's pay call opens OrderDialog, and clicking Alipay
 * or WeChat runs the order against the server. The result reaches the page as RechargeSuccess,
 * RechargeFail or RechargeCancel, or minors get a limit notice instead. Login, registration, the
 * clock and the latest notice come from SessionTest. Orders kept across sessions live in the
 * game_sdk preferences under LOCAL_THIRD_ORDER, which some tests check is emptied.
 */
package com.evviza.im;

import static com.evviza.im.SessionTest.login;
import static com.evviza.im.SessionTest.notice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.widget.TextView;

import com.evviza.im.wxapi.WXPayEntryActivity;
import com.evviza.superboys.constant.Constant;
import com.evviza.superboys.dialog.OrderDialog;
import com.evviza.superboys.model.Game_PayParams;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.pay.PayHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PayTest extends AppTestSupport {

    /** The page asks to pay price; then the icon (R.id.iv_alipay / iv_wxpay / iv_pay_close) is clicked. */
    void pay(String price, int icon) throws Exception {
        // Both the bridge call and the icon click pass through the fast-click guard, so it is
        // cleared before each.
        unfast();
        // Single quotes and unquoted keys rely on org.json's lenient parsing.
        page("pay", "{price:'" + price + "',serverName:'S1',roleName:'Hero',productId:'gold',productDesc:'Gold'}");
        unfast();
        view("OrderDialog", icon).performClick();
    }

    String text(int id) {
        return ((TextView) view("OrderDialog", id)).getText().toString();
    }

    String localOrders() {
        // Returns an empty string when nothing was ever stored, and [] when the stored list is
        // empty.
        return activity.getSharedPreferences("game_sdk", 0).getString("LOCAL_THIRD_ORDER", "");
    }

    @Test
    public void orderDialogShowsOrderAndAlipayUnpaidFails() throws Exception {
        launch();
        login(this, "19900101");
        unfast();
        page("pay", "{price:'6',serverName:'S1',roleName:'Hero',productId:'gold',productDesc:'Gold'}");
        // The dialog shows the server, role, price with 元, and description from the page's params.
        assertEquals("S1 Hero 6元 Gold", text(R.id.game_pay_servername) + " " + text(R.id.game_pay_rolename)
                + " " + text(R.id.game_pay_price) + " " + text(R.id.game_pay_desc));
        assertTrue(view("OrderDialog", R.id.iv_alipay).isShown() && view("OrderDialog", R.id.iv_wxpay).isShown());
        // Closing without paying must remove the dialog.
        view("OrderDialog", R.id.iv_pay_close).performClick();
        idle();
        assertNull(fragment(activity, "OrderDialog"));
        pay("6", R.id.iv_alipay);
        // Without a paid answer, the page gets RechargeFail.
        waitFor("RechargeFail", () -> lastPageCall().contains("RechargeFail"));
        for (Thread t : Thread.getAllStackTraces().keySet()) { // the order's HTTP thread is released
            // Any thread with an OrderDialog frame, including inner classes matched by name
            // prefix, must end within 5 seconds.
            if (Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(OrderDialog.class.getName()))) {
                t.join(5000);
                assertFalse(t.getName(), t.isAlive());
            }
        }
    }

    @Test
    public void alipayPaidIsVerifiedAndLocalOrderDropped() throws Exception {
        launch();
        login(this, "19900101");
        pay("6", R.id.iv_alipay);
        Field f = PayHelper.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        // PayHelper's private handler receives the Alipay answer as message 2.
        Handler h = (Handler) f.get(PayHelper.getInstance());
        // Nothing idles the main looper here, so once message 2 is queued it stays there, waiting
        // to be replaced; the loop gives up after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !h.hasMessages(2); Thread.sleep(10)) {
            assertTrue("Alipay answer", System.currentTimeMillis() < end);
        }
        // Alipay answers paid instead of the stand-in's unpaid answer
        h.removeMessages(2);
        Map<String, String> paid = new HashMap<>();
        // 9000 is the resultStatus Alipay uses for a completed payment.
        paid.put("resultStatus", "9000");
        paid.put("result", "{alipay_trade_app_pay_response:{trade_no:'T1',out_trade_no:'O1'}}");
        // Sent with what 2 so the handler takes it as Alipay's answer.
        h.obtainMessage(2, paid).sendToTarget();
        waitFor("RechargeSuccess", () -> lastPageCall().contains("RechargeSuccess"));
        // A verified payment drops the order from the stored list.
        assertEquals("[]", localOrders());
    }

    @Test
    public void wechatWithoutAppShowsNotice() throws Exception {
        launch();
        login(this, "19900101");
        pay("6", R.id.iv_wxpay);
        // No com.tencent.mm package is installed, so the SDK shows the notice instead of opening
        // WeChat.
        waitFor("no-WeChat notice", () -> notice().contains("未安装微信客户端"));
    }

    @Test
    public void wechatAnswerReachesPageThroughEntryActivity() throws Exception {
        launch();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package under WeChat's name makes the package manager report WeChat as
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        login(this, "19900101");
        pay("6", R.id.iv_wxpay);
        // The started activity is WXPayEntryActivity, carrying WeChat's answer.
        waitFor("WeChat's answer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the entry activity with that intent passes the answer on, which here ends in
        // RechargeCancel.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        waitFor("RechargeCancel", () -> lastPageCall().contains("RechargeCancel"));
    }

    @Test
    public void minorsOverLimitsGetRechargeLimitNotice() throws Exception {
        SessionTest.clock("2024-03-01T20:00");
        launch();
        // Born in 2018, so under 8 on 1 March 2024.
        login(this, "20180101");
        pay("6", R.id.iv_alipay); // under 8: code 4
        waitFor("under-8 notice", () -> notice().equals(Constant.TEXT_RECHARGE_8));
        // Born in 2012, so 12 years old, and 60 is over the single-payment limit.
        login(this, "20120101");
        pay("60", R.id.iv_alipay); // over 50 at once: code 2
        // The expected text is built from the same constants the SDK uses, plus the 200元 monthly
        // figure.
        String limit16 = Constant.TEXT_RECHARGE_16 + Constant.TEXT_RECHARGE_LIMIT_MONEY + "200元";
        waitFor("single-payment notice", () -> notice().equals(limit16));
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        page("submit", "{dataType:1}"); // entering the game as a minor
        // Entering the game must show a new alert, not the old one, with the same limit text.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != before && notice().equals(limit16));
        for (int i = 0; i < 4; i++) { // 200 paid this month
            // Orders are created and marked paid straight on the server, so 4 × 50 counts toward
            // the month without going through the dialog.
            String order = post("index/order/createOrder", "price=50&openid=" + Game_UserInfo.getInstance().getOpenid())
                    .getString("orderId");
            post("index/order/newsdk_order_callback", "payResult=1&orderId=" + order);
        }
        pay("10", R.id.iv_alipay); // month used up: code 3
        waitFor("monthly notice", () -> notice().equals(Constant.TEXT_RECHARGE_LIMIT));
    }

    @Test
    public void unfinishedOrdersResentAfterAdultLogin() throws Exception {
        launch();
        // account[1] is passed as the openid when creating orders.
        String[] account = SessionTest.register("19900101");
        for (int i = 0; i < 2; i++) { // paid in an earlier session, not yet confirmed by the server
            Game_PayParams kept = new Game_PayParams();
            kept.setPrice("6");
            kept.setOrderId(post("index/order/createOrder", "price=6&openid=" + account[1]).getString("orderId"));
            // Stored locally as if paid in an earlier session.
            PayHelper.getInstance().insertLocalOrder(kept);
        }
        login(this, account);
        // After an adult login, both kept orders must be removed from local storage, leaving [].
        waitFor("kept orders dropped", () -> localOrders().equals("[]"));
    }
}
