/*
 * Handles Netty events for the chat connection: each received line is matched against a fixed set
 * of server commands and turned into EventBus events or broadcasts scoped to this package.
 * Received lines and exceptions are acted on only when they come from the channel TcpManager
 * currently holds, so traffic from a connection that login() has replaced is ignored. Disconnects,
 * errors on the current channel and reader-idle timeouts each post a TcpBreakEvent. Each line that
 * is not a heartbeat is also reported to the analytics tracker.
 */
package com.moor.imkf.tcpservice.service;

import android.content.Context;
import android.content.Intent;

import com.moor.imkf.IMChat;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.a.AnalyticManager;
import com.moor.imkf.db.dao.InfoDao;
import de.greenrobot.event.EventBus;
import com.google.gson.Gson;
import com.moor.imkf.http.HttpManager;
import com.moor.imkf.http.HttpResponseListener;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import com.moor.imkf.tcpservice.event.LoginFailedEvent;
import com.moor.imkf.tcpservice.event.LoginKickedEvent;
import com.moor.imkf.tcpservice.event.LoginSuccessEvent;
import com.moor.imkf.tcpservice.event.MsgEvent;
import com.moor.imkf.tcpservice.event.TcpBreakEvent;
import com.moor.imkf.utils.NullUtil;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TcpManager.login creates one instance per TcpThread, and every pipeline that thread's bootstrap
 * builds shares it; context is used for the package-scoped broadcasts.
 */
public class TcpMessageHandler extends IdleStateAwareChannelHandler {
    private Context context;
	private Gson gson = new Gson();


    public TcpMessageHandler(Context context) {
        this.context = context;
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        super.channelConnected(ctx, e);
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        super.channelDisconnected(ctx, e);
        // Posted for every disconnect, including one on an older channel, unlike messageReceived
        // and exceptionCaught, which check the channel id.
        EventBus.getDefault().post(new TcpBreakEvent());
    }

