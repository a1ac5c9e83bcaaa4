package com.moor.imkf.http;

import com.moor.imkf.requesturl.RequestUrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the IM SDK's HTTP client (com.moor.imkf.http.HttpManager, not served): posts JSON
 * bodies {"Action": ..., ...} to {@link RequestUrl#baseHttp} on a worker thread and hands the
 * reply text to the listener on that thread (onFailed on an I/O error or a non-200 reply).
 */
public class HttpManager {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void pushVideoByToken(String token, HttpResponseListener listener) {
        post(body("sdkPushVideoByToken").put("token", token), listener);
    }

    public static void getPeers(String connectionId, HttpResponseListener listener) {
        post(body("sdkGetPeers").put("ConnectionId", connectionId), listener);
    }

    public static void newMsgToServer(String connectionId, String peerId, String content, HttpResponseListener listener) {
        post(body("sdkNewMsg").put("ConnectionId", connectionId).put("ToPeer", peerId).put("Message", content), listener);
    }

    public static void getMsgs(String connectionId, String peerId, HttpResponseListener listener) {
        post(body("sdkGetMsgs").put("ConnectionId", connectionId).put("ToPeer", peerId), listener);
    }

    private static Body body(String action) {
        return new Body().put("Action", action);
    }

    private static void post(final Body body, final HttpResponseListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(RequestUrl.baseHttp).openConnection();
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(10000);
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = c.getOutputStream();
                    out.write(body.json.toString().getBytes("utf-8"));
                    out.close();
                    if (c.getResponseCode() != 200) {
                        c.disconnect();
                        listener.onFailed();
                        return;
                    }
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                    in.close();
                    c.disconnect();
                    reply = bytes.toString("utf-8");
                } catch (Exception e) {
                    listener.onFailed();
                    return;
                }
                listener.onSuccess(reply);
            }
        });
    }

    private static final class Body {
        final JSONObject json = new JSONObject();

        Body put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException ignored) {
                // keys are fixed names
            }
            return this;
        }
    }
}
