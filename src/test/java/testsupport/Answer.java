package testsupport;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.veldania.priritor.net.HttpResponse;

import http.HttpRequest;
import http.HttpResponseListener;

/** A listener that keeps the request's outcome, for tests of requests. */
public final class Answer implements HttpResponseListener {
    private HttpRequest done;
    private boolean failed;

    @Override
    public void onHttpStart(HttpRequest request) {
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        finish(request, false);
    }

    @Override
    public void onHttpError(HttpRequest request) {
        finish(request, true);
    }

    private void finish(HttpRequest request, boolean error) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AssertionError("called back off the main thread");
        }
        done = request;
        failed = error;
    }

    /** Waits for the outcome; true if it reached onHttpError. */
    public boolean failed() throws Exception {
        AppTest.await(() -> done != null);
        return failed;
    }

    /** The parsed response of a request that succeeded. */
    public Object response() throws Exception {
        if (failed()) {
            throw new AssertionError("onHttpError");
        }
        return done.getResponse();
    }

    public JsonElement body() throws Exception {
        return ((HttpResponse) response()).getBody();
    }
}
