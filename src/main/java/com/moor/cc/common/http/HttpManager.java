package com.moor.cc.common.http;

import android.os.Handler;
import android.os.Looper;

import com.moor.cc.common.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's requests to the service: a JSON body POSTed to the mobile-assistant address,
 * answered with {"Succeed":true|false, ...}. Listener callbacks arrive on the main thread.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    // region core


    // endregion core



    // region calls


    // endregion calls



    // region customers


    // endregion customers



    // region business


    // endregion business



    // region webchat

    private static JSONObject webchatBody(String userId, String realAction) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("sessionId", Utils.replaceBlank(userId));
        body.put("action", "mobileAssistant.doWebchat");
        body.put("real_action", realAction);
        return body;
    }

    /**
     * Sessions of one submenu ("webchat_todo" or "webchat_all"), a page of 10; the map's filters go
     * in as they are.
     */
    public void webchat_queryWebchatSession(String userId, HashMap<String, Object> map, ResponseListener listener) {
        try {
            JSONObject body = webchatBody(userId, "webchat.queryWebchatSession");
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    public void webchat_getMailQueuesDic(String userId, ResponseListener listener) {
        try {
            post(webchatBody(userId, "webchat.getMailQueuesDic"), listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    public void webchat_getChannelDic(String userId, ResponseListener listener) {
        try {
            post(webchatBody(userId, "webchat.getChannelDic"), listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    public void webchat_getAllQuickReplyList(String userId, String account, ResponseListener listener) {
        try {
            JSONObject body = webchatBody(userId, "webchat.getAllQuickReplyList");
            body.put("account", account);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * status is "open" or "close".
     */
    public void webchat_updateAutoClaimWebchatSessionStatus(String userId, String status, ResponseListener listener) {
        try {
            JSONObject body = webchatBody(userId, "webchat.updateAutoClaimWebchatSessionStatus");
            body.put("status", status);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * Sets the agent's session limit (imDealCount).
     */
    public void webchat_updataCurrentUser(String userId, String imDealCount, ResponseListener listener) {
        try {
            JSONObject body = webchatBody(userId, "webchat.updataCurrentUser");
            body.put("imDealCount", imDealCount);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    public void webchat_sdkQueryCustomer(String userId, String query, int limit, int page, ResponseListener listener) {
        try {
            JSONObject body = webchatBody(userId, "webchat.sdkQueryCustomer");
            body.put("query", query);
            body.put("limit", limit);
            body.put("page", page);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * Binds the customer custId to the chat session chatId.
     */
    public void webchat_locationCustomer(String userId, String custId, String chatId, String custName, ResponseListener listener) {
        try {
            JSONObject body = webchatBody(userId, "webchat.locationCustomer");
            body.put("custId", custId);
            body.put("_id", chatId);
            body.put("custName", custName);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * The messages of one chat session, oldest first.
     */
    public void webchat_getChatMessages(String userId, String chatId, ResponseListener listener) {
        try {
            JSONObject body = webchatBody(userId, "webchat.getChatMessages");
            body.put("_id", chatId);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * Sends a text to the visitor of chat session chatId; the answer holds the stored message.
     */
    public void webchat_sendMsg(String userId, String chatId, String content, ResponseListener listener) {
        try {
            JSONObject body = webchatBody(userId, "webchat.sendMsg");
            body.put("_id", chatId);
            body.put("contentType", "text");
            body.put("content", content);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    public void webchat_claimWebchatSession(String userId, String chatId, ResponseListener listener) {
        try {
            JSONObject body = webchatBody(userId, "webchat.claimWebchatSession");
            body.put("_id", chatId);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    public void webchat_getWebchatSessionInfo(String userId, String chatId, ResponseListener listener) {
        try {
            JSONObject body = webchatBody(userId, "webchat.getWebchatSessionInfo");
            body.put("_id", chatId);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * Authorises a web login for this connection with a scanned token.
     */
    public void mobileAuthWebLogin(String connectionId, String token, ResponseListener listener) {
        try {
            JSONObject body = new JSONObject();
            body.put("ConnectionId", connectionId);
            body.put("Action", "mobileAuthWebLogin");
            JSONObject data = new JSONObject();
            data.put("token", token);
            body.put("data", data);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * Fetches url into target on a background thread; callbacks come on the main thread.
     */
    public void downloadFile(final String url, final File target, final FileDownLoadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection connection = new URL(url).openConnection();
                    int length = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            final int progress = (int) (done * 100 / length);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(target);
                        }
                    });
                } catch (IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed();
                        }
                    });
                }
            }
        }).start();
    }

    // endregion webchat



    // region misc


    // endregion misc
}
