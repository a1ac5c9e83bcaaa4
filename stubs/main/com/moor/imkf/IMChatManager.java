package com.moor.imkf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.moor.imkf.db.dao.InfoDao;
import com.moor.imkf.http.HttpManager;
import com.moor.imkf.http.HttpResponseListener;
import com.moor.imkf.model.entity.Peer;
import com.moor.imkf.tcpservice.event.LoginFailedEvent;
import com.moor.imkf.tcpservice.event.LoginSuccessEvent;
import com.moor.imkf.tcpservice.event.TcpBreakEvent;
import com.moor.imkf.tcpservice.service.TcpManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the IM SDK's entry point (com.moor.imkf.IMChatManager, not served). init keeps the
 * customer's name, id and the app key as given, and logs in through the first commit's SDK-side
 * TCP client (tcpservice.service.TcpManager, at RequestUrl.baseTcpHost/Port); the listener hears
 * oninitSuccess when the service answers 200, onInitFailed when it answers 400 or cannot be
 * reached. getPeers asks the service (RequestUrl.baseHttp) for its peers. Callbacks run on the
 * main thread.
 */
public class IMChatManager {

    private static IMChatManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context appContext;
    private InitListener initListener;
    private volatile boolean initing;
    private BroadcastReceiver tcpStatusReceiver;

    public static synchronized IMChatManager getInstance() {
        if (instance == null) {
            instance = new IMChatManager();
        }
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getSdkVersionCode() {
        return 1;
    }

    public void setOnInitListener(InitListener listener) {
        this.initListener = listener;
    }

    /** Runs on the caller's thread (the app calls it on a worker thread). */
    public synchronized void init(Context context, String receiverAction, String accessId, String userName, String userId) {
        InfoDao.getInstance().saveLoginInfo(userName, userId, accessId);
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext != app) {
            // the TCP client is bound to the context it was made with
            unregisterTcpStatus();
            TcpManager.instance = null;
            appContext = app;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (tcpStatusReceiver == null) {
            tcpStatusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    String status = intent.getStringExtra("tcpstatus");
                    if ("BREAK".equals(status) || "NONE".equals(status)) {
                        initFailed();
                    }
                }
            };
            IntentFilter filter = new IntentFilter("action_tcp");
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                appContext.registerReceiver(tcpStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(tcpStatusReceiver, filter);
            }
        }
        initing = true;
        TcpManager.getInstance(appContext).login();
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        TcpManager.getInstance(appContext).startHeartBeat();
        if (initing) {
            initing = false;
            if (initListener != null) {
                initListener.oninitSuccess();
            }
        }
    }

    public void onEventMainThread(LoginFailedEvent event) {
        initFailed();
    }

    public void onEventMainThread(TcpBreakEvent event) {
        initFailed();
    }

    private void initFailed() {
        if (initing) {
            initing = false;
            if (initListener != null) {
                initListener.onInitFailed();
            }
        }
    }

    public void getPeers(final GetPeersListener listener) {
        HttpManager.getPeers(InfoDao.getInstance().getConnectionId(), new HttpResponseListener() {
            @Override
            public void onSuccess(String responseString) {
                final List<Peer> peers = new ArrayList<>();
                try {
                    JSONObject o = new JSONObject(responseString);
                    if (!o.optBoolean("Succeed")) {
                        onFailed();
                        return;
                    }
                    JSONArray a = o.getJSONArray("Peers");
                    for (int i = 0; i < a.length(); i++) {
                        JSONObject p = a.getJSONObject(i);
                        peers.add(new Peer(p.getString("id"), p.optString("name")));
                    }
                } catch (Exception e) {
                    onFailed();
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(peers);
                    }
                });
            }

            @Override
            public void onFailed() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed();
                    }
                });
            }
        });
    }

    /** Logs the customer off; the SDK hears nothing more until the next init. */
    public void quit() {
        initing = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterTcpStatus();
        if (appContext != null) {
            TcpManager.getInstance(appContext).resetHeartBeat();
            TcpManager.getInstance(appContext).loginOff();
        }
        InfoDao.getInstance().saveConnectionId(null);
    }

    private void unregisterTcpStatus() {
        if (tcpStatusReceiver != null && appContext != null) {
            try {
                appContext.unregisterReceiver(tcpStatusReceiver);
            } catch (IllegalArgumentException ignored) {
                // already gone with its context
            }
        }
        tcpStatusReceiver = null;
    }
}
