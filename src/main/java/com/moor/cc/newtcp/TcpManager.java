/*
 * Keeps one process-wide TCP client that logs a user in to the server from ServerAddress and keeps
 * the link alive. login() replaces any running TcpThread with a new one. That thread's Netty
 * bootstrap splits incoming bytes into lines for a TcpMessageHandler, and the thread sends a login
 * packet as soon as the connect succeeds. Every status change goes through setTcpStatus, which
 * broadcasts the status name to the app. A heartbeat manager on its own HandlerThread sends a "3"
 * line each interval after startHeartBeat. A failed connect posts a delayed timeout event so a
 * listener can start a new login.
 */
package com.moor.cc.newtcp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;

import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.floatpermission.RomUtils;
import com.moor.cc.common.http.ServerAddress;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.SPUtils;
import com.moor.cc.common.utils.Utils;
import com.moor.cc.tcp.event.TcpConnectTimeoutEvent;

import de.greenrobot.event.EventBus;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LineBasedFrameDecoder;

import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpManager {
    private Context context;
    private TcpHeartBeatManager heartBeatManager;

    /**
     * loginOff() sets isLoginOff once the quit line is sent; isKicked changes only through
     * setKicked.
     */
    private  boolean isLoginOff = false;
    private  boolean isKicked = false;
    // 当前socket的状态
    private TcpStatus tcpStatus = TcpStatus.NONE;
    // TCP连接线程对象,用来连接后台Tcp服务器
    private TcpThread tcpThread = null;
    // 连接失败后等一会儿再重连
    private final Timer retryTimer = new Timer(true);
    /**
     * True while a retry TimerTask is scheduled and has not yet run, so several connect failures
     * inside the 3-second wait schedule only one timeout event.
     */
    private final AtomicBoolean retryPending = new AtomicBoolean();

    public static TcpManager instance;

    private TcpManager(Context context) {
        this.context = context;
        heartBeatManager = new TcpHeartBeatManager();
    }

    public boolean isKicked() {
        return isKicked;
    }

    public void setKicked(boolean kicked) {
        isKicked = kicked;
    }

    public boolean isLoginOff() {
        return isLoginOff;
    }

    public void setLoginOff(boolean loginOff) {
        isLoginOff = loginOff;
    }

    /**
     * Double-checked creation: the Context from the first caller is kept for the singleton's whole
     * life, and the Context argument of later calls is ignored.
     */
    public static TcpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TcpManager.class) {
                if (instance == null) {
                    instance = new TcpManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the status and broadcasts an Intent with action TCP_ACTION and extra TCPSTATUS
     * holding the enum name, for example "WAIT_LOGIN". No broadcast is sent when the stored
     * Context is null.
     */
    public void setTcpStatus(TcpStatus tcpStatus) {
        this.tcpStatus = tcpStatus;
        Intent sticky = new Intent();
        sticky.putExtra("TCPSTATUS", this.tcpStatus.name());
        sticky.setAction("TCP_ACTION");
        if (context != null){
            context.sendBroadcast(sticky);
        }
    }

    public TcpStatus getTcpStatus() {
        return tcpStatus;
    }

    /**
     * Closes the old thread's channel and factory before starting a new connection, so the new
     * thread's channel is the one getChannelId reports. The credentials stay in the thread and go
     * out in its login() once the connect succeeds.
     */
    public void login(String userId, String password) {

        if (tcpThread != null) {
            tcpThread.close();
            tcpThread = null;
        }
        tcpThread = new TcpThread(
                ServerAddress.tcpHost(),
                ServerAddress.tcpPort(),
                new TcpMessageHandler(context), userId, password);
        tcpThread.start();
    }

    /**
     * Does nothing when login() was never called. The flag is set whether or not sendData actually
     * wrote the quit line.
     */
    public void loginOff() {
        if (tcpThread != null) {
            String logoff = "quit" + "\n";
            tcpThread.sendData(logoff);
            heartBeatManager.reset();
            setLoginOff(true);
        }
    }

    public void startHeartBeat() {
        heartBeatManager.startHeartBeat();
    }

    public void resetHeartBeat() {
        heartBeatManager.reset();
    }

    /**
     * Returns the Netty id of the channel stored on a successful connect, or -1 before that.
     * TcpMessageHandler compares incoming events against this id to ignore channels of replaced
     * threads.
     */
    public int getChannelId() {
        int tag = -1;
        if (tcpThread != null){
            Channel channel = tcpThread.getChannel();
            if (channel != null){
               tag = channel.getId();
            }
        }
        return tag;
    }


    /**
     * Drives periodic heartbeats on a looper thread that the constructor starts, so that thread
     * lives as long as the singleton.
     */
    class TcpHeartBeatManager {

        private static final int MSG_UPDATE_INFO = 0x110;

        private Handler handler;

        private HandlerThread handlerThread = new HandlerThread("heart");

        /**
         * 30,000 ms between heartbeats. A value given to setHeartInterval takes effect from the
         * next re-posted message.
         */
        private int heartInterval = 1000 * 30;

        boolean isConnected = false;

        public TcpHeartBeatManager() {
            handlerThread.start();
        }

        public void setHeartInterval(int heartInterval) {
            this.heartInterval = heartInterval;
        }

        /**
         * Builds a Handler on the heartbeat looper and posts one message at once. Each handled
         * message sends a heartbeat and re-posts itself heartInterval later, for as long as
         * isConnected stays true.
         */
        public void startHeartBeat() {
            isConnected = true;
            handler = new Handler(handlerThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    if (isConnected) {
                        sendHeartBeatPacket();
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_INFO,
                                heartInterval);
                    }
                }
            };

            handler.sendEmptyMessage(MSG_UPDATE_INFO);
        }

        /**
         * Stops the chain by clearing the flag and removing any pending message. A message already
         * being handled sees the false flag and does not re-post.
         */
        public void reset() {
            isConnected = false;
            if (handler != null) {
                handler.removeMessages(MSG_UPDATE_INFO);
            }
        }

        /**
         * Holds a partial wake lock only around the write, so the CPU stays awake while the "3"
         * line is handed to the channel. The finally block releases it even if sendData throws.
         */
        public void sendHeartBeatPacket() {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "7moor_heartBeat_wakelock");
            wakeLock.acquire();
            try {
                if (tcpThread != null) {
                    String content = "3" + "\n";
                    tcpThread.sendData(content);
                }
            } finally {
                wakeLock.release();
            }
        }
    }

    /**
     * Owns one Netty client bootstrap and the channel it yields. run() only starts the
     * asynchronous connect, so the thread ends soon after, and the rest happens in Netty's
     * callbacks.
     */
    class TcpThread extends Thread {

        private ClientBootstrap clientBootstrap = null;
        private ChannelFactory channelFactory = null;
        private ChannelFuture channelFuture = null;
        private Channel channel = null;
        private String ipAddress;
        private int ipPort;
        private String name;
        private String password;

        public TcpThread(String ipAddress, int ipPort,
                         SimpleChannelHandler handler, String name, String password) {
            this.ipAddress = ipAddress;
            this.ipPort = ipPort;
            this.name = name;
            this.password = password;
            init(handler);
        }

        @Override
        public void run() {
            doConnect();
        }

        private void init(final SimpleChannelHandler handler) {
            try {
                // One worker for the one-thread worker executor: Netty 3.10 otherwise waits 10 s
                // for workers that executor can never start.
                channelFactory = new NioClientSocketChannelFactory(
                        Executors.newSingleThreadExecutor(),
                        Executors.newSingleThreadExecutor(), 1);
                clientBootstrap = new ClientBootstrap(channelFactory);
                // A connect attempt gives up after 2 seconds, which leads to the BREAK branch of
                // the listener in doConnect.
                clientBootstrap.setOption("connectTimeoutMillis", 2000);
                clientBootstrap
                        .setPipelineFactory(new ChannelPipelineFactory() {
                            @Override
                            public ChannelPipeline getPipeline() throws Exception {
                                ChannelPipeline channelPipeline = Channels.pipeline();
                                // Splits input at line endings and strips the terminator, so the
                                // handler sees one message per line such as "3" or "200...". The
                                // decoder rejects lines longer than 1024 bytes.
                                channelPipeline.addLast("decoder", new LineBasedFrameDecoder(1024));
                                // The same handler instance goes into every pipeline this
                                // bootstrap creates.
                                channelPipeline.addLast("handler",
                                        handler);
                                return channelPipeline;
                            }
                        });

                clientBootstrap.setOption("tcpNoDelay", true);
                clientBootstrap.setOption("keepAlive", true);
            } catch (Exception e) {
            }
        }

        
        /**
         * With no network it only sets NONE and returns, so no retry event is posted. Otherwise it
         * starts the connect, sets CONNECTING, and finishes in the listener. On success it stores
         * the channel, sets CONNECTED and sends the login packet. On failure it sets BREAK and
         * schedules at most one TcpConnectTimeoutEvent 3 seconds later.
         */
        public void doConnect() {
            if (!Utils.isNetWorkConnected(MobileApplication.getInstance())) {
                setTcpStatus(TcpStatus.NONE);
                return;
            }
            try {
                if (channel != null) {
                    channel = null;
                }
                channelFuture = clientBootstrap.connect(new InetSocketAddress(
                        ipAddress, ipPort));
                setTcpStatus(TcpStatus.CONNECTING);

                channelFuture.addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture channelFuture)
                            throws Exception {
                        if (channelFuture.isSuccess()) {
                            channel = channelFuture.getChannel();
                            setTcpStatus(TcpStatus.CONNECTED);
                            //主动登录
                            login();
                        } else {
                            setTcpStatus(TcpStatus.BREAK);
                            // TcpService logs in again on the timeout event; one waits at a time
                            if (retryPending.compareAndSet(false, true)) {
                                retryTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        retryPending.set(false);
                                        EventBus.getDefault().post(new TcpConnectTimeoutEvent());
                                    }
                                }, 3000);
                            }
                        }
                    }
                });

            } catch (Exception e) {
            }
        }
        
        private void login() {
            if (TcpStatus.CONNECTED.equals(getTcpStatus())) {
                // Three-digit key from 100 to 999: Math.random()*900 lies in [0, 900), the cast
                // gives 0 to 899, and adding 100 shifts that range.
                int randomKey = (int) (Math.random() * 900) + 100;
                JSONObject json = new JSONObject();
                try {
                    json.put("Action", "login");
                    json.put("LoginName", name);
                    json.put("Platform", "android");
                    json.put("RandomKey", randomKey + "");
                    // Digest of name, key and password joined in that order. For example, user
                    // "a", key 512 and password "p" hash the string "a512p".
                    json.put("MD5", Utils.getMD5(name + randomKey + password));
                    json.put("Version", "cc-v1.2.2");
                    String model = getModel();
                    json.put("Model", model);
                    json.put("huaweiId", SPUtils.getInstance("main_sp").getString("huawei_token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Loger.aTag("login",json.toString());
                // The login frame is the character 1, then the JSON, then a newline, like every
                // other line this class sends.
                String loginData = "1"
                        + json.toString() + "\n";
                sendData(loginData);
                // TcpMessageHandler posts an event for the server's reply but does not change this
                // status itself.
                setTcpStatus(TcpStatus.WAIT_LOGIN);
            }
        }

        /**
         * Encodes the string with the platform default charset into a fresh buffer. Returns true
         * only if the channel was writable and connected at that moment. The write completes
         * asynchronously, so true does not mean the bytes reached the server. Before a connect
         * completes, the channel is not connected, so this returns false.
         */
        public boolean sendData(String data) {
            boolean isSended = false;
            if (channelFuture != null) {
                Channel channel = channelFuture.getChannel();
                boolean isW = channel.isWritable();
                boolean isC = channel.isConnected();
                if (isW && isC) {
                    ChannelBuffer channelBuffer = ChannelBuffers
                            .buffer(data.getBytes().length);
                    channelBuffer.writeBytes(data.getBytes());
                    if (channel != null) {
                        channel.write(channelBuffer);
                    }
                    isSended = true;
                }
            }
            return isSended;
        }

        /**
         * Closes the channel and releases the factory's executors. Does nothing when doConnect
         * never started a connect.
         */
        public void close() {
            if (channelFuture != null) {
                if (channelFuture.getChannel() != null) {
                    channelFuture.getChannel().close();
                    channelFactory.releaseExternalResources();
                }
                try {
                    this.interrupt();
                } catch (Exception e) {
                }
            }
        }

        public Channel getChannel() {
            return channel;
        }
    }

    /**
     * Values are broadcast by name, so renaming one changes what TCP_ACTION receivers get.
     */
    enum TcpStatus {
        NONE, BREAK, CONNECTING, CONNECTED, WAIT_LOGIN, LOGINED, LOGINFAILED, SERVERERROR
    }

    //小米手机,华为手机
    private String getModel(){
        // Label sent as Model in the login JSON. The first RomUtils check takes precedence over
        // the second, and "other" is used when neither matches.
        String string = "other";
        //小米的rom
        boolean miuiRom = RomUtils.checkIsMiuiRom();
        if(miuiRom){
            string = "xiaomi";
        }else{
            //华为的rom
            boolean huaweiRom = RomUtils.checkIsHuaweiRom();
            if(huaweiRom){
                string = "huawei";
            }
        }
        System.out.println("手机系统是："+string);
        return string;
    }
}
