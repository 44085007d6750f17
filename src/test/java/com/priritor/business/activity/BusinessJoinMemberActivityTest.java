/*
 * Drives the community join screens through Robolectric against the stub server. Each screen is
 * opened by calling its static starter on a plain host activity, then building the activity from
 * the intent the host recorded as started. The ordinary path clicks the free option and checks the
 * join request and the result intent. The VIP path follows the payment intent into the checkout
 * screen, settles the order on the stub and waits for the join screen to confirm payment and
 * finish. The static lastClickTime field on the list fragment is zeroed before each test, so
 * clicks from earlier tests carry nothing over.
 */
package com.priritor.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priritor.business.models.BusinessVipJoinBean;
import com.priritor.special.fragment.LiveValueListItemFragment;
import com.veldania.priritor.R;
import com.veldania.priritor.module.User;
import com.veldania.priritor.payment.activity.MixPayNewActivity;
import com.veldania.priritor.utils.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.PayApi;
import stubserver.StubServer;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining a community: ordinary, VIP through the payment screen's broadcast, and the result page. */
public class BusinessJoinMemberActivityTest extends AppTest {
    /**
     * Bare activity used only as the caller for the static starters, so its shadow records the
     * intent each starter launches.
     */
    private Activity host;

    @Before
    public void openHost() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        resetClickGuard();
    }

    /**
     * Sets the fragment's private static lastClickTime to 0 by reflection. Being static, it keeps
     * its value across tests and across steps inside one test, so it has to be cleared before
     * clicks that must register.
     */
    private static void resetClickGuard() throws Exception {
        Field last = LiveValueListItemFragment.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private BusinessJoinMemberActivity open() throws Exception {
        // The arguments are the community alias, "0" and the display name. The host's next started
        // intent is then the one this starter built.
        BusinessJoinMemberActivity.startBusinessJoinMemberActivity(host, "com.shangmai", "0", "商脉");
        BusinessJoinMemberActivity activity = Robolectric.buildActivity(BusinessJoinMemberActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView normal = activity.findViewById(R.id.normalText);
        // The screen is used only once the free-option text is filled, so later clicks don't race
        // the asynchronous price load.
        await(() -> normal.getText().length() > 0);
        return activity;
    }

    @Test
    public void ordinaryJoinShowsPricesAndEndsOnTheResult() throws Exception {
        BusinessJoinMemberActivity activity = open();
        assertEquals("免费加入", ((TextView) activity.findViewById(R.id.normalText)).getText().toString());
        assertEquals("商脉VIP会员", ((TextView) activity.findViewById(R.id.vipText)).getText().toString());
        // Only the start of the VIP description is checked, since it begins with the 99.00 price
        // from the stub.
        assertTrue(((TextView) activity.findViewById(R.id.vipTextDesc)).getText().toString().startsWith("99.00"));

        // Clicking the free option sends join_type 1 and finishes the screen. It also starts the
        // result page, passing join_type 1 and the 10 reward coins the stub returns.
        activity.findViewById(R.id.normal_join_layout).performClick();
        await(activity::isFinishing);
        assertEquals("1", server.last("/org/business/join").param("join_type"));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", result.getStringExtra("join_type"));
        assertEquals(10, result.getIntExtra("reward_coin_num", 0));
    }

    @Test
    public void unknownCommunityClosesTheScreen() throws Exception {
        // The stub has no price for this alias, so the screen finishes by itself. The price
        // request still carries the alias, which shows that the lookup was made before the finish.
        BusinessJoinMemberActivity.startBusinessJoinMemberActivity(host, "com.none", "0", "无");
        BusinessJoinMemberActivity activity = Robolectric.buildActivity(BusinessJoinMemberActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await(activity::isFinishing);
        assertEquals("com.none", server.last("/org/business/price").param("org_alias"));
    }

    /**
     * Counts requests to path among those received from index since onward, so a test can count
     * only the calls made after a mark. The queue is copied to an array first, so it can be
     * indexed while the server may still be adding to it.
     */
    private int calls(String path, int since) {
        int n = 0;
        Object[] all = server.received.toArray();
        for (int i = since; i < all.length; i++) {
            n += ((StubServer.Call) all[i]).path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void vipJoinIsPaidOnThePaymentScreenThenConfirmed() throws Exception {
        // Switches the signed-in user before the VIP purchase.
        UserManager.getInstance().login(new User("1002", "bob", "Bob", "", "token-1002", "0"));
        BusinessJoinMemberActivity activity = open();
        activity.findViewById(R.id.vip_join_layout).performClick();
        // The VIP click starts the payment screen. Its intent carries the order number
        // (out_trade_no) and the 99.00 fee (total_fee).
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        String order = pay.getStringExtra("out_trade_no");
        assertEquals("99.00", pay.getStringExtra("total_fee"));

        // The success broadcast is sent before the stub has settled the order. The screen shows
        // the not-paid toast and stays open, so the broadcast alone does not finish it.
        activity.sendBroadcast(new Intent("com.paysuccess").putExtra("out_trade_no", order));
        await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // The mark separates the checkout's own calls from earlier ones. The wait holds until
        // exactly one setting call and two orderInfo calls have arrived since the mark.
        int mark = server.received.size();
        MixPayNewActivity checkout = Robolectric.buildActivity(MixPayNewActivity.class, pay).setup().get();
        waitFor(() -> calls("/pay/Pay/setting", mark) == 1 && calls("/pay/Pay/orderInfo", mark) == 2);
        // Empties the pending started-for-result queue, so the peek after the submit click sees
        // only the page that click opens.
        while (shadowOf(checkout).getNextStartedActivityForResult() != null) {
            // drops the screens started before the payment page
        }
        // The VIP click above has just updated the shared static click time, so it is zeroed again
        // before the submit click.
        resetClickGuard();
        checkout.findViewById(R.id.tv_pay_submit).performClick();
        waitFor(() -> shadowOf(checkout).peekNextStartedActivityForResult() != null);
        // The stub marks the order paid before the payment page returns. Although that page then
        // reports RESULT_CANCELED, the join screen finishes and sends confirmPay with the order
        // number. The result page it starts gets join_type 2.
        PayApi.settle(order);
        shadowOf(checkout).receiveResult(shadowOf(checkout).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitFor(activity::isFinishing);
        assertTrue(checkout.isFinishing());
        assertEquals(order, server.last("/org/business/confirmPay").param("out_trade_no"));
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("join_type"));
    }

    @Test
    public void resultPageOpensTheCommunityForAnOrdinaryJoin() throws Exception {
        // One reward coin entry, built from JSON with Gson.
        BusinessVipJoinBean.CoinInfo coin = new Gson().fromJson("{\"coin_name\":\"商脉币\",\"coin_num\":10}",
                BusinessVipJoinBean.CoinInfo.class);
        BusinessJoinMemberStateActivity.startBusinessJoinMemberStateActivity(host, "com.shangmai", "商脉", "1", "商脉币", 10,
                "http://127.0.0.1:8280/business/logo.png", new ArrayList<>(Collections.singletonList(coin)));
        // The starter finishes its caller after launching the result page.
        assertTrue(host.isFinishing());
        BusinessJoinMemberStateActivity state = Robolectric.buildActivity(BusinessJoinMemberStateActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The description shown is built from the name passed to the starter.
        assertEquals("商脉成功，您可以享受社群会员服务啦！", ((TextView) state.findViewById(R.id.join_desc)).getText().toString());

        // Confirming on the result page of an ordinary join closes it and opens the community
        // screen. That screen's title and reward line come from the name, coin name and count
        // given to the starter.
        state.findViewById(R.id.tv_sure).performClick();
        assertTrue(state.isFinishing());
        BusinessCommunityActivity community = Robolectric.buildActivity(BusinessCommunityActivity.class,
                shadowOf(state).getNextStartedActivity()).setup().get();
        assertEquals("商脉", ((TextView) community.findViewById(R.id.activity_bar_title)).getText().toString());
        assertEquals("入会奖励：10 商脉币", ((TextView) community.findViewById(R.id.tv_reward)).getText().toString());
    }
}
