/*
 * Runs requests on a pool of four threads. addRequest reports the start, and a worker fetches the
 * bytes. The worker then either has the request parse them or, for a download, writes them to a
 * file, storing the result as the response. deliver posts onHttpResponse or onHttpError to the
 * main thread. fetch builds the query from the request's parameters and sends it in the URL for
 * GET or as a form body for POST. Status codes of 400 and above are treated as failures.
 */
package http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread with HttpURLConnection, has each request parse its answer,
 * and calls its listener back on the main thread.
 */
public final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    /**
     * At most four requests run at once; later ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager or no active network both count as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void addRequest(final HttpRequest request) {
        final HttpResponseListener listener = request.getListener();
        if (listener != null) {
            // onHttpStart runs synchronously on the calling thread, before the work is queued.
            listener.onHttpStart(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    byte[] data = fetch(request);
                    // Downloads skip parse: their response is the saved file's path. Other
                    // requests store whatever their parse returns for the UTF-8 text.
                    request.setResponse(request instanceof FileDownload ? ((FileDownload) request).save(data)
                            : request.parse(request, new String(data, "UTF-8")));
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                }
                deliver(request, ok);
            }
        });
    }

    /** Saves the file at url into dir; the request's response is the saved file's path. */
    public void downloadFile(int requestId, String dir, String url, Object tag, HttpResponseListener listener) {
        // tag is not passed on to the request.
        addRequest(new FileDownload(requestId, dir, url, listener));
    }

    private static final class FileDownload extends HttpRequest {
        private final String dir, url;

        FileDownload(int requestId, String dir, String url, HttpResponseListener listener) {
            super(requestId, listener);
            this.dir = dir;
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        String save(byte[] data) throws IOException {
            File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            return file.getPath();
        }
    }

    private void deliver(final HttpRequest request, final boolean ok) {
        final HttpResponseListener listener = request.getListener();
        // With no listener, the result is stored on the request and nothing is posted.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onHttpResponse(request);
                } else {
                    listener.onHttpError(request);
                }
            }
        });
    }

    private static byte[] fetch(HttpRequest request) throws IOException {
        StringBuilder query = new StringBuilder();
        // Parameters keep insertion order and are URL-encoded, and a null value becomes empty. For
        // example, {a:"x y", b:null} gives "a=x+y&b=".
        for (Map.Entry<String, String> e : request.getParams().entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        boolean post = request.getMethod() == HttpRequest.POST;
        String url = request.getUrl();
        if (!post && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        // Connecting may take up to 10 seconds, and each read may wait up to 30 seconds.
        conn.setReadTimeout(30000);
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        // Error statuses throw here, so the body of an error page is never parsed.
        if (conn.getResponseCode() >= 400) {
            throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns -1 at end of stream, collecting the whole body in memory.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /** The paid order's amounts and organisation: body {order_info{...}, org_info{...}}. */
    public void requestOrderDetail(int requestId, String outTradeNo, HttpResponseListener listener) {
        // An anonymous ServerUrls whose URL is the pay host plus "Pay/orderDetail". Its answer
        // goes through the default JSON envelope parse.
        ServerUrls request = new ServerUrls(requestId, listener) {
            @Override
            public String getUrl() {
                return getPayHost() + "Pay/orderDetail";
            }
        };
        request.addParams("out_trade_no", outTradeNo);
        addRequest(request);
    }

    /** Records a user action (e.g. "2", a reply) for the usage statistics. */
    public void recordAction(String action) {
        // Only writes a log entry; no request is sent.
        com.veldania.priritor.utils.LogUtils.log("action", action);
    }
}
