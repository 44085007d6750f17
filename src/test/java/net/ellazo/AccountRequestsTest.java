/*
 * Sends the account, pay, red packet, organisation and logistics requests through RequestManager
 * to the stub server that AppTest starts before each test, with user 1001 "tester" signed in. Each
 * test hands an Answer to a request, queues the request, then reads the Answer's body or parsed
 * response. Reading the Answer runs the main looper until the callback arrives. Where the request
 * should carry the signed-in user or a form body, server.last(path) shows what the server
 * received.
 */
package net.ellazo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priritor.special.models.LogisticsBean;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.PayCacheUtils;
import com.veldania.priritor.utils.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import http.HttpRequest;
import http.RequestManager;
import testsupport.Answer;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;

/** The pay, red packet, organisation, user and logistics requests against the stub server. */
public class AccountRequestsTest extends AppTest {

    /**
     * Queues the request and then blocks in answer.body(), which runs the main looper for up to
     * ten seconds until a callback arrives. It throws AssertionError if the request ended in
     * onHttpError, and fails if the body is not a JSON object.
     */
    private static JsonObject send(HttpRequest request, Answer answer) throws Exception {
        RequestManager.getInstance().addRequest(request);
        return answer.body().getAsJsonObject();
    }

    @Test
    public void payPasswordIsCheckedAgainstTheStoredOne() throws Exception {
        Answer right = new Answer(), wrong = new Answer();
        // The Answer.response() calls below throw if the request reached onHttpError, so the 400
        // for the wrong password has to arrive through onHttpResponse as an ordinary HttpResponse
        // for this test to pass.
        CheckPayPassRequest.checkPayPass(right, "priritor", "rp-openid-1", "135790");
        assertEquals(200, ((HttpResponse) right.response()).getStatusCode());
        CheckPayPassRequest.checkPayPass(wrong, "priritor", "rp-openid-1", "000000");
        assertEquals(400, ((HttpResponse) wrong.response()).getStatusCode());
    }

    @Test
    public void orgInviteIsRecordedForTheSignedInUser() throws Exception {
        Answer a = new Answer();
        OrgInviteRequest request = new OrgInviteRequest(0, a);
        request.setInviteParams("com.shangmai", "1001", "1002");
        assertEquals(1, send(request, a).get("invited").getAsInt());
        // The username is not among the arguments given to setInviteParams, so it has to come from
        // the signed-in user set up in AppTest.
        assertEquals("tester", server.last("/org/ZsorgCli/laxinInvite").param("username"));
    }

    @Test
    public void redPacketDetailShowsWhatTheUserGot() throws Exception {
        Answer a = new Answer();
        RedPacketDetailRequest request = new RedPacketDetailRequest(0, a);
        request.setRedPacketParams("priritor", "rp-openid-1", "carol");
        JsonObject body = send(request, a);
        // getAsString compares the JSON text itself, so the amount must arrive as "2.10" and not
        // as a number that drops the trailing zero.
        assertEquals("2.10", body.get("mine").getAsString());
        assertEquals("bob", body.get("sender").getAsString());
    }

