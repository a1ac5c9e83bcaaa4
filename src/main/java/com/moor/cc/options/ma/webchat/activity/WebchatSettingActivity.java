/*
 * Builds a web chat settings screen with three groups of controls: the session limit, the
 * auto-claim switch, and the new-message notification switches. The limit comes from the cached
 * user and is offered through a picker that lists every integer from min to max. A chosen value is
 * sent to the server, and only a success response updates the label, the cached user, the database
 * and the RxBus. The auto-claim switch flips at once, calls the server, and stores "claim_open"
 * once the server accepts. Bus events can also turn that switch off or replace the shown limit,
 * while the notification switches write straight to ConfigDao.
 */
package com.moor.cc.options.ma.webchat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.ConfigDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.WebChatCloseClaim;
import com.moor.cc.common.event.WebChatDealCount;
import com.moor.cc.common.event.WebChatLimitChanged;
import com.moor.cc.common.event.WebChatListRefresh;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.SharedPreferenceUtil;
import com.moor.cc.common.utils.ToastUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.views.SwitchView;
import com.moor.cc.common.views.pickerview.OptionsPickerView;

import java.util.ArrayList;

import rx.functions.Action1;

public class WebchatSettingActivity extends  BaseSimpleActivity {
	private User user;
    private SwitchView mewmsg_setting_sv_msg;
    private SwitchView newmsg_setting_sv_voice;
    private SwitchView newmsg_setting_sv_virbate;
	private SwitchView webchat_setting_sv;
	private TextView webchat_setting_tv_currentlimit;
	private RelativeLayout webchat_setting_rl_limit;
	private LinearLayout newmsg_setting_ll;
	/**
	 * Picker entries, one string for each integer from minLimit to maxLimit inclusive. The three
	 * ints below are the defaults used when the user's values cannot be parsed.
	 */
	private ArrayList<String> limits = new ArrayList<>();
	private int maxLimit = 10;
	private int minLimit = 1;
	private int curLimit = 1;
	/**
	 * The user is read once, at construction, and every server call on this screen sends this
	 * instance's _id.
	 */
	public WebchatSettingActivity() {
		user = UserDao.getInstance().getUser();
	}

	@Override
	public int setContentLayout(Bundle savedInstanceState) {
		return R.layout.activity_webchat_setting;
	}

