/*
 * Maintains one shared TCP link to the chat server, whose status moves through the TcpStatus
 * values. login() replaces any existing TcpThread with a new one that opens a Netty connection to
 * the host and port from RequestUrl. Once connected, the thread sends a single-line login request.
 * Each status change is stored and broadcast to this app's own package. Inbound lines go to a
 * TcpMessageHandler, which uses getChannelId() to ignore traffic from replaced connections. A
 * heartbeat manager, started and reset by callers, writes a heartbeat line through the same thread
 * on a background looper at a fixed interval.
 */
package com.moor.imkf.tcpservice.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.moor.imkf.IMChatManager;
import com.moor.imkf.db.dao.InfoDao;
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
import com.moor.imkf.requesturl.RequestUrl;
import com.moor.imkf.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * tcp的启动，和心跳设置
 */
public class TcpManager {
	
    /**
     * Lazily created by getInstance; TcpMessageHandler looks it up to compare channel ids.
     */
    public static TcpManager instance;
    private Context context;

	/**
	 * Set to true by loginOff() after the quit line is sent; only setLoginOff changes it
	 * otherwise.
	 */
	private boolean isLoginOff = false;
	private boolean isKicked = false;
	
	public boolean isKicked() {
		return isKicked;
	}

	public void setKicked(boolean isKicked) {
		this.isKicked = isKicked;
	}

	public boolean isLoginOff() {
		return isLoginOff;
	}

	public void setLoginOff(boolean isLoginOff) {
		this.isLoginOff = isLoginOff;
	}

	/**
	 * setTcpStatus broadcasts name() of these constants, so renaming one changes the string that
	 * receivers get.
	 */
	enum TcpStatus {
        NONE,
        BREAK,
        CONNECTING,
        CONNECTED,
        WAIT_LOGIN,
        LOGINED,
        LOGINFAILED,
        SERVERERROR,
    };

    private TcpStatus tcpStatus = TcpStatus.NONE;
    private TcpHeartBeatManager heartBeatManager;

    private TcpManager(Context context) {
        this.context = context;
        heartBeatManager = new TcpHeartBeatManager();
    }

    /**
     * Double-checked lazy creation: only the first caller's Context is kept, and Context arguments
     * passed in later calls are ignored.
     */
    public static TcpManager getInstance(Context context) {
        if (instance == null){
            synchronized (TcpManager.class){
                if (instance == null) {
                    instance = new TcpManager(context);
                }
            }
        }
        return instance;
    }
    
    // 更新TCP连接状态
    public void setTcpStatus(TcpStatus status) {
      // Records the state, then broadcasts it as action_tcp with the enum name in the tcpstatus
      // extra; setting the package limits delivery to this app, and nothing is sent while context
      // is null.
      this.tcpStatus = status;
      //通过广播方式传递TCP连接状态
      Intent intent = new Intent();
      intent.putExtra("tcpstatus", tcpStatus.name());
      intent.setAction("action_tcp");
      if (context != null) {
    	  intent.setPackage(context.getPackageName());
    	  context.sendBroadcast(intent);
      }
    }

    public TcpStatus getTcpStatus() {
        return this.tcpStatus;
    }

    private  TcpThread tcpThread = null;
    /**
     * Closes any previous connection first, so at most one TcpThread and channel exist, then
     * starts a new thread for the configured host and port.
     */
    public void login() {
  	  if (tcpThread != null) {
  		  tcpThread.close();
  		  tcpThread = null;
  	  }
  	  tcpThread = new TcpThread(RequestUrl.baseTcpHost, RequestUrl.baseTcpPort, new TcpMessageHandler(context));
  	  tcpThread.start();
    }
    
    /**
     * Sends the quit line, stops the heartbeat and sets the logged-off flag; the channel is left
     * open, and nothing happens when no thread was ever started.
     */
    public void loginOff() {
    	  if(tcpThread != null){
    		  tcpThread.sendData("quit\n");
              heartBeatManager.reset();
              this.setLoginOff(true);
    	  }
    }
    
    /**
     * Returns -1 until the current thread's connect succeeds; the handler compares this with the
     * event's channel id to drop events from older connections.
     */
    public int getChannelId(){
    	int ChannelId=-1;
    	if (tcpThread != null) {
    		Channel ch=tcpThread.getChannel();
    		if(ch!=null){
    			ChannelId=ch.getId();
    		}
    	}
    	return ChannelId;
    }

