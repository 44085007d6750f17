package http;

import net.ellazo.SuperLinkUserInfoRequest;
import net.ellazo.WaybillDetailRequest;

import org.junit.Test;

import stubserver.StubServer;
import testsupport.Answer;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Faults of the HTTP layer that every request rests on. */
public class RequestManagerTest extends AppTest {

    @Test
    public void httpErrorsAndUnparsableAnswersReachOnHttpError() throws Exception {
        Answer notFound = new Answer(), unknown = new Answer();
        RequestManager.getInstance().addRequest(new ServerUrls(1, notFound) {
            @Override
            public String getUrl() {
                return getBaseUrl() + "no/such/path";
            }
        });
        assertTrue(notFound.failed());
        WaybillDetailRequest request = new WaybillDetailRequest(0, unknown);
        request.setWaybillId("W404");
        RequestManager.getInstance().addRequest(request);
        assertTrue(unknown.failed());
    }

    @Test
    public void postSendsAFormBodyAndGetAQuery() throws Exception {
        Answer post = new Answer(), get = new Answer();
        SuperLinkUserInfoRequest superLink = new SuperLinkUserInfoRequest(0, post);
        superLink.setName("carol");
        RequestManager.getInstance().addRequest(superLink);
        post.response();
        StubServer.Call call = server.last("/groovy/pc/user/super.link.user.info.groovy");
        assertEquals("name=carol", new String(call.body, "UTF-8"));
        WaybillDetailRequest waybill = new WaybillDetailRequest(0, get);
        waybill.setWaybillId("W1001");
        RequestManager.getInstance().addRequest(waybill);
        get.response();
        call = server.last("/logistics/waybillapi/detail");
        assertEquals(0, call.body.length);
        assertEquals("W1001", call.param("waybillid"));
    }
}
