/*
 * Keeps an agent's instant-messaging login alive for as long as the service runs. Bound clients
 * send it login, logoff and relogin requests through a Messenger, and it passes these to the
 * shared TcpManager. The TcpManager state and the isRelogin flag decide whether an automatic
 * relogin may start. Outcomes arrive as EventBus events, which update that state, save the
 * "imservice_loginsucced" preference and the InfoDao records, and are re-sent as broadcasts. A
 * message event starts an HTTP fetch, which stores new messages, updates session summaries and may
 * page through large messages.
 */
package com.moor.cc.newtcp;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.db.dao.NewMessageDao;
import com.moor.cc.common.db.dao.WebChatMessageDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.Info;
import com.moor.cc.common.receiver.NetStatusReceiver;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.NotifyUtils;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.Utils;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;
import com.moor.cc.options.ma.webchat.model.WebchatData;
import com.moor.cc.tcp.event.AccountBlockEvent;
import com.moor.cc.tcp.event.LoginFailedEvent;
import com.moor.cc.tcp.event.LoginForbidenEvent;
import com.moor.cc.tcp.event.LoginKickedEvent;
import com.moor.cc.tcp.event.LoginSuccessEvent;
import com.moor.cc.tcp.event.MsgEvent;
import com.moor.cc.tcp.event.NetStatusEvent;
import com.moor.cc.tcp.event.NewOrderEvent;
import com.moor.cc.tcp.event.ServerErrorEvent;
import com.moor.cc.tcp.event.TcpBreakEvent;
import com.moor.cc.tcp.event.TcpConnectTimeoutEvent;
import com.moor.cc.tcp.event.UserBlockEvent;
import com.moor.cc.tcp.event.UserKindNoLoginEvent;
import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class TcpService extends Service {

    /**
     * Process-wide TcpManager instance. The status, kicked and loginOff flags read by reLogin live
     * there, not in this service.
     */
    private TcpManager mSocketManager;
    private Messenger mMessenger;
    /**
     * Set when reLogin starts a login, so that later triggers do not start a second one. The
     * success, failure, server-error and timeout handlers clear it, and so does a network break.
     */
    private boolean isRelogin = false;
    /**
     * Values of Message.what that bound clients must send. SENDMESSAGE also expects "name" and
     * "password" strings in the message's data Bundle.
     */
    private static final int SENDMESSAGE = 17;
    private static final int LOGOFF = 18;
    private static final int RELOGIN = 19;

    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    private MediaPlayer mMediaPlayer;
    /**
     * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy. The two
     * calls must stay paired.
     */
    private final NetStatusReceiver mNetStatusReceiver = new NetStatusReceiver();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Valid because onCreate, which builds mMessenger, always runs before onBind.
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // MediaPlayer.create returns null when creation fails, and any exception is caught, so
            // the service still starts without the player.
            mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silence);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSocketManager = TcpManager.getInstance(MobileApplication.getInstance());
        // mHandler is a field initializer, so it already exists here. Its no-arg Handler
        // constructor binds it to the main looper the service is created on.
        mMessenger = new Messenger(mHandler);

        // Names starting with onEventMainThread are delivered by this EventBus on the main thread.
        // Registration ends in onDestroy.
        EventBus.getDefault().register(this);
        mSp = getSharedPreferences("imservice_sp_04", MODE_PRIVATE);
        mEditor = mSp.edit();
        registerReceiver(mNetStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        {// 开启Service播放音乐
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startMusic();
                    }
                }).start();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // The flag is true only after a LoginSuccessEvent. Failure or being kicked sets it false,
        // and LOGOFF erases it, so a restarted service reconnects only after a successful,
        // un-revoked login.
        boolean isLoginSucceed = mSp.getBoolean("imservice_loginsucced", false);
        if (isLoginSucceed) {
            reLogin();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMusic();
        unregisterReceiver(mNetStatusReceiver);
        EventBus.getDefault().unregister(this);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SENDMESSAGE) {
                String name = msg.getData().getString("name");
                String password = msg.getData().getString("password");
                login(name, password);
            } else if (msg.what == LOGOFF) {
                // mEditor.clear() wipes every key in this preference file, including the login
                // flag read by onStartCommand and the NET_OK handler.
                mSocketManager.loginOff();
                mEditor.clear();
                mEditor.commit();
            } else if (msg.what == RELOGIN) {
                // The kicked flag must be cleared first, or reLogin would return at its guard
                // without connecting.
                mSocketManager.setKicked(false);
                reLogin();
            }

        }

    };

    /**
     * Saves the credentials with isSucceed "false" before connecting. reLogin only replays a
     * stored record whose isSucceed is "true", so a login that was never confirmed is not retried
     * automatically.
     */
    private void login(String name, String password) {
        Info info = new Info();
        info.name = name;
        info.password = password;
        info.isSucceed = "false";
        InfoDao.getInstance().insertInfoToDao(info);
        mSocketManager.login(name, password);
    }

    public void startMusic() {
        if (mMediaPlayer != null) {
        }
    }

    public void stopMusic() {
        try {
            if (mMediaPlayer != null) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Synchronized so the isRelogin check and set happen as one step. It gives up when a relogin
     * is already running, the session was kicked or logged off, or the status is WAIT_LOGIN or
     * LOGINED. It also returns quietly when the network is down or no confirmed credentials are
     * stored.
     */
    private synchronized void reLogin() {
        // Calling equals on the constant keeps this check valid even if getTcpStatus() returns
        // null.
        boolean isLoginning=TcpManager.TcpStatus.WAIT_LOGIN.equals(mSocketManager.getTcpStatus());
        boolean isLogined=TcpManager.TcpStatus.LOGINED.equals(mSocketManager.getTcpStatus());
        boolean kicked = mSocketManager.isKicked();
        boolean loginOff = mSocketManager.isLoginOff();
        if (isRelogin || kicked || loginOff||isLoginning||isLogined) {
            return;
        }
        if (Utils.isNetWorkConnected(MobileApplication.getInstance())) {
            Info info = InfoDao.getInstance().getInfo();
            if (info != null) {
                String isSuccess = NullUtil.checkNull(info.isSucceed);
                if ("true".equals(isSuccess)) {
                    isRelogin = true;
                    String name = NullUtil.checkNull(info.name);
                    String password = NullUtil.checkNull(info.password);
                    mSocketManager.login(name, password);
                }
            }
        }
    }

    /**
     * Marks the session as logged in and resets the kicked and loginOff flags, so later breaks can
     * trigger reLogin again. It starts the heartbeat and saves the connection id that getMsg and
     * the large-message requests send. Listeners get the id in the "connectionid" extra.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        mSocketManager.setTcpStatus(TcpManager.TcpStatus.LOGINED);
        mSocketManager.setLoginOff(false);
        mSocketManager.setKicked(false);
        isRelogin = false;
        mSocketManager.startHeartBeat();
        mEditor.putBoolean("imservice_loginsucced", true);
        mEditor.commit();
        String secondId = event.connectionId;
        InfoDao.getInstance().saveConnectionId(secondId);//保存connectionId
        InfoDao.getInstance().setLoginStateToSuccess();//存储登录状态
        InfoDao.getInstance().saveIsChangePW("false");

        Intent loginSuccessIntent=new Intent();
        loginSuccessIntent.putExtra("connectionid", event.connectionId);
        loginSuccessIntent.setAction("com.m7.action.loginsuccess");
        sendBroadcast(loginSuccessIntent);
    }

    /**
     * Clears isRelogin so a later trigger may try again. Turning the preference flag off stops
     * onStartCommand and NET_OK from relogging in.
     */
    public void onEventMainThread(LoginFailedEvent event) {
        mSocketManager.setTcpStatus(TcpManager.TcpStatus.LOGINFAILED);
        isRelogin = false;
        mEditor.putBoolean("imservice_loginsucced", false);
        mEditor.commit();
        InfoDao.getInstance().saveIsChangePW("true");
        Intent loginFailedIntent=new Intent();
        loginFailedIntent.setAction("com.m7.action.loginfailed");
        sendBroadcast(loginFailedIntent);
    }
    /**
     * Like the forbidden and user-kind handlers below, this sets LOGINFAILED and "true" for the
     * change-password value, then broadcasts its own action. Unlike the failure handler, it leaves
     * isRelogin and the preference flag as they are.
     */
    public void onEventMainThread(AccountBlockEvent event) {
        InfoDao.getInstance().saveIsChangePW("true");
        mSocketManager.setTcpStatus(TcpManager.TcpStatus.LOGINFAILED);
        Intent loginForbidenIntent = new Intent();
        loginForbidenIntent.setAction("com.m7.action.accountblock");
        sendBroadcast(loginForbidenIntent);
    }
    public void onEventMainThread(UserBlockEvent event) {
        InfoDao.getInstance().saveIsChangePW("true");
        mSocketManager.setTcpStatus(TcpManager.TcpStatus.LOGINFAILED);
        Intent loginForbidenIntent = new Intent();
        loginForbidenIntent.setAction("com.m7.action.userblock");
        sendBroadcast(loginForbidenIntent);
    }
    public void onEventMainThread(UserKindNoLoginEvent event) {
        InfoDao.getInstance().saveIsChangePW("true");
        mSocketManager.setTcpStatus(TcpManager.TcpStatus.LOGINFAILED);
        Intent loginForbidenIntent = new Intent();
        loginForbidenIntent.setAction("com.m7.action.userkindnologin");
        sendBroadcast(loginForbidenIntent);
    }

    public void onEventMainThread(LoginKickedEvent event) {
        // A kicked session blocks reLogin until a RELOGIN message or a successful login clears the
        // flag.
        mSocketManager.setKicked(true);
        mEditor.putBoolean("imservice_loginsucced", false);
        mEditor.commit();
        
        Intent loginKickedIntent=new Intent();
        loginKickedIntent.setAction("com.m7.action.loginkicked");
        sendBroadcast(loginKickedIntent);
    }

    public void onEventMainThread(LoginForbidenEvent event) {
        InfoDao.getInstance().saveIsChangePW("true");
        mSocketManager.setTcpStatus(TcpManager.TcpStatus.LOGINFAILED);
        Intent loginForbidenIntent = new Intent();
        loginForbidenIntent.setAction("com.m7.action.loginforbiden");
        sendBroadcast(loginForbidenIntent);
    }

    /**
     * SERVERERROR is not one of the statuses reLogin checks, so a later trigger may retry once
     * isRelogin is cleared here.
     */
    public void onEventMainThread(ServerErrorEvent serverErrorEvent) {
        InfoDao.getInstance().saveIsChangePW("true");
        mSocketManager.setTcpStatus(TcpManager.TcpStatus.SERVERERROR);
        isRelogin = false;
        Intent loginForbidenIntent = new Intent();
        loginForbidenIntent.setAction("com.m7.action.serviceerror");
        sendBroadcast(loginForbidenIntent);
    }

    public void onEventMainThread(TcpConnectTimeoutEvent event) {
        Intent loginForbidenIntent = new Intent();
        loginForbidenIntent.setAction("com.m7.action.servicetimeout");
        sendBroadcast(loginForbidenIntent);
        // isRelogin must be reset before the retry; otherwise the guard in reLogin would drop it.
        isRelogin = false;
        reLogin();
    }

    public void onEventMainThread(TcpBreakEvent event) {
        // Leaving WAIT_LOGIN or LOGINED lets the following reLogin pass its status check. The
        // heartbeat is reset because the connection it watched is gone.
        mSocketManager.setTcpStatus(TcpManager.TcpStatus.BREAK);
        mSocketManager.resetHeartBeat();
        reLogin();
    }

    /**
     * 处理网络状态变化
     */
    public void onEventMainThread(NetStatusEvent event) {
        if (NetStatusEvent.NET_OK.equals(event)) {
            // 网络正常: reconnect only while the agent is logged in, as onStartCommand does
            if (!(mSocketManager.getTcpStatus().equals(TcpManager.TcpStatus.LOGINED))
                    && mSp.getBoolean("imservice_loginsucced", false)) {
                reLogin();
            }
        } else if (NetStatusEvent.NET_BREAK.equals(event)) {
            // 网络中断
            isRelogin = false;
        }
    }
    
    /**
     * Broadcasts the new-order action and shows a business notification. No state is changed.
     */
    public void onEventMainThread(NewOrderEvent event){
    	Intent intent=new Intent("com.m7.action.neworder");
    	sendBroadcast(intent);
    	NotifyUtils.showBusinessNotify(this);
    }
    
    
    /**
     * Checks only the top activity of the most recent task. It returns false only when a task
     * exists and its top activity is not MainDrawerActivity; an empty task list counts as
     * foreground.
     */
    public boolean isErpForground(Context mContext){
   	 	 ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);   
   	 	 List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1); 
   	 	 
   	 	 if (!tasks.isEmpty()) {   
   	 		    ComponentName topActivity = tasks.get(0).topActivity;   
   	 		    if (!topActivity.getClassName().equals("com.moor.cc.options.main.MainDrawerActivity")) {    
   	 		        return false;   
   	 		    }   
   	 		} 
   	 	 
   	 	return true;
    }

    public void onEventMainThread(MsgEvent event) {
        getMsg();
    }

    /**
     * Shared with GetLargeMsgsResponseHandler, which overwrites it with each page's id before
     * requesting the next page.
     */
    private String largeMsgId;

    private void getMsg() {
        // The unread ids go out with the connection id so the server can match what this client
        // already holds.
        ArrayList<String> array = WebChatMessageDao.getInstance().getUnReadDao();

        HttpManager.getInstance().getMsg(InfoDao.getInstance().getConnectionId(), array, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                Loger.aTag("收到新消息", responseStr);
                // 判断是否有新的大文本消息需要获取
                if (HttpParser.isLargeMsg(responseStr)) {
                    // The large-message fetch runs as a separate request, in parallel with the
                    // handling of this response.
                    getLargeMsgsFromNet(HttpParser.getLargeMsgId(responseStr));
                }

                boolean isSucceed = HttpParser.getSucceed(responseStr);
                if (isSucceed) {// 保存
                    WebChatMessageDao.getInstance().updateMsgsIdDao();

                    List<WebChatMessage> messages = HttpParser.getWebChatNewMessages(responseStr);
                    // Must run before insertGetMsgsToDao. updateNewMessages counts only messages
                    // not yet in WebChatMessageDao, so storing them first would leave every unread
                    // count unchanged.
                    updateNewMessages(messages);
                    WebChatMessageDao.getInstance().insertGetMsgsToDao(messages);
                    Intent newMsgIntent=new Intent();
                    newMsgIntent.setAction("com.m7.action.newmsg");
                    sendBroadcast(newMsgIntent);
                    // Repeats the request with the unread-id list read again after storing; its
                    // response is not processed.
                    getMsgForAck();
                    
                    // A notification appears only when this response actually carried messages,
                    // even though the broadcast above is always sent.
                    if(messages!=null&&messages.size()>0){
                    	NotifyUtils.showImNotify(TcpService.this);
                    }
                }
                
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * For each new visitor message not stored yet: the session's unread count + 1, its last
     * message, content type and time, in NewMessageDao. Runs before the messages are stored.
     */
    private void updateNewMessages(List<WebChatMessage> messages) {
        for (int i = 0; i < messages.size(); i++) {
            WebChatMessage m = messages.get(i);
            try {
                // Messages with a zero timestamp are skipped, as are connect, disconnect and video
                // events. Only visitor ("in") messages whose session already exists in
                // NewMessageDao change a summary.
                if (m.when != 0) {
                    boolean isInType = "in".equals(m.type);// 来自客户的消息
                    boolean isOfferMessage = "newConn".equals(m.contentType);
                    boolean isorReceivedMessage = "disConn".equals(m.contentType);
                    boolean isVideoMessage = "video".equals(m.contentType);// 小视频
                    if (isInType && !isOfferMessage && !isorReceivedMessage && !isVideoMessage) {
                        WebChatMessage webChatMessage = WebChatMessageDao.getInstance()
                                .getWebChatMessagefromId(m._id);
                        if (webChatMessage == null) {
                            WebchatData newMsg = NewMessageDao.getInstance().getNewMsg(
                                    NullUtil.checkNull(m.sessionId));
                            if (newMsg != null) {// 最近消息表中有该条会话
                                newMsg.unReadCount = newMsg.unReadCount + 1;// 未读数+1
                                // Escapes any % not followed by two hex digits, so URLDecoder does
                                // not throw. For example, "50%off" becomes "50%25off" and decodes
                                // back to "50%off", while "%E4" is left for decoding.
                                m.message = m.message.replaceAll("%(?![0-9a-fA-F]{2})", "%25");//解决要转码报错的问题
                                newMsg.lastMessage =URLDecoder.decode(NullUtil.checkNull(m.message), "UTF-8");// 改变摘要
                                newMsg.contentType = NullUtil.checkNull(m.contentType);
                                newMsg.lastTimeStamp = NullUtil.checkNull(m.when);
                                NewMessageDao.getInstance().updateMsg(newMsg);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void getMsgForAck() {
        ArrayList<String> array = WebChatMessageDao.getInstance().getUnReadDao();
        HttpManager.getInstance().getMsg(InfoDao.getInstance().getConnectionId(), array, new ResponseListener() {
            @Override
            public void onSuccess(String responseString) {
            }

            @Override
            public void onFailed() {
            }
        });
    }

    public void getLargeMsgsFromNet(String largeMsgId) {
        // The large-message endpoint takes a list, so the single id is wrapped in one.
        ArrayList largeMsgIdarray = new ArrayList<>();
        largeMsgIdarray.add(largeMsgId);
        HttpManager.getInstance().getLargeMsgs(InfoDao.getInstance().getConnectionId(), largeMsgIdarray,
                new GetLargeMsgsResponseHandler());
    }

    /**
     * Handles one page of a large message. It stores the messages the same way getMsg does, but
     * with no notification and no follow-up ack request. While hasMoreMsgs reports more, it
     * requests the next page using the id parsed from this response.
     */
    class GetLargeMsgsResponseHandler implements ResponseListener {
        @Override
        public void onSuccess(String responseString) {
            largeMsgId = HttpParser.getLargeMsgId(responseString);
            List<WebChatMessage> messages = HttpParser.getWebChatNewMessages(responseString);
            updateNewMessages(messages);
            WebChatMessageDao.getInstance().insertGetMsgsToDao(messages);
            sendBroadcast(new Intent("com.m7.action.newmsg"));
            if (HttpParser.hasMoreMsgs(responseString)) {
                getLargeMsgsFromNet(largeMsgId);
            }
        }

        @Override
        public void onFailed() {
        }
    }
}