    //心跳处理
    class TcpHeartBeatManager {
        /**
         * Background looper for heartbeat messages, started once in the constructor and reused by
         * every startHeartBeat call.
         */
        private HandlerThread handlerThread = new HandlerThread("heart");
        private Handler handler;
        /**
         * Delay in milliseconds between beats, read each time a beat is rescheduled.
         */
        private int heartInterval = 30000;
        private final static int MSG_UPDATE_INFO = 0x110;

        /**
         * Checked by each queued message; reset() clears it so a message being handled does not
         * reschedule.
         */
        boolean isConnected = false;

        public TcpHeartBeatManager() {
            handlerThread.start();
        }

        public void setHeartInterval(int heartInterval) {
            this.heartInterval = heartInterval;
        }

        /**
         * Creates a Handler on the heart looper, sends the first beat at once, then re-posts every
         * heartInterval ms; with the default 30000, beats go out at 0 s, 30 s, 60 s and so on
         * until reset().
         */
        public void startHeartBeat() {
            isConnected = true;
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (isConnected) {
                        sendHeartBeatPacket();
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, heartInterval);
                    }
                }
            };
            handler.sendEmptyMessage(MSG_UPDATE_INFO);
        }

        /**
         * Clears the flag and removes the pending delayed beat; the looper thread keeps running,
         * so startHeartBeat can be called again.
         */
        public void reset() {
            isConnected = false;
            if (handler != null) {
                handler.removeMessages(MSG_UPDATE_INFO);
            }
        }

        /**
         * Holds a partial wake lock only for the write, so the CPU stays awake for the send; the
         * finally block releases it even if sending throws.
         */
        public void sendHeartBeatPacket() {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "7moor_heartBeat_wakelock");
            wl.acquire();
            try {
                if (tcpThread != null) {
                    // 发送心跳包
                    tcpThread.sendData("3" + "\n");
                }
            } finally {
                wl.release();
            }
        }
    }
    public void startHeartBeat() {
        heartBeatManager.startHeartBeat();
    }

    public void resetHeartBeat() {
        heartBeatManager.reset();
    }


    //内部类，负责TCP连接
    class TcpThread extends Thread {

        private ClientBootstrap clientBootstrap = null;
        private ChannelFactory channelFactory = null;
        /**
         * Set on each connect; sendData and close work through this future's channel, while the
         * channel field is set only after the connect succeeds.
         */
        private ChannelFuture channelFuture = null;
        private Channel channel = null;
        //ip地址，端口
        private String ipAddress;
        private int ipPort;
        private String name;
        private String password;
        
        
        /**
         * Builds the bootstrap at once; the socket is opened only when the thread is started and
         * run() calls doConnect.
         */
        public TcpThread(String ipAddress, int ipPort, SimpleChannelHandler handler) {
            this.ipAddress = ipAddress;
            this.ipPort = ipPort;
            //初始化TCP连接配置
            init(handler);
        }

        @Override
        public void run() {
            doConnect();
        }

        //进行tcp连接的配置
        private void init(final SimpleChannelHandler handler) {
            // One boss and one worker thread, each from its own single-thread executor; close()
            // frees them through releaseExternalResources.
            try {
                // 使用NioClientSocketChannelFactory进行tcp连接
                channelFactory = new NioClientSocketChannelFactory(Executors.newSingleThreadExecutor(), Executors.newSingleThreadExecutor(), 1);
                //ClientBootstrap 启动客户端程序
                clientBootstrap = new ClientBootstrap(channelFactory);
                // A connect attempt that takes longer than 2000 ms reaches the listener as a
                // failed future, which sets BREAK.
                clientBootstrap.setOption("connectTimeoutMillis", 2000);
              //加载handle 设置 handler 即为TcpMessageHandler，所以消息处理可以交给TcpMessageHandler，会进入 messageReceived()方法；
                clientBootstrap.setPipelineFactory(new ChannelPipelineFactory() {
                    @Override
                    public ChannelPipeline getPipeline() throws Exception {
                        ChannelPipeline pipeline = Channels.pipeline();
                        // Splits inbound bytes into lines of at most 1024 bytes, so the handler
                        // gets one server command per event.
                        pipeline.addLast("decoder", new LineBasedFrameDecoder(1024));
                        pipeline.addLast("handler", handler);
                        return pipeline;
                    }
                });

                // Disables Nagle's algorithm so short lines such as heartbeats are sent at once
                // instead of being batched.
                clientBootstrap.setOption("tcpNoDelay", true);
                clientBootstrap.setOption("keepAlive", true);
            } catch (Exception e) {
                Log.d("SocketThread", "netty 初始化失败了");
            }

        }

        /**
         * Reports NONE and makes no attempt when there is no network; otherwise starts an
         * asynchronous connect and reports CONNECTING, and the listener later sets CONNECTED and
         * logs in, or sets BREAK.
         */
        public void doConnect() {
            Boolean isnetconnected =false;
            isnetconnected=Utils.isNetWorkConnected(IMChatManager.getInstance().getAppContext());
            if(isnetconnected == false){
            	setTcpStatus(TcpStatus.NONE);
            }else{
	            try {
	                if(channel != null){
	                    channel = null;
	                }
	                channelFuture = clientBootstrap.connect(new InetSocketAddress(ipAddress, ipPort));
	                // 通过setTcpStatus，保存TCP的状态
	                setTcpStatus(TcpStatus.CONNECTING);
	                // 连接完成后的回调
	                channelFuture.addListener(new ChannelFutureListener() {
	                    @Override
	                    public void operationComplete(ChannelFuture channelFuture) throws Exception {
	                        if (channelFuture.isSuccess()) {
	                            channel = channelFuture.getChannel();
	                            setTcpStatus(TcpStatus.CONNECTED);
	                            // Resolves to TcpThread's own login, not TcpManager.login, so it
	                            // sends the login line on this channel instead of starting a new
	                            // thread.
	                            login();
	                        } else {
	                            setTcpStatus(TcpStatus.BREAK);
	                        }
	                    }
	                });
	
	            } catch (Exception e) {
	            }
            }
        }

        private void login() {

            // Sends only while the status is CONNECTED, so a repeated call after WAIT_LOGIN does
            // nothing.
            if (TcpStatus.CONNECTED.equals(getTcpStatus())) {
                String name = InfoDao.getInstance().getLoginName();
                String toEncodeId = InfoDao.getInstance().getUserId();
                String accessId = InfoDao.getInstance().getAccessId();
                JSONObject jb = new JSONObject();
                String enodeId;
                String encodeName;
                try {
                    // The user name and user id are URL-encoded as UTF-8 before they go into the
                    // JSON; the access id is sent as stored.
                    encodeName = URLEncoder.encode(name, "utf-8");
                    enodeId = URLEncoder.encode(toEncodeId, "utf-8");
                    jb.put("Action", "sdkLogin");
                    jb.put("UserName", encodeName);
                    jb.put("UserId", enodeId);
                    jb.put("AccessId",accessId);
                    jb.put("Platform", "android");
                    jb.put("DeviceId", getDeviceId());
                    jb.put("NewVersion", "true");
                    jb.put("sdkAndroidVersionCode", IMChatManager.getInstance().getSdkVersionCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The login frame is the character 1, then the JSON, then a newline; the server
                // replies with a 200#... or 400 line, which TcpMessageHandler handles.
                String login = "1"+ jb.toString()+"\n";
                sendData(login);
                // Moves to WAIT_LOGIN whether or not sendData reported that the write was queued.
                setTcpStatus(TcpStatus.WAIT_LOGIN);

            }
        }
        
        
        /**
         * Returns "111" when the telephony lookup throws.
         */
        private String getDeviceId() {
            String szImei = "111";
            try {
                TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                szImei = TelephonyMgr.getDeviceId();
            } catch (Exception e) {
            }

            return szImei;
        }

        //通过ChannelFuture 得到channel，再去write 数据
        public boolean sendData(String content) {
            // Returns true only when a connect was started and its channel is both connected and
            // writable; the text is encoded with the platform default charset and queued
            // asynchronously, so true means queued, not delivered.
            boolean isDone = false;
            if(channelFuture != null){
                Channel currentChannel = channelFuture.getChannel();
                Boolean isWriteable = currentChannel.isWritable();
                Boolean isConnected = currentChannel.isConnected();
                if(isWriteable&&isConnected){
                    ChannelBuffer channelBuffer = ChannelBuffers.buffer(content.getBytes().length);
                    channelBuffer.writeBytes(content.getBytes());
                    if (currentChannel != null) {
                        currentChannel.write(channelBuffer);
                    }
                    isDone = true;
                }
            }
            return isDone;
        }

        /**
         * Closes the channel, interrupts the thread and releases the factory's executor threads;
         * after this the bootstrap cannot connect again, which is why TcpManager.login builds a
         * new TcpThread.
         */
        public void close() {
            if (channelFuture != null) {
                if (channelFuture.getChannel() != null) {
                    channelFuture.getChannel().close();
                }
                try {
                    interrupt();
                } catch (Exception e) {
                }
            }
            if (channelFactory != null) {
                channelFactory.releaseExternalResources();
            }
        }

        /**
         * Null until the connect listener reports success.
         */
        public Channel getChannel(){
            return channel;
        }
    }



}
