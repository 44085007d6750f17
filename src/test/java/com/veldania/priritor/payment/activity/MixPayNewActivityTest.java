/*
 * Drives the MixPayNewActivity checkout end to end against a local stub server. Each test opens
 * the screen with order extras, clicks through its pay modes and reads the calls the server logged
 * or the state the server reports. Payment SDK classes are switched to "paid" by static setters,
 * and web or WeChat return screens are built by hand and their results fed back. The last tests
 * exercise the static URL and amount helpers, the Alipay runnable and the refusal paths directly.
 */
package com.veldania.priritor.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.priritor.business.activity.PayCallbackActivity;
import com.priritor.special.fragment.LiveValueListItemFragment;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.WebSrcViewActivity;
import com.veldania.priritor.utils.PayCacheUtils;
import com.veldania.priritor.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;

import stubserver.PayApi;
import stubserver.StubServer;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MixPayNewActivityTest extends AppTest {
    /**
     * The index in server.received at which the current checkout opened. Calls logged earlier,
     * including those of an earlier checkout in the same test, are ignored by sent().
     */
    private int mark;

    /** Opens the checkout for order no with the extras a caller gives and waits for its settings. */
    private MixPayNewActivity open(String no, Object... extras) throws Exception {
        // The mark is taken before the activity is built, so the calls the screen makes while
        // starting are counted.
        mark = server.received.size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixPayNewActivity.class)
                .putExtra("out_trade_no", no).putExtra("total_fee", "30").putExtra("subject", "VIP");
        // Extras come as key/value pairs, stepping by two, and the value's type picks the putExtra
        // overload. A null value goes through the String branch and is stored as a null string
        // extra. An odd count of extras throws on the missing value.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Float) {
                intent.putExtra((String) extras[i], (float) (Float) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        // setup() runs create, start and resume. The screen counts as ready only after it has
        // asked for both the callback and the setting endpoints.
        MixPayNewActivity a = Robolectric.buildActivity(MixPayNewActivity.class, intent).setup().get();
        waitFor(() -> sent("/pay/Pay/callback") != null && sent("/pay/Pay/setting") != null);
        return a;
    }

    /** The last call on path since the checkout opened. */
    private StubServer.Call sent(String path) {
        // The list is locked while it is scanned, and the scan runs from newest down to mark, so
        // the latest matching call wins.
        synchronized (server.received) {
            for (int i = server.received.size() - 1; i >= mark; i--) {
                if (server.received.get(i).path.equals(path)) {
                    return server.received.get(i);
                }
            }
        }
        return null;
    }

    private static void click(Activity a, int id) throws Exception {
        // Sets the fragment's static lastClickTime to Long.MIN_VALUE / 2 so that any elapsed-time
        // check reading it sees the last click as far in the past. Halving keeps now minus that
        // value, about 4.6e18, under Long.MAX_VALUE (about 9.2e18), where subtracting
        // Long.MIN_VALUE itself would overflow.
        Field last = LiveValueListItemFragment.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean selected(Activity a, int id) {
        // Selection is judged only by which drawable resource the background was created from.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.ydypt_checkpay_selected_icon;
    }

    private boolean paidOnServer(String no) throws Exception {
        // Asks the stub server's callback endpoint about the order and treats any body containing
        // "true" as paid.
        return new String(new URL("http://127.0.0.1:8280/pay/Pay/callback?out_trade_no=" + no).openStream().readAllBytes())
                .contains("true");
    }

    private boolean broadcast(String action) {
        // Scans every broadcast the application has sent so far, not just those sent since the
        // checkout opened.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheOrderItsChannelsAndCoinModes() throws Exception {
        // A stale cached mall order is planted so that the test can show opening the checkout
        // clears it to "".
        PayCacheUtils.putString("YDYPT_MALL_ORDER", "old");
        MixPayNewActivity a = open("T-show");
        waitFor(() -> a.findViewById(R.id.rl_mode_benbi).isShown());
        // The "30" total_fee extra is shown with two decimals. Alipay is preselected until WeChat
        // is clicked, and then only WeChat is selected.
        assertEquals("30.00", text(a, R.id.tv_order_price));
        assertEquals("30.00", text(a, R.id.tv_coin_amount));
        assertTrue(a.findViewById(R.id.rl_mode_zfb).isShown() && a.findViewById(R.id.rl_mode_wx).isShown());
        assertTrue(a.findViewById(R.id.rl_mode_lianmengbi).isShown());
        assertEquals("积分", text(a, R.id.benbi_pay_btn));
        assertTrue(selected(a, R.id.checkpay_rb_zfb));
        click(a, R.id.rl_mode_wx);
        assertTrue(selected(a, R.id.checkpay_rb_wx) && !selected(a, R.id.checkpay_rb_zfb));
        assertEquals("", PayCacheUtils.getString("YDYPT_MALL_ORDER", null));
    }

    @Test
    public void paysTheRmbPartWithAlipay() throws Exception {
        MixPayNewActivity a = open("T-ali", "pfAppName", "mall", "pay_goods_type", 1);
        click(a, R.id.tv_pay_submit);
        waitFor(() -> sent("/pay/Pay/createOrder") != null);
        // Alipay orders are created with pay_mode 1 and the price in yuan, "30.0". While PayTask
        // is unpaid, no verify call follows and the screen stays open.
        assertEquals("1", sent("/pay/Pay/createOrder").param("pay_mode"));
        assertEquals("30.0", sent("/pay/Pay/createOrder").param("total_fee"));
        assertNull(sent("/pay/Pay/verify"));
        assertFalse(a.isFinishing() || paidOnServer("T-ali"));

        PayTask.setPaid(true);
        click(a, R.id.tv_pay_submit);
        waitFor(a::isFinishing);
        assertTrue(paidOnServer("T-ali") && broadcast("com.paysuccess"));
        // A successful Alipay run finishes the checkout with RESULT_CODE_PAY and a paySuccess
        // extra, besides broadcasting com.paysuccess.
        assertEquals(MixPayNewActivity.RESULT_CODE_PAY, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("paySuccess", false));
    }

    /** Plays WeChat's return to the app: the entry screen it starts. */
    private static void returnFromWeChat(MixPayNewActivity a) throws Exception {
        // The WeChat step ends with the screen starting WXPayEntryActivity, which is then created
        // from that same intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), back.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, back).create();
        waitFor(() -> true);
    }

    @Test
    public void paysWithWeChatPay() throws Exception {
        MixPayNewActivity a = open("T-wx", "pfAppName", "mall", "pay_goods_type", 1);
        click(a, R.id.rl_mode_wx);
        click(a, R.id.tv_pay_submit);
        returnFromWeChat(a);
        // WeChat orders use pay_mode 2 and a total_fee 100 times the price: 30 becomes "3000.0".
        assertEquals("2", sent("/pay/Pay/createOrder").param("pay_mode"));
        assertEquals("3000.0", sent("/pay/Pay/createOrder").param("total_fee"));
        assertTrue(broadcast(MixPayNewActivity.ACTION_WX_PAY_FAIL));
        assertFalse(a.isFinishing() || broadcast("com.paysuccess"));
        // An entry screen that merely reports errcode 0 neither finishes the checkout nor marks
        // the order paid. Only the run after WXAPIFactory.setPaid(true) does.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(a, WXPayEntryActivity.class)
                .putExtra("_wxapi_baseresp_errcode", 0)).create();
        waitFor(() -> true);
        assertFalse(a.isFinishing() || paidOnServer("T-wx"));

        WXAPIFactory.setPaid(true);
        click(a, R.id.tv_pay_submit);
        returnFromWeChat(a);
        assertTrue(a.isFinishing() && broadcast("com.paysuccess") && paidOnServer("T-wx"));
        assertEquals(MixPayNewActivity.RESULT_CODE_PAY, shadowOf(a).getResultCode());
    }

    /**
     * Opens the coin-count dialog from the coin field, types the count and confirms through the
     * most recently shown dialog.
     */
    private static void enterCoins(MixPayNewActivity a, String count) throws Exception {
        click(a, R.id.et_input_lianmengbi);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_amount_input)).setText(count);
        dialog.findViewById(R.id.tv_amount_confirm).performClick();
    }

    @Test
    public void deductsPartOfThePriceWithCoins() throws Exception {
        MixPayNewActivity a = open("T-mix", "pfAppName", "shop");
        assertTrue(a.findViewById(R.id.rl_edit_lianmengbi).isShown());
        // For the shop app, at most 15 coins may be used. Entering 20 is refused with the maximum
        // in a toast, while 10 coins leave 30 - 10 = 20.00 to pay in money.
        assertEquals("15.00", text(a, R.id.tv_coin_amount));
        enterCoins(a, "20");
        assertEquals("您最大可以使用15.0个币用来抵扣", ShadowToast.getTextOfLatestToast());
        enterCoins(a, "10");
        assertEquals("20.00", text(a, R.id.tv_coin_amount));
        assertEquals("10.00", text(a, R.id.tv_lianmb_amount));
        click(a, R.id.tv_pay_submit);
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        StubServer.Call pay = sent("/pay/Pay/h5pay");
        // The h5pay call carries both parts, 10.0 coins and 20.0 in money, and the web page is
        // opened for a result with pay_way 1.
        assertEquals("10.0", pay.param("lmb_count"));
        assertEquals("20.0", pay.param("rmb_amount"));
        Intent web = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(web.getStringExtra("source_url").contains("h5page?out_trade_no=T-mix"));
        assertEquals(1, web.getIntExtra("pay_way", 0));

        // Cancelling the web page hides the coin editor, blanks the submit label and leaves the
        // order unpaid.
        shadowOf(a).receiveResult(web, Activity.RESULT_CANCELED, null);
        waitFor(() -> !a.findViewById(R.id.ll_eco_edit_view).isShown());
        assertEquals("", text(a, R.id.tv_pay_submit));
        assertFalse(a.isFinishing() || paidOnServer("T-mix"));
    }

    @Test
    public void paysTheWholePriceWithOneCoin() throws Exception {
        // behaviorType 2 with viptype 1 shows the coin mode. Paying with it posts coin_type "2"
        // and opens the payconf page on the stub server.
        MixPayNewActivity a = open("T-coin", "behaviorType", 2, "viptype", 1);
        waitFor(() -> a.findViewById(R.id.rl_mode_lianmengbi).isShown());
        click(a, R.id.rl_mode_lianmengbi);
        click(a, R.id.tv_pay_submit);
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals("2", sent("/pay/Pay/postPayStatus").param("coin_type"));
        Intent page = shadowOf(a).getNextStartedActivityForResult().intent;
        String url = page.getStringExtra("source_url");
        assertTrue(url.startsWith("http://127.0.0.1:8280/StbApi/payconf?stream_id="));

        // The test confirms the payment itself through the server's payconfirm URL, then lets the
        // page's "app" JavaScript object finish with "1". The web screen's result is forwarded to
        // the checkout, which then finishes as paid.
        new URL(url.replace("payconf", "payconfirm")).openStream().readAllBytes();
        WebSrcViewActivity web = Robolectric.buildActivity(WebSrcViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        ((WebSrcViewActivity) shadowOf(view).getJavascriptInterface("app")).finishWithResult("1");
        waitFor(web::isFinishing);
        shadowOf(a).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        waitFor(a::isFinishing);
        assertTrue(paidOnServer("T-coin") && broadcast("com.paysuccess"));
        assertEquals(MixPayNewActivity.RESULT_CODE_PAY, shadowOf(a).getResultCode());
    }

    /** Submits, pays the RMB part on the web page (the test's own call) and comes back. */
    private void payOnTheWeb(MixPayNewActivity a, String no) throws Exception {
        click(a, R.id.tv_pay_submit);
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // The order is settled on the server before the web page returns RESULT_CANCELED, yet the
        // checkout still finishes, so the server's record decides the outcome rather than the
        // result code.
        PayApi.settle(no);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitFor(a::isFinishing);
    }

    @Test
    public void confirmsOnReturnAndReportsToTheMallPage() throws Exception {
        MixPayNewActivity a = open("T-ret", "pfAppName", "shop", "behaviorType", 1, "return_url", "http://mall.example/done");
        payOnTheWeb(a, "T-ret");
        Intent next = shadowOf(a).getNextStartedActivity();
        // With a return_url, the next screen opens that URL with no_share "1", and the checkout
        // returns RESULT_OK with pay_finish_code 1.
        assertEquals("http://mall.example/done", next.getStringExtra("source_url"));
        assertEquals("1", next.getStringExtra("no_share"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("pay_finish_code", 0));
    }

    @Test
    public void takesAnOpenAmountForACommunityWithOrWithoutItsAlias() throws Exception {
        for (String alias : new String[] {"org1", null}) {
            // The order numbers become "T-org1" and "T-null". A null org_alias is passed as a null
            // string extra.
            MixPayNewActivity a = open("T-" + alias, "behaviorType", 76, "community_name", "Reading Club", "org_alias", alias);
            assertTrue(a.findViewById(R.id.rl_community_info).isShown());
            assertEquals("Reading Club", text(a, R.id.tv_community_name));
            ((EditText) a.findViewById(R.id.et_order_price)).setText(".");
            ((EditText) a.findViewById(R.id.et_order_price)).setText("25");
            waitFor(() -> text(a, R.id.tv_coin_amount).equals("25.00"));
            payOnTheWeb(a, "T-" + alias);
            Intent result = shadowOf(a).getNextStartedActivity();
            assertEquals(PayCallbackActivity.class.getName(), result.getComponent().getClassName());
            assertEquals("25.0", result.getStringExtra("total"));
            assertEquals("25.0", result.getStringExtra("rmb_price"));
            // The result screen names the community only when an alias was given and gets ""
            // otherwise.
            assertEquals(alias == null ? "" : "Reading Club", result.getStringExtra("orgnaization"));
        }
    }

    @Test
    public void lockedOrderDialogPaysAgainClosesOrLeaves() throws Exception {
        MixPayNewActivity a = open("T-lock");
        a.showLockedDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        // The dialog's cancel button starts h5pay again for the same order, close only dismisses
        // it, and confirm leaves the checkout.
        waitFor(() -> sent("/pay/Pay/h5pay") != null);
        assertEquals("T-lock", sent("/pay/Pay/h5pay").param("out_trade_no"));
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        a.showLockedDialog();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void staticHelpersBuildTheCallbackUrlAndAmounts() {
        // The static fields feed getPayCallBackUrl. Mode "1" appends its parameters with "&"
        // because callback_url already holds a query, then resets callback_url to null. Mode "2"
        // builds the order-detail URL on the stub server instead.
        MixPayNewActivity.callback_url = "http://shop.example/cb?a=1";
        MixPayNewActivity.total = "30";
        MixPayNewActivity.uuid = "u1";
        MixPayNewActivity.order_id = "P9";
        MixPayNewActivity.recharge_flower_id = "wxP9";
        com.veldania.priritor.ydypt.activity.CheckPayActivity.out_trade_no = "P9";
        String url = MixPayNewActivity.getPayCallBackUrl("1");
        assertTrue(url, url.startsWith("http://shop.example/cb?a=1&userphone=&total=30&total_fee="));
        assertTrue(url, url.endsWith("&recharge_type=1&recharge_os=1&recharge_flower_id=wxP9&order_id=P9&app_jfb_uuid=u1&out_trade_no=P9"));
        assertNull(MixPayNewActivity.callback_url);
        assertEquals("http://127.0.0.1:8280/clouding/Order/detail?flag=1&out_trade_no=P9", MixPayNewActivity.getPayCallBackUrl("2"));
        // 1.239 × 2 = 2.478 yields 2.47, not 2.48, so the default two decimals are cut rather than
        // rounded. With a scale of 3, 0.6172 × 2 = 1.2344 yields 1.234.
        assertEquals(2.47f, MixPayNewActivity.multi("1.239", "2"), 0);
        assertEquals(1.234f, MixPayNewActivity.multi("0.6172", "2", 3), 0);
        assertEquals("", MixPayNewActivity.createOrderNum());
    }

    @Test
    public void alipayRunnableHandsTheRawAnswerToTheScreen() throws Exception {
        MixPayNewActivity a = Robolectric.buildActivity(MixPayNewActivity.class).create().get();
        Message[] got = new Message[1];
        a.payHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because Looper recycles the original once handleMessage
                // returns.
                got[0] = Message.obtain(msg);
            }
        };
        a.alipayOrderString = "out_trade_no=\"P1\"";
        new AlipayPayRunnable(a).run();
        waitFor(() -> got[0] != null);
        assertEquals(1, got[0].what);
        // The runnable hands the raw SDK answer to payHandler as what 1: resultStatus 6001 while
        // unpaid, and after setPaid(true) a 9000 answer echoing the order string.
        assertTrue(((String) got[0].obj).startsWith("resultStatus={6001}"));
        PayTask.setPaid(true);
        new AlipayPayRunnable(a).run();
        waitFor(() -> got[0].obj.toString().contains("9000"));
        assertEquals("resultStatus={9000};memo={};result={out_trade_no=\"P1\"&success=\"true\"}", got[0].obj);
    }

    @Test
    public void refusesACoinPaymentBeyondTheBalance() throws Exception {
        // This total_fee replaces the 30 that open() puts first. A 500 coin payment is refused
        // with a toast before any postPayStatus call.
        MixPayNewActivity a = open("T-poor", "total_fee", "500");
        waitFor(() -> a.findViewById(R.id.rl_mode_lianmengbi).isShown());
        click(a, R.id.rl_mode_lianmengbi);
        click(a, R.id.tv_pay_submit);
        waitFor(() -> "not enough coins".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(sent("/pay/Pay/postPayStatus"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void refusesCoinsShortOfThePrice() throws Exception {
        // With mall_pay_modle 2 and one coin against a price of 30, h5pay is still called with
        // rmb_amount "0.0", but the screen refuses with a toast and the order stays unpaid.
        MixPayNewActivity a = open("T-short", "pfAppName", "shop", "mall_pay_modle", 2, "consume_lmb_num", 1f, "lmb_amount", 30f);
        click(a, R.id.tv_pay_submit);
        waitFor(() -> "coins do not cover the price".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.0", sent("/pay/Pay/h5pay").param("rmb_amount"));
        assertFalse(a.isFinishing() || paidOnServer("T-short"));
    }

    @Test
    public void mallOnlyOrderClosesOutsideTheMallApp() {
        // The same intent is reused. mall_pay_modle 1 makes the screen finish during create unless
        // pfAppName is "mall".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixPayNewActivity.class)
                .putExtra("total_fee", "30").putExtra("mall_pay_modle", 1).putExtra("pfAppName", "shop");
        assertTrue(Robolectric.buildActivity(MixPayNewActivity.class, intent).create().get().isFinishing());
        intent.putExtra("pfAppName", "mall");
        assertFalse(Robolectric.buildActivity(MixPayNewActivity.class, intent).create().get().isFinishing());
    }
}