    //接收服务器端的消息
    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        super.messageReceived(ctx, e);
        // Lines from any channel other than TcpManager's current one are skipped, for example a
        // late reply on a connection that login() has already closed.
        int MainRecvId=ctx.getChannel().getId().intValue();
        int ThreadRecvId=0;
        ThreadRecvId=TcpManager.getInstance(IMChatManager.getInstance().getAppContext()).getChannelId();
        if(MainRecvId==ThreadRecvId){
        	ChannelBuffer info = (ChannelBuffer) e.getMessage();
        	// The decoder delivers one line per event, so commands are compared as plain strings;
        	// bytes are decoded with the platform default charset, as sendData encodes them.
        	String result = info.toString(Charset.defaultCharset());
            System.out.println("tcp 推送：："+ result) ;
            // Exact matches and prefix matches are mixed in one chain; robot is an exact test, so
            // a line such as robotSwitch@... falls through to the robotSwitch branch below.
            if("3".equals(result)){
            	// 心跳
            }else if("4".equals(result)){
            	//三方登陆被踢状态
            	EventBus.getDefault().post(new LoginKickedEvent());
            }else if("100".equals(result)){
            	// Only a MsgEvent is posted; the line itself carries no message content.
            	EventBus.getDefault().post(new MsgEvent());
            }else if("400".equals(result)){
            	EventBus.getDefault().post(new LoginFailedEvent());
            }else if(result.startsWith("200")){
            	//200#connectionId#sessionId
            	String[] str = result.split("#");
            	// The line has the form 200#connectionId#sessionId, so 200#c1#s1 gives
            	// connectionid c1 and sessionId s1; both are stored before LoginSuccessEvent is
            	// posted, and any line starting with 200 takes this branch.
            	String connectionid = str[1];
            	String sessionId = str[2];
            	IMChat.getInstance().setSessionId(sessionId);
            	InfoDao.getInstance().saveConnectionId(connectionid);
                EventBus.getDefault().post(new LoginSuccessEvent(connectionid,sessionId));
            } else if("robot".equals(result)){
            	//会话分配成功，状态为机器人客服
                final Intent robotIntent = new Intent("action_robot");
                robotIntent.setPackage(context.getPackageName());
                context.sendBroadcast(robotIntent);
            }else if("online".equals(result)){
            	//会话分配成功,状态为在线
                final Intent robotIntent = new Intent("action_online");
                robotIntent.setPackage(context.getPackageName());
                context.sendBroadcast(robotIntent);
            }else if("claim".equals(result)){
            	//会话分配成功,状态为认领
                final Intent robotIntent = new Intent("action_cliam");
                robotIntent.setPackage(context.getPackageName());
                context.sendBroadcast(robotIntent);
            }else if("offline".equals(result)){
            	//会话分配失败
                final Intent robotIntent = new Intent("action_offline");
                robotIntent.setPackage(context.getPackageName());
                context.sendBroadcast(robotIntent);
            }else if("investigate".equals(result)){
            	//评价推送
                final Intent robotIntent = new Intent("action_investigate");
                robotIntent.setPackage(context.getPackageName());
                context.sendBroadcast(robotIntent);
            }else if(result.startsWith("queueNum")){
            	// The line has the form queueNum@n, and a broadcast goes out only for a positive
            	// count: queueNum@3 sends the extra 3, while queueNum@0 sends nothing.
            	String[] ss=result.split("@");
                String queueNum=ss[1];
                if(queueNum!=null&&!"0".equals(queueNum)){
                	if(Integer.parseInt(queueNum) > 0){
                		Intent intent = new Intent("action_queuenum");
                        intent.putExtra("action_queuenum", queueNum);
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                	}
                }
            }else if(result.startsWith("leavemsg")){
            	// The line has the form leavemsg@id@peer; the two parts become the _id and topeer
            	// extras.
            	String[] ss=result.split("@");
                String _id=ss[1];
                String topeer=ss[2];
                
                Intent offLineIntent = new Intent("action_leavemsg");
                offLineIntent.putExtra("_id", _id);
                offLineIntent.putExtra("topeer", topeer);
                offLineIntent.setPackage(context.getPackageName());
                context.sendBroadcast(offLineIntent);
            }else if("finish".equals(result)){
            	//会话结束
                final Intent intent = new Intent("action_finish");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }else if("vipAssignFail".equals(result)){
            	//vip用户会话分配失败
                final Intent vipAssignFail = new Intent("vipAssignFail");
                vipAssignFail.setPackage(context.getPackageName());
                context.sendBroadcast(vipAssignFail);
            }else if("withdrawMessage".equals(result)){
            	// A withdrawn message is handled like a new-message push, through MsgEvent.
            	EventBus.getDefault().post(new MsgEvent());
            }else if("typeNotice".equals(result)){
            	// 对方正在输入
            	final Intent writingIntent = new Intent("action_writing");
                writingIntent.setPackage(context.getPackageName());
                context.sendBroadcast(writingIntent);
            }else if("cancelRobotAccess".equals(result)){
            	// 撤销机器人接待
                final Intent cancelRobotAccess = new Intent("cancelRobotAccess");
                cancelRobotAccess.setPackage(context.getPackageName());
                context.sendBroadcast(cancelRobotAccess);
            }else if(result.startsWith("userInfo")){
                try{
                	String type="";
                	String exten="";
                	String username="";
                	String usericon="";
                	// Fields after userInfo@ are positional and each may be missing; an index past
                	// the end is caught and becomes an empty string, so userInfo@a@b gives type a,
                	// exten b, and an empty username and usericon.
                	String[] ss=result.split("@");
                    try{
                    	type=NullUtil.checkNull(ss[1]);
                    }catch(Exception ex){
                    	type="";
                    }
                    try{
                    	exten=NullUtil.checkNull(ss[2]);
                    }catch(Exception ex){
                    	exten="";
                    }
                    try{
                    	username=NullUtil.checkNull(ss[3]);
                    }catch(Exception ex){
                    	username="";
                    }
                    try{
                    	usericon=NullUtil.checkNull(ss[4]);
                    }catch(Exception ex){
                    	usericon="";
                    }
                    
                    final Intent robotIntent = new Intent("action_userinfo");
                    robotIntent.putExtra("type", type);
                    robotIntent.putExtra("exten", exten);
                    robotIntent.putExtra("username", username);
                    robotIntent.putExtra("usericon", usericon);
                    robotIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(robotIntent);
                }catch (Exception ex){

            	}
            }else if(result.startsWith("robotSwitch")){
            	// 机器人开关的事件
                try{
                	String robotSwitch="";
                	String sessionId = "";
                	// Reads the first and third fields and skips the second, so robotSwitch@x@y@z
                	// gives robotSwitch x and sessionId z; a missing field becomes an empty
                	// string.
                	String[] ss=result.split("@");
                    try{
                    	robotSwitch = NullUtil.checkNull(ss[1]);
                    }catch(Exception ex){
                    	robotSwitch = "";
                    }
                    try{
                    	sessionId=NullUtil.checkNull(ss[3]);
                    }catch(Exception ex){
                    	sessionId = "";
                    }
                    
                    final Intent robotIntent = new Intent("robotSwitchAction");
                    robotIntent.putExtra("robotSwitch", robotSwitch);
                    robotIntent.putExtra("sessionId", sessionId);
                    robotIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(robotIntent);
                }catch (Exception ex){

            	}
            }else if(result.startsWith("invitedVideo")){
            	// With no @ part, the token stays empty and no request is made.
            	String token="";
            	try{
            		token = result.split("@")[1];
            	}catch (Exception ex){}
            	if(!"".equals(token)){
            		// Resolves the token over HTTP; the broadcast happens later in the callback,
            		// only when the JSON reply has success true, and it carries token.userName and
            		// token.roomName; a failed request or a reply that cannot be parsed sends
            		// nothing.
            		HttpManager.pushVideoByToken(token, new HttpResponseListener() {
            			
            			@Override
            			public void onSuccess(String result) {
            				try {
            					JSONObject object = new JSONObject(result);
            					boolean success = object.getBoolean("success");
            					if(success){
            						JSONObject tokenObject = object.getJSONObject("token");
            						String userName = tokenObject.getString("userName");
            						String roomName = tokenObject.getString("roomName");
            						Intent intent = new Intent("action_video_invited");
            						intent.putExtra("video_username", userName);
            						intent.putExtra("video_roomname", roomName);
            						intent.setPackage(context.getPackageName());
            						context.sendBroadcast(intent);
            					}
            				} catch (JSONException e) {
            					e.printStackTrace();
            				}
            				
            			}
            			
            			@Override
            			public void onFailed() {
            				
            			}
            		});
            	}
            }else if("refuseVideo".equals(result)){
            	Intent intent = new Intent("action_video_refuse");
            	intent.setPackage(context.getPackageName());
            	context.sendBroadcast(intent);
            }else if("cancelVideo".equals(result)){
            	Intent intent = new Intent("action_video_pc_cancel");
            	intent.setPackage(context.getPackageName());
            	context.sendBroadcast(intent);
            }
            // Every command except the heartbeat, unknown ones included, is tracked as a tcpResult
            // event with the raw line; tracking errors are caught so they cannot interrupt message
            // handling.
            if(!"3".equals(result)){
	            try{
	            	JSONObject p = new JSONObject();
	            	p.put("result", result);
	            	AnalyticManager.sharedInstance(IMChatManager.getInstance().getAppContext()).track("tcpResult", p);
	            }catch (Exception ex){
	
	            }
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
        super.exceptionCaught(ctx, e);
        // Acts only on errors from the current channel, closing it and posting TcpBreakEvent;
        // errors on a replaced channel are ignored.
        Integer myChannelId=ctx.getChannel().getId();
        Integer NowChannelId=TcpManager.getInstance(this.context).getChannelId();
    	if(myChannelId.equals(NowChannelId)){
	        Channel ch = e.getChannel();
	        ch.close();
	        EventBus.getDefault().post(new TcpBreakEvent());
    	}
    }

    @Override
    public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) throws Exception {
        super.channelIdle(ctx, e);
        // Only the reader-idle state closes the connection and posts a break, treating silence
        // from the server as a lost link; other idle states are ignored.
        switch (e.getState()) {
            case READER_IDLE:
                Channel ch = e.getChannel();
                ch.close();
                EventBus.getDefault().post(new TcpBreakEvent());
                break;
            default:
                break;
        }
    }
}
