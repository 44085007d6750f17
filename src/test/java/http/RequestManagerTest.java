/*
 * Sends two requests that must both end in the error callback: a ServerUrls subclass aimed at a
 * path the server does not know, and a waybill lookup for an id it cannot answer usefully. Each
 * request reports to its own Answer, which records whether it failed.
 */
package http;

import net.ellazo.WaybillDetailRequest;

import org.junit.Test;

import testsupport.Answer;
import testsupport.AppTest;

import static org.junit.Assert.assertTrue;

/** Faults of the HTTP layer that every request rests on. */
public class RequestManagerTest extends AppTest {

    @Test
    public void httpErrorsAndUnparsableAnswersReachOnHttpError() throws Exception {
        Answer notFound = new Answer(), unknown = new Answer();
        // Overriding getUrl reuses the base URL with a path that does not exist, so the server
        // answers with an HTTP error.
        RequestManager.getInstance().addRequest(new ServerUrls(1, notFound) {
            @Override
            public String getUrl() {
                return getBaseUrl() + "no/such/path";
            }
        });
        assertTrue(notFound.failed());
        // W404 gets an answer the request cannot parse, which must still reach the error path
        // rather than a success.
        WaybillDetailRequest request = new WaybillDetailRequest(0, unknown);
        request.setWaybillId("W404");
        RequestManager.getInstance().addRequest(request);
        assertTrue(unknown.failed());
    }
}
