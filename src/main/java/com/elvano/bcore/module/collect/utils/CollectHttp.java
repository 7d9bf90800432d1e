/*
 * Runs HTTP requests on a thread pool and turns every outcome into a JSONObject that has a "code"
 * key. getToken and httpPost both go through send, which queues a task that calls request and then
 * the callback. request does the blocking I/O and returns either the server's JSON or an object
 * built by error. The callback therefore runs off the caller's thread.
 */
package com.elvano.bcore.module.collect.utils;

import com.elvano.android.framework.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The module's requests, each sent on a worker thread; the callback gets the reply's JSON on that
 * thread. A failed request, a reply that is not JSON or one without "code" arrives as
 * {"code":-1,"msg":...}.
 */
public class CollectHttp {

    /**
     * A cached pool makes a new thread when none is idle, so concurrent requests don't wait for
     * each other, and it reuses idle threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** GET with the params as the query string. */
    public static void getToken(String url, Map<String, String> params, CollectCallBack cb) {
        RequestParams query = new RequestParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        // A null body is what makes request send a GET.
        send(url + query, null, cb);
    }

    /** POST of the JSON body to the url, which carries its query string. */
    public static void httpPost(String url, String body, CollectCallBack cb) {
        send(url, body, cb);
    }

    private static void send(final String url, final String body, final CollectCallBack cb) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the pool thread, not the thread that called getToken or
                // httpPost.
                cb.callBack(request(url, body));
            }
        });
    }

    private static JSONObject request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect and read limits are 15 s. A timeout throws and becomes a code -1
            // reply.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // A non-null body selects POST. With null the connection keeps its default GET and
            // nothing is written.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // Integer division keeps only 2xx: 204/100 = 2 passes, while 302/100 = 3 becomes the
            // error "HTTP 302".
            if (status / 100 != 2) {
                return error("HTTP " + status);
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares. A body that isn't a JSON
            // object throws and reaches the catch.
            JSONObject reply = new JSONObject(text.toString("UTF-8"));
            // A JSON reply without "code" is turned into an error, so callers can always read
            // "code".
            return reply.has("code") ? reply : error("no code: " + reply);
        } catch (Exception e) {
            return error(e.toString());
        } finally {
            // Runs on every path, including the early error return for a non-2xx status.
            if (conn != null) conn.disconnect();
        }
    }

    private static JSONObject error(String msg) {
        JSONObject reply = new JSONObject();
        try {
            // put declares JSONException. With a fixed key and an int or String it does not occur
            // here.
            reply.put("code", -1).put("msg", msg);
        } catch (JSONException ignored) {
        }
        return reply;
    }
}
