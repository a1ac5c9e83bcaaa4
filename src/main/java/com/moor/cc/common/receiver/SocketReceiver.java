/*
 * Turns broadcasts from the socket connection into in-app events. onReceive checks the intent
 * action and posts one or more RxBus events for login results and new messages. For webchat pushes
 * it hands the WebChatPush extra to dispatchWebchatEvent. That method tests the push's Event,
 * Foryou, type and operation fields against one long else-if chain, and only the first match acts.
 * A match usually posts an RxBus event, but some branches send a plain broadcast, show a
 * notification, open the incoming-video screen or call the server. The context saved by onReceive
 * is shared with both helper methods.
 */
package com.moor.cc.common.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.LoginAccountBlock;
import com.moor.cc.common.event.LoginFailed;
import com.moor.cc.common.event.LoginForbiden;
import com.moor.cc.common.event.LoginKicked;
import com.moor.cc.common.event.LoginServiceError;
import com.moor.cc.common.event.LoginSuccess;
import com.moor.cc.common.event.LoginUserBlock;
import com.moor.cc.common.event.NewMsgReceived;
import com.moor.cc.common.event.RxEventUtils;
import com.moor.cc.common.event.UserKindNoLogin;
import com.moor.cc.common.event.WebChatAutoClose;
import com.moor.cc.common.event.WebChatCloseClaim;
import com.moor.cc.common.event.WebChatConvertManual;
import com.moor.cc.common.event.WebChatDealCount;
import com.moor.cc.common.event.WebChatGrabRedirect;
import com.moor.cc.common.event.WebChatGroupMsg;
import com.moor.cc.common.event.WebChatInviteAccept;
import com.moor.cc.common.event.WebChatInviteRefuse;
import com.moor.cc.common.event.WebChatInvited;
import com.moor.cc.common.event.WebChatInvitedAcceptByPC;
import com.moor.cc.common.event.WebChatInvitedCancel;
import com.moor.cc.common.event.WebChatInvitedClose;
import com.moor.cc.common.event.WebChatInvitedKick;
import com.moor.cc.common.event.WebChatInvitedRedirect;
import com.moor.cc.common.event.WebChatInvitedRefuseByPC;
import com.moor.cc.common.event.WebChatListLocalRefresh;
import com.moor.cc.common.event.WebChatListRefresh;
import com.moor.cc.common.event.WebChatOpenNum;
import com.moor.cc.common.event.WebChatRedirect;
import com.moor.cc.common.event.newNotification;
import com.moor.cc.common.event.withdrawMessage;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.NotifyUtils;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.options.chat.video.InComingVideoActivity;
import com.moor.cc.options.ma.webchat.model.WebChatPush;

import java.net.URLDecoder;
import java.util.List;

/**
 * SOCKET state receiver
 */
public class SocketReceiver extends BroadcastReceiver {

	/**
	 * Reassigned on every onReceive call; dispatchWebchatEvent and isAppForground read it, so they
	 * only work when called after onReceive has set it.
	 */
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;

