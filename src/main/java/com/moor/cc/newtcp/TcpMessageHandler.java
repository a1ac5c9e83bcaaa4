/*
 * Netty handler that turns each line from the server into app events. Received lines and
 * exceptions are acted on only when they come from the channel TcpManager currently tracks,
 * compared by channel id. Fixed codes map to EventBus events. Lines starting with 410 or 411
 * become broadcasts carrying their trailing text, and a line starting with 200 carries a
 * connection id. Any other line is parsed as a JSON web-chat push and broadcast. Disconnects,
 * matching exceptions and reader-idle timeouts post TcpBreakEvent.
 */
package com.moor.cc.newtcp;

import android.content.Context;
import android.content.Intent;

import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.receiver.HeartBeatReceiver;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.options.ma.webchat.model.WebChatPush;
import com.moor.cc.tcp.event.AccountBlockEvent;
import com.moor.cc.tcp.event.LoginFailedEvent;
import com.moor.cc.tcp.event.LoginForbidenEvent;
import com.moor.cc.tcp.event.LoginKickedEvent;
import com.moor.cc.tcp.event.LoginSuccessEvent;
import com.moor.cc.tcp.event.MsgEvent;
import com.moor.cc.tcp.event.NewOrderEvent;
import com.moor.cc.tcp.event.ServerErrorEvent;
import com.moor.cc.tcp.event.TcpBreakEvent;
import com.moor.cc.tcp.event.UserBlockEvent;
import com.moor.cc.tcp.event.UserKindNoLoginEvent;
import de.greenrobot.event.EventBus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

import java.nio.charset.Charset;

public class TcpMessageHandler extends IdleStateAwareChannelHandler {
    private Gson gson = new Gson();
    private Context context;

    public TcpMessageHandler(Context context) {
        this.context = context;
    }


    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        super.channelConnected(ctx, e);
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Posted for every disconnect, without the channel id check used by the message and
        // exception handlers.
        super.channelDisconnected(ctx, e);
        EventBus.getDefault().post(new TcpBreakEvent());
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        super.messageReceived(ctx, e);
        // Drops lines from channels of an earlier TcpThread by comparing against TcpManager's
        // current id.
        if (ctx.getChannel().getId() == TcpManager.getInstance(MobileApplication.getInstance()).getChannelId()) {
            ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
            String result = buffer.toString(Charset.defaultCharset());
            // Every matching line, including the "3" heartbeat echo, is broadcast to
            // HeartBeatReceiver before it is classified.
            Intent intent = new Intent(context, HeartBeatReceiver.class);
            context.sendBroadcast(intent);
            Loger.aTag("tcp",result);
            // A bare 3 is the heartbeat reply and needs no further handling.
            if ("3".equals(result)) {
                return;
            } else if ("4".equals(result)) {//被踢下线
                EventBus.getDefault().post(new LoginKickedEvent());
            }else if ("700".equals(result)) {
                EventBus.getDefault().post(new MsgEvent());
            }else if ("400".equals(result)) {//登录失败
                EventBus.getDefault().post(new LoginFailedEvent());

            }else if ("401".equals(result)) {//账号被禁用
                EventBus.getDefault().post(new AccountBlockEvent());

            }else if ("402".equals(result)) {//改用户被禁用
                EventBus.getDefault().post(new UserBlockEvent());

            }else if ("405".equals(result)) {//用户类型不正确，不能使用手机
                EventBus.getDefault().post(new UserKindNoLoginEvent());
            }else if ("5".equals(result)) {//服务器错误
                EventBus.getDefault().post(new ServerErrorEvent());
            }else if ("403".equals(result)) {//被禁用
                EventBus.getDefault().post(new LoginForbidenEvent());
            }else if(result.startsWith("410")){
                String msg = "";
                try {
                    // Keeps the text after the code, so "410busy" gives "busy" and a bare "410"
                    // gives an empty string.
                    msg = result.substring(3 );
                }catch (Exception ex){

                }
                Intent seat = new Intent();
                seat.setAction("com.m7.action.410");
                seat.putExtra("msg_410",msg);
                context.sendBroadcast(seat);
            }else if(result.startsWith("411")){
                String msg = "";
                try {
                    msg = result.substring(3 );
                }catch (Exception ex){

                }
                Intent companyNoExits = new Intent();
                companyNoExits.setAction("com.m7.action.411");
                companyNoExits.putExtra("msg_411",msg);
                context.sendBroadcast(companyNoExits);
            }else if(result.startsWith("200")){
                // The connection id is everything after the prefix, so "200abc" gives "abc".
                String connectionId = result.substring(3);
                EventBus.getDefault().post(new LoginSuccessEvent(connectionId));
            }else if("800".equals(result)){
                EventBus.getDefault().post(new NewOrderEvent());
            }else {
                //网页来访相关推送
                try{
                    // An unrecognised line is tried as a WebChatPush JSON object. If parsing or
                    // broadcasting fails, the stack trace is printed and the line is dropped.
                    WebChatPush webchatPush = gson.fromJson(result, new TypeToken<WebChatPush>() {
                    }.getType());
                    System.out.println(webchatPush.Event);
                    Intent webchatPush2Activity = new Intent();
                    webchatPush2Activity.setAction("com.m7.action.webchat.event");
                    webchatPush2Activity.putExtra("webchat_push",webchatPush);
                    context.sendBroadcast(webchatPush2Activity);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
        super.exceptionCaught(ctx, e);
        // On an error from the current channel, closes it and reports the break. Exceptions from
        // other channels get only the super call.
        if (ctx.getChannel().getId().equals(TcpManager.getInstance(context).getChannelId())) {
            Channel channel = e.getChannel();
            channel.close();
            EventBus.getDefault().post(new TcpBreakEvent());
        }
    }

    //掉线判断
    @Override
    public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) throws Exception {
        super.channelIdle(ctx, e);
        // Only READER_IDLE closes the channel and posts the break; other idle states fall through.
        // No channel id check is made here.
        switch (e.getState()) {
            case READER_IDLE:
                Channel channel = e.getChannel();
                channel.close();
                EventBus.getDefault().post(new TcpBreakEvent());
                break;
        }
    }
}