    @Test
    public void redPacketStatusIsPerReceiver() throws Exception {
        Answer mine = new Answer(), gone = new Answer();
        RedPacketStatusRequest.checkRedPacketStatus(RuntimeEnvironment.getApplication(), mine, "rp-openid-1");
        assertEquals(1, mine.body().getAsJsonObject().get("status").getAsInt());
        // The receiver name is taken from the signed-in user, not from the arguments, which is why
        // the two openids can give different statuses for the same receiver.
        assertEquals("tester", server.last("/clouding/Redpacket/checkRedPacketStatus").param("receivename"));
        RedPacketStatusRequest.checkRedPacketStatus(RuntimeEnvironment.getApplication(), gone, "rp-openid-2");
        assertEquals(2, gone.body().getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void rewardAnimationsArePlayedOnce() throws Exception {
        Answer first = new Answer(), again = new Answer();
        RewardAnimationRequest request = new RewardAnimationRequest(0, first);
        request.setUserId("1001");
        RequestManager.getInstance().addRequest(request);
        assertEquals("rose", first.body().getAsJsonArray().get(0).getAsJsonObject().get("gift").getAsString());
        RewardAnimationRequest repeat = new RewardAnimationRequest(0, again);
        repeat.setUserId("1001");
        RequestManager.getInstance().addRequest(repeat);
        // The same user's second fetch returns an empty array, so the server hands out each
        // animation only on the first request.
        assertEquals(0, again.body().getAsJsonArray().size());
    }

    /** A POST: the name goes in the form body. */
    @Test
    public void superLinkUserInfoByName() throws Exception {
        Answer a = new Answer();
        SuperLinkUserInfoRequest request = new SuperLinkUserInfoRequest(0, a);
        request.setName("carol");
        assertEquals("1003", send(request, a).get("userId").getAsString());
        // The whole form body must be exactly this, in UTF-8, with no other fields added by the
        // request.
        assertEquals("name=carol", new String(server.last("/groovy/pc/user/super.link.user.info.groovy").body, "UTF-8"));
    }

    @Test
    public void userOrgsOfTheSignedInUser() throws Exception {
        Answer a = new Answer();
        UserOrgsRequest request = new UserOrgsRequest(100005, a);
        // Fills in the id of the signed-in user, 1001, before the request is queued.
        request.putCurrentUserId();
        RequestManager.getInstance().addRequest(request);
        JsonArray orgs = a.body().getAsJsonArray();
        assertEquals(2, orgs.size());
        assertEquals("商脉", orgs.get(0).getAsJsonObject().get("organization").getAsString());
    }

    @Test
    public void otherUsersTypeThroughTheWrittenHost() throws Exception {
        Answer a = new Answer();
        UserTypeRequest request = new UserTypeRequest(0, a);
        request.setOtherUserId("1003");
        // The URL is checked before the request is queued, and it points at this fixed host rather
        // than at the stub server's address.
        assertEquals("http://service.example/api/getUserType", request.getUrl());
        assertEquals("3", send(request, a).get("userType").getAsString());
    }

    @Test
    public void identityCertificationIsStored() throws Exception {
        // Replaces "tester" for this test only, because AppTest's @Before signs "tester" in again
        // before the next test.
        UserManager.getInstance().login(new User("1005", "dave", "Dave", "", "token-1005", "1"));
        Answer a = new Answer();
        UserAuthRequest request = new UserAuthRequest(0, a);
        request.setUserAndCarInfo("driver", "1", "http://img/card.jpg", "李四", "330101199001011234", "", "", "",
                "http://img/license.jpg", "浙C55555", "平板车", "9.6", "30", "解放");
        JsonObject record = send(request, a);
        assertEquals(1, record.get("auth_status").getAsInt());
        assertEquals("李四", record.get("realname").getAsString());
        assertEquals("浙C55555", record.getAsJsonArray("cars").get(0).getAsJsonObject().get("car_number").getAsString());
        // The request is built after the login above, so the server must see "dave" and not the
        // default user.
        assertEquals("dave", server.last("/logistics/userapi/userAuth").param("user_name"));
    }

    @Test
    public void addVehicleAddsToTheUsersCars() throws Exception {
        Answer a = new Answer();
        UserAuthRequest request = new UserAuthRequest(0, a);
        request.setCarInfo("http://img/license2.jpg", "浙B00001", "冷藏车", "6.8", "10", "东风");
        JsonArray cars = send(request, a).getAsJsonArray("cars");
        // The new car is expected at the end of the user's cars, so only the last element is
        // checked.
        assertEquals("浙B00001", cars.get(cars.size() - 1).getAsJsonObject().get("car_number").getAsString());
    }

    @Test
    public void logisticsUserInfoWithDistanceFromTheCachedPosition() throws Exception {
        // The position is cached as strings under these keys before the request is built, and the
        // distance the server returns depends on it.
        PayCacheUtils.putString("KEY_LAT", "31.23");
        PayCacheUtils.putString("KEY_LNG", "121.47");
        Answer a = new Answer();
        UserInfoRequest request = new UserInfoRequest(0, a);
        request.setUserIdAndLocation("1001");
        JsonObject body = send(request, a);
        assertEquals("张三", body.get("realname").getAsString());
        assertEquals(166, body.get("distance").getAsInt());
    }

    /** A GET: the waybill id goes in the query, with no body. */
    @Test
    public void waybillDetailIsParsedIntoTheBean() throws Exception {
        Answer a = new Answer();
        WaybillDetailRequest request = new WaybillDetailRequest(0, a);
        request.setWaybillId("W1001");
        RequestManager.getInstance().addRequest(request);
        // This request's response is a parsed LogisticsBean rather than an HttpResponse, so
        // Answer.body() cannot be used here.
        LogisticsBean bean = (LogisticsBean) a.response();
        assertEquals("W1001", bean.getOrderInfo().getWaybillid());
        assertEquals("到达上海中转站", bean.getTransportInfos().get(1).getContent());
        assertEquals(4, bean.getDegree().size());
        // The jump URL is built against the stub server's local address, so it carries the waybill
        // id as a query parameter.
        assertEquals("http://127.0.0.1:8280/logistics/waybill/track?waybillid=W1001", bean.getJumpUrl());
        // An empty recorded body confirms that the request went out as a GET.
        assertEquals(0, server.last("/logistics/waybillapi/detail").body.length);
    }
}