		String intentAction = intent.getAction();
		// A null or empty action cannot match any branch, so the method returns early.
		if (intentAction == null || "".equals(intentAction)) {
			return;
		}
		// The actions are compared one at a time, and an action that matches none of them is
		// ignored.
		if ("com.m7.action.loginsuccess".equals(intentAction)) {
			RxBus.getInstance().send(new LoginSuccess());
			// Runs after the LoginSuccess event has been posted, so subscribers are notified
			// before the link state is recorded.
			InfoDao.getInstance().setTcpLink();
		} else if ("com.m7.action.loginfailed".equals(intentAction)) {
			RxBus.getInstance().send(new LoginFailed());
		} else if ("com.m7.action.serviceerror".equals(intentAction)) {
			RxBus.getInstance().send(new LoginServiceError());
		} else if ("com.m7.action.servicetimeout".equals(intentAction)) {
			// timeouts are ignored
		} else if ("com.m7.action.loginkicked".equals(intentAction)) {
			RxBus.getInstance().send(new LoginKicked());
		} else if ("com.m7.action.loginforbiden".equals(intentAction)) {
			RxBus.getInstance().send(new LoginForbiden());
		} else if ("com.m7.action.accountblock".equals(intentAction)) {
			RxBus.getInstance().send(new LoginAccountBlock());
		} else if ("com.m7.action.userblock".equals(intentAction)) {
			RxBus.getInstance().send(new LoginUserBlock());
		} else if ("com.m7.action.userkindnologin".equals(intentAction)) {
			RxBus.getInstance().send(new UserKindNoLogin());
		} else if ("com.m7.action.newmsg".equals(intentAction)) {
			// One new-message broadcast produces two events: a message notification and a local
			// refresh of the webchat list.
			RxBus.getInstance().send(new NewMsgReceived());
			RxBus.getInstance().send(new WebChatListLocalRefresh());

		} else if ("com.m7.action.neworder".equals(intentAction)) {
			RxBus.getInstance().send(RxEventUtils.refreshAllOrderPages());

		} else if ("com.m7.action.webchat.event".equals(intentAction)) {
			// The push travels as a Serializable extra under this key, and a missing extra leaves
			// it null, so nothing is dispatched.
			WebChatPush push = (WebChatPush) intent.getSerializableExtra("webchat_push");
			if (push != null) {
				dispatchWebchatEvent(push);
			}
		}
	}

	private void dispatchWebchatEvent(WebChatPush push) {
		// Order matters in this chain because several conditions overlap. For example, a push with
		// Foryou "true", operation "redirect", Event "NewNotify" and type "newSession" matches the
		// redirect branch first. It posts WebChatRedirect, and no notification is shown. Each
		// field is passed through NullUtil.checkNull before it is compared.
		if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "webchat".equals(NullUtil.checkNull(push.Data.type))
				&& "invited".equals(NullUtil.checkNull(push.Data.operation))) {
			String id = NullUtil.checkNull(push.Data._id);
			String userName = NullUtil.checkNull(push.Data.username);
			String userid = NullUtil.checkNull(push.Data.user);
			//客户注册的id
			String toPeer = NullUtil.checkNull(push.Data.ToPeer);
			//rest连接id
			String sid = NullUtil.checkNull(push.Data.Sid);
			// The invitation event is only posted while the app process is in the foreground;
			// otherwise the push is dropped with no other action.
			if (isAppForground()) {
				RxBus.getInstance().send(new WebChatInvited(id, userName, userid, toPeer, sid));
			}
		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "webchat".equals(NullUtil.checkNull(push.Data.type))
				&& "invited_cancel".equals(NullUtil.checkNull(push.Data.operation))) {
			String id = NullUtil.checkNull(push.Data._id);
			String userName = NullUtil.checkNull(push.Data.username);
			String userId = NullUtil.checkNull(push.Data.user);
			RxBus.getInstance().send(new WebChatInvitedCancel(id));

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "webchat".equals(NullUtil.checkNull(push.Data.type))
				&& "invited_redirect".equals(NullUtil.checkNull(push.Data.operation))) {
			String id = NullUtil.checkNull(push.Data._id);
			// Redirect, kick, close and grab-redirect each post their own event and then a
			// WebChatListRefresh, so the session list gets reloaded.
			RxBus.getInstance().send(new WebChatInvitedRedirect(id));
			RxBus.getInstance().send(new WebChatListRefresh());

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "webchat".equals(NullUtil.checkNull(push.Data.type))
				&& "invite_kick".equals(NullUtil.checkNull(push.Data.operation))) {
			String id = NullUtil.checkNull(push.Data._id);
			RxBus.getInstance().send(new WebChatInvitedKick(id));
			RxBus.getInstance().send(new WebChatListRefresh());

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "webchat".equals(NullUtil.checkNull(push.Data.type))
				&& "invite_close".equals(NullUtil.checkNull(push.Data.operation))) { // 关闭邀请
			String id = NullUtil.checkNull(push.Data._id);
			RxBus.getInstance().send(new WebChatInvitedClose(id));
			RxBus.getInstance().send(new WebChatListRefresh());

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "webchat".equals(NullUtil.checkNull(push.Data.type))
				&& "invite_handle".equals(NullUtil.checkNull(push.Data.operation))
				&& "true".equals(NullUtil.checkNull(push.Data.accept))) {
			// invite_handle is split on the accept field: "true" goes here and "false" goes to the
			// next branch. Any other accept value falls through to the checks that follow.
			String id = NullUtil.checkNull(push.Data._id);
			RxBus.getInstance().send(new WebChatInviteAccept(id));

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "webchat".equals(NullUtil.checkNull(push.Data.type))
				&& "invite_handle".equals(NullUtil.checkNull(push.Data.operation))
				&& "false".equals(NullUtil.checkNull(push.Data.accept))) {
			String id = NullUtil.checkNull(push.Data._id);
			RxBus.getInstance().send(new WebChatInviteRefuse(id));

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "webchat".equals(NullUtil.checkNull(push.Data.type))
				&& "grab_redirect".equals(NullUtil.checkNull(push.Data.operation))) {
			String id = NullUtil.checkNull(push.Data._id);
			RxBus.getInstance().send(new WebChatGrabRedirect(id));
			RxBus.getInstance().send(new WebChatListRefresh());

		} else if ("true".equals(NullUtil.checkNull(push.Foryou)) && "changePeer".equals(NullUtil.checkNull(push.Data.operation))
				&& "convertManual".equals(NullUtil.checkNull(push.Data.MsgType))) {
			String id = NullUtil.checkNull(push.Data._id);
			RxBus.getInstance().send(new WebChatConvertManual(id));

		} else if ("true".equals(NullUtil.checkNull(push.Foryou)) && "redirect".equals(NullUtil.checkNull(push.Data.operation))) {
			String id = NullUtil.checkNull(push.Data._id);
			RxBus.getInstance().send(new WebChatRedirect(id));

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "newSession".equals(NullUtil.checkNull(push.Data.type))) {
			// A new session shows an IM notification as well as refreshing the list. A removed
			// session only refreshes the list.
			NotifyUtils.showImNotify(mContext);
			RxBus.getInstance().send(new WebChatListRefresh());

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "removeSession".equals(NullUtil.checkNull(push.Data.type))) {
			RxBus.getInstance().send(new WebChatListRefresh());

		} else if ("GroupMsg".equals(NullUtil.checkNull(push.Event))) {
			String id = NullUtil.checkNull(push.Data._id);
			RxBus.getInstance().send(new WebChatGroupMsg(id));

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event))
				&& "refreshImDealCount".equals(NullUtil.checkNull(push.Data.type))) {
			String imDealCount = NullUtil.checkNull(push.Data.imDealCount);
			RxBus.getInstance().send(new WebChatDealCount(imDealCount));

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event))
				&& "acceptGroupSession".equals(NullUtil.checkNull(push.Data.type))) {
			String id = NullUtil.checkNull(push.Data._id);
			RxBus.getInstance().send(new WebChatInvitedAcceptByPC(id));

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event))
				&& "refusedGroupSession".equals(NullUtil.checkNull(push.Data.type))) {
			String id = NullUtil.checkNull(push.Data._id);
			RxBus.getInstance().send(new WebChatInvitedRefuseByPC(id));

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event))
				&& "closeClaimWebchatSession".equals(NullUtil.checkNull(push.Data.type))) {
			RxBus.getInstance().send(new WebChatCloseClaim());

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "autoClose".equals(NullUtil.checkNull(push.Data.operation))) {
			String id = NullUtil.checkNull(push.Data._id);
			RxBus.getInstance().send(new WebChatAutoClose(id));
		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "refreshUndealNum".equals(NullUtil.checkNull(push.Data.type))) { // 公开号未处理数
			// Like the deal count above, the count is passed along as a string.
			String openNum = NullUtil.checkNull(push.Data.openNum);
			RxBus.getInstance().send(new WebChatOpenNum(openNum));

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "refuseVideo".equals(NullUtil.checkNull(push.Data.type))) { // 视频被坐席拒接
			// The video branches send plain broadcasts with fixed action strings instead of RxBus
			// events, so only receivers registered for those actions get them.
			Intent intent = new Intent("m7_action_video_refuse");
			mContext.sendBroadcast(intent);
		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "cancelVideo".equals(NullUtil.checkNull(push.Data.type))) { // 视频被坐席取消
			Intent intent = new Intent("m7_action_video_pc_cancel");
			mContext.sendBroadcast(intent);
		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "removeVideo".equals(NullUtil.checkNull(push.Data.type))) { // 视频被坐席移除
			Intent intent = new Intent("m7_action_video_pc_remove");
			mContext.sendBroadcast(intent);
		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "invitedVideo".equals(NullUtil.checkNull(push.Data.type))) { // 坐席发起了视频邀请
			String videoExist = InfoDao.getInstance().getVideoExist();
			// Only a stored value of exactly "0" opens the incoming-video screen. Any other value,
			// including null, takes the refuse path instead.
			if ("0".equals(videoExist)) {
				String token = NullUtil.checkNull(push.Data.token);
				String id = NullUtil.checkNull(push.Data._id);
				String sName = NullUtil.checkNull(push.Data.sName);
				String status = NullUtil.checkNull(push.Data.cust_status);
				Intent intent = new Intent(mContext, InComingVideoActivity.class);
				// A broadcast receiver's context is not an Activity, and Android needs
				// FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("m7_video_token", token);
				intent.putExtra("m7_video_id", id);
				// The caller's name is URL-decoded before it is handed to the video screen.
				intent.putExtra("m7_video_name", URLDecoder.decode(sName));
				intent.putExtra("m7_video_cust_status", status);
				mContext.startActivity(intent);

			} else {
				// a video is already in progress, so the new invitation is refused
				User user = UserDao.getInstance().getUser();
				// The message id together with the logged-in user's _id from UserDao is sent to
				// the server to refuse the new invitation.
				final String messageId = NullUtil.checkNull(push.Data._id);
				HttpManager.getInstance().webchat_refuseVideo(user._id, messageId, new ResponseListener() {

					@Override
					public void onSuccess(String response) {

					}

					@Override
					public void onFailed() {

					}
				});

			}
		} else if ("customerPlan".equals(NullUtil.checkNull(push.Event))) {
			// customerPlan and leakAssignMsg are matched on Event alone, and each one is sent on
			// as a broadcast whose action is a fixed string.
			Intent intent = new Intent("customer_plan");
			mContext.sendBroadcast(intent);
		} else if ("leakAssignMsg".equals(NullUtil.checkNull(push.Event))) {
			Intent intent = new Intent("leakAssignMsg");
			mContext.sendBroadcast(intent);
		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "withdrawMessage".equals(NullUtil.checkNull(push.Data.type))) {
			// A withdrawn message is identified by its messageId field rather than _id.
			String id = NullUtil.checkNull(push.Data.messageId);
			RxBus.getInstance().send(new withdrawMessage(id));

		} else if ("NewNotify".equals(NullUtil.checkNull(push.Event)) && "newNotification".equals(NullUtil.checkNull(push.Data.type))) {
			RxBus.getInstance().send(new newNotification());

		}
	}

	/**
	 * 判断应用是否在前台
	 */
	public boolean isAppForground() {
		boolean result = false;
		// Returns true if any running process named "com.moor.cc" has importance
		// IMPORTANCE_FOREGROUND. A null process list, or one with no such entry, gives false.
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		if (procInfos != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
				// The loop does not stop at the first match, but the result is the same because a
				// match only ever sets the flag to true.
				if ("com.moor.cc".equals(appProcess.processName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					result = true;
				}
			}
		}
		return result;
	}
}