	@Override
	public void initActivity(Bundle savedInstanceState) {
		AnalyticUtil.trackView(this, "page_webchat_setting");
		getToolbar().setTitleName("会话设置");
		webchat_setting_tv_currentlimit = (TextView) findViewById(R.id.webchat_setting_tv_currentlimit);
		webchat_setting_sv = (SwitchView) findViewById(R.id.webchat_setting_sv);
		webchat_setting_rl_limit = (RelativeLayout) findViewById(R.id.webchat_setting_rl_limit);
		 try {
			 // The parses run in order, so one failure keeps the defaults for that field and the
			 // ones after it. For example, with max "5" and a non-numeric min, maxLimit becomes 5
			 // while minLimit and curLimit stay 1.
			 maxLimit = Integer.parseInt(NullUtil.checkNull(user.maxImDealCount));
			 minLimit = Integer.parseInt(NullUtil.checkNull(user.minImDealCount));
			 curLimit = Integer.parseInt(NullUtil.checkNull(user.imDealCount));
		 }catch (Exception e){
			 //数值无效时保留默认上限
		 }
		 // With min 2 and max 4 the list is "2", "3", "4". If min is above max, the loop adds
		 // nothing.
		 for (int i=minLimit;i <=maxLimit;i++){
		 	limits.add(i+"");
		 }
		 webchat_setting_tv_currentlimit.setText(""+curLimit);
		webchat_setting_rl_limit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OptionsPickerView mailQueuePickerView = new OptionsPickerView(WebchatSettingActivity.this);
				mailQueuePickerView.setPicker(limits);
				mailQueuePickerView.setTitle("会话上限");
				mailQueuePickerView.setCyclic(false);
				mailQueuePickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2, int options3) {
						// options1 is an index into limits, not the limit itself: with min 2,
						// index 0 gives "2". The value is final so that the server callback can
						// use it later.
						final String l = limits.get(options1);
						HttpManager.getInstance().webchat_updataCurrentUser( user._id , l,
								 new ResponseListener() {
									 @Override
									 public void onFailed() {

									 }

									 @Override
									 public void onSuccess(String responseStr) {
										 // The label, the user and the database change only when
										 // the response parses as a success. onFailed does
										 // nothing, so the old limit stays on screen.
										 if (HttpParser.getSucceed(responseStr)) {
										 	ToastUtil.showToast(WebchatSettingActivity.this,"修改会话上限成功");
										 	webchat_setting_tv_currentlimit.setText(l);
											 user.imDealCount = l;
											 UserDao.getInstance().updateUser(user);
											 // Broadcasts the change so that RxBus subscribers
											 // elsewhere can react to the new limit.
											 RxBus.getInstance().send(new WebChatLimitChanged());
										 }
									 }
								 });
					}
				});
				mailQueuePickerView.show();
			}
		});
		//判断开启自动领取的状态
		 if(SharedPreferenceUtil.getBoolean(getHostContext(),"claim_open",true)){
 				// A preference that was never written counts as true, so the switch starts on.
 				webchat_setting_sv.setState(true);
		}else{
 				webchat_setting_sv.setState(false);
		}
        //监听开关状态
        webchat_setting_sv.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                // The switch shows the new state before the server replies, and onFailed puts it
                // back.
                webchat_setting_sv.setState(true);
                //开启自动领取
				HttpManager.getInstance().webchat_updateAutoClaimWebchatSessionStatus(  user._id ,  "open",
						new ResponseListener() {
							@Override
							public void onFailed() {
								webchat_setting_sv.setState(false);
								ToastUtil.showToast(WebchatSettingActivity.this,"打开领取会话失败了");
							}

							@Override
							public void onSuccess(String responseStr) {
								if(HttpParser.getSucceed(responseStr)){
									SharedPreferenceUtil.setBoolean(getHostContext(),"claim_open",true);
									// Only the open path stores the flag and also posts
									// WebChatListRefresh. The close path below stores false and
									// posts nothing.
									RxBus.getInstance().send(new WebChatListRefresh());
								}
							}
						});
            }
			@Override
			public void toggleToOff() {
				webchat_setting_sv.setState(false);
				//关闭自动领取
				HttpManager.getInstance().webchat_updateAutoClaimWebchatSessionStatus(  user._id ,  "close",
						new ResponseListener() {
							@Override
							public void onFailed() {
								webchat_setting_sv.setState(true);
								ToastUtils.showShort("关闭领取会话失败了");
							}
							@Override
							public void onSuccess(String responseStr) {
								if(HttpParser.getSucceed(responseStr)){
									SharedPreferenceUtil.setBoolean(getHostContext(),"claim_open",false);
								}
							}
						});
				}
        });
		// The subscription is held in the base class's mCompositeSubscription.
		mCompositeSubscription.add(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {
				if(o instanceof WebChatCloseClaim){
					// Turns auto-claim off in the preference and on the switch without calling the
					// server.
					SharedPreferenceUtil.setBoolean(getHostContext(),"claim_open",false);
					webchat_setting_sv.setState(false);
				}else if (o instanceof WebChatDealCount){
					String dealCount = NullUtil.checkNull(((WebChatDealCount) o).imDealCount );
					// Changes only the label. curLimit and the cached user keep their old values.
					webchat_setting_tv_currentlimit.setText(dealCount);
				}
			}
		}));

        mewmsg_setting_sv_msg=(SwitchView) findViewById(R.id.mewmsg_setting_sv_msg);
        newmsg_setting_sv_voice=(SwitchView) findViewById(R.id.newmsg_setting_sv_voice);
        newmsg_setting_sv_virbate=(SwitchView) findViewById(R.id.newmsg_setting_sv_virbate);
        newmsg_setting_ll=(LinearLayout) findViewById(R.id.newmsg_setting_ll);
        // The voice and vibrate switches take their saved state only when push is enabled.
        // Otherwise their container is hidden and they keep their default state.
        if(ConfigDao.getInstance().getNewmsg_push_open()){
			mewmsg_setting_sv_msg.setState(true);
			if(ConfigDao.getInstance().getNewmsg_push_voice()){
				newmsg_setting_sv_voice.setState(true);
			}else{
				newmsg_setting_sv_voice.setState(false);
			}
			if(ConfigDao.getInstance().getNewmsg_push_virbate()){
				newmsg_setting_sv_virbate.setState(true);
			}else{
				newmsg_setting_sv_virbate.setState(false);
			}
		}else{
			mewmsg_setting_sv_msg.setState(false);
			newmsg_setting_ll.setVisibility(View.GONE);
		}
		mewmsg_setting_sv_msg.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				mewmsg_setting_sv_msg.setState(true);
				// Showing or hiding the container does not touch the saved voice and vibrate
				// flags, so they come back unchanged when push is turned on again.
				newmsg_setting_ll.setVisibility(View.VISIBLE);
				ConfigDao.getInstance().saveNewmsg_push_open(true);
			}

			@Override
			public void toggleToOff() {
				mewmsg_setting_sv_msg.setState(false);
				newmsg_setting_ll.setVisibility(View.GONE);
				ConfigDao.getInstance().saveNewmsg_push_open(false);
			}
		});
		// Each sub-switch saves only its own flag, immediately and without a server call.
		newmsg_setting_sv_voice.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				newmsg_setting_sv_voice.setState(true);
				ConfigDao.getInstance().saveNewmsg_push_voice(true);
			}

			@Override
			public void toggleToOff() {
				newmsg_setting_sv_voice.setState(false);
				ConfigDao.getInstance().saveNewmsg_push_voice(false);
			}
		});
		newmsg_setting_sv_virbate.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				newmsg_setting_sv_virbate.setState(true);
				ConfigDao.getInstance().saveNewmsg_push_virbate(true);
			}

			@Override
			public void toggleToOff() {
				newmsg_setting_sv_virbate.setState(false);
				ConfigDao.getInstance().saveNewmsg_push_virbate(false);
			}
		});
	}
}
