/*
 * Builds the push settings page, which holds two independent groups of switches. The ERP push
 * group reads its on/off flag and its all-or-mine choice from SharedPreferenceUtil and updates the
 * views as soon as the user acts. It then sends each change to the server through HttpManager with
 * the current user's id. The on/off flag is stored only after a successful reply, while the
 * all-or-mine choice is stored before the request is sent. The chat message group reads and writes
 * its three flags through ConfigDao and makes no network calls.
 */
package com.moor.cc.options.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.ConfigDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.SharedPreferenceUtil;
import com.moor.cc.common.views.SwitchView;

/**
 * Every setting is wired once in initActivity, and the fields below keep the views so that each
 * listener can change the visibility of the others.
 */
public class PushSettingActivity extends BaseSimpleActivity {

    /**
     * 管理员：全时段关闭/打开接收erp推送
     */
    private SwitchView push_setting_sv_erp;
    /**
     * 管理员：设置erp推送的界面
     */
    private LinearLayout push_setting_ll_erp;
    /**
     * 管理员：接收全部erp推送信息（全部坐席，签入）
     */
    private RelativeLayout push_setting_rl_erp_all;
    /**
     * 管理员：接收自己的erp推送信息（自己的坐席，签入）
     */
    private RelativeLayout push_setting_rl_erp_my;
    /**
     * 管理员：
     * 点击接收全部erp推送按钮或者接收自己的erp推送按钮时，
     * 显示是接收全部erp推送还是接收自己的erp推送
     */
    private ImageView push_setting_iv_erp_all, push_setting_iv_erp_my;
    /**
     * 新消息等级：是否启用对话消息推送
     */
    private SwitchView mewmsg_setting_sv_msg;
    /**
     * 新消息等级：启用对话消息推送情况下，是否启用新消息声音
     */
    private SwitchView newmsg_setting_sv_voice;
    /**
     * 新消息等级：启用对话消息推送情况下，是否启用新消息通知震动
     */
    private SwitchView newmsg_setting_sv_virbate;
    /**
     * 新消息等级：是否启用对话消息推送的时候，显示 “启用新消息声音”和“启用新消息通知震动”的item
     */
    private LinearLayout newmsg_setting_ll;

    /**
     * Read once when the activity object is created, and its _id is sent with every ERP push
     * request made from this page.
     */
    private User user = UserDao.getInstance().getUser();
    /**
     * Preference keys for the ERP push flags. Both are read with a default of true, so before any
     * change the page shows ERP push on with "all" selected.
     */
    public final String ERP_PUSH_OPEN = "erp_push_open";
    public final String ERP_PUSH_ALL = "erp_push_all";

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_push_setting;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName(getString(R.string.titlebar_push_setting));

        AnalyticUtil.trackView(this, "page_setting_push");

// 管理员：接收erp推送操作
        push_setting_sv_erp = findViewById(R.id.push_setting_sv_erp);
        push_setting_ll_erp = findViewById(R.id.push_setting_ll_erp);

        push_setting_rl_erp_all = findViewById(R.id.push_setting_rl_erp_all);
        push_setting_rl_erp_my = findViewById(R.id.push_setting_rl_erp_my);

        push_setting_iv_erp_all = findViewById(R.id.push_setting_iv_erp_all);
        push_setting_iv_erp_my = findViewById(R.id.push_setting_iv_erp_my);

        // With the flag on, exactly one of the two check images is shown to mark the current
        // choice. With it off, the whole choice section is hidden and the images keep their layout
        // visibility.
        if (SharedPreferenceUtil.getBoolean(getHostContext(), ERP_PUSH_OPEN, true)) {
            push_setting_sv_erp.setState(true);
            if (SharedPreferenceUtil.getBoolean(getHostContext(), ERP_PUSH_ALL, true)) {
                push_setting_iv_erp_all.setVisibility(View.VISIBLE);
                push_setting_iv_erp_my.setVisibility(View.INVISIBLE);
            } else {
                push_setting_iv_erp_all.setVisibility(View.INVISIBLE);
                push_setting_iv_erp_my.setVisibility(View.VISIBLE);
            }
        } else {
            push_setting_sv_erp.setState(false);
            push_setting_ll_erp.setVisibility(View.GONE);
        }


        // Each handler sets the switch state and the section visibility itself before sending the
        // request, so the screen changes even when the request fails.
        push_setting_sv_erp.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn() {
                push_setting_sv_erp.setState(true);
                push_setting_ll_erp.setVisibility(View.VISIBLE);
                push_setting_iv_erp_all.setVisibility(View.VISIBLE);
                push_setting_iv_erp_my.setVisibility(View.INVISIBLE);
                // Turning ERP push on always resets the choice to "all". The image, the stored key
                // and the request all agree on this, since the request passes false, the same
                // argument the "all" row sends.
                SharedPreferenceUtil.setBoolean(getHostContext(), ERP_PUSH_ALL, true);
                // ERP_PUSH_OPEN is written only when HttpParser reports success. On failure or an
                // unsuccessful reply the stored flag keeps its old value, so the next visit loads
                // the old state even though the switch was moved.
                HttpManager.getInstance().setErpPush(user._id, false, new ResponseListener() {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        if (HttpParser.getSucceed(responseStr)) {
                            SharedPreferenceUtil.setBoolean(getHostContext(), ERP_PUSH_OPEN, true);
                        }
                    }
                });
            }

            @Override
            public void toggleToOff() {
                push_setting_sv_erp.setState(false);
                push_setting_ll_erp.setVisibility(View.GONE);
                // Turning off sends true as the second argument, the opposite of the two places
                // that select "all". ERP_PUSH_ALL is left as it was, but toggleToOn resets it
                // anyway.
                HttpManager.getInstance().setErpPush(user._id, true, new ResponseListener() {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        if (HttpParser.getSucceed(responseStr)) {
                            SharedPreferenceUtil.setBoolean(getHostContext(), ERP_PUSH_OPEN, false);
                        }
                    }
                });
            }
        });

        // Selecting "all" stores the choice locally before the request, so the local value changes
        // whatever the server replies.
        push_setting_rl_erp_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                push_setting_iv_erp_all.setVisibility(View.VISIBLE);
                push_setting_iv_erp_my.setVisibility(View.INVISIBLE);
                SharedPreferenceUtil.setBoolean(getHostContext(), ERP_PUSH_ALL, true);
                HttpManager.getInstance().setErpPush(user._id, false, new ResponseListener() {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        if (HttpParser.getSucceed(responseStr)) {

                        }
                    }
                });
            }
        });


        // Selecting "mine" uses a separate request, setErpPushMy, which takes only the user id.
        // ERP_PUSH_ALL is set to false first, so while ERP push is on the next visit shows "mine"
        // even if the request fails.
        push_setting_rl_erp_my.setOnClickListener(v -> {
            push_setting_iv_erp_all.setVisibility(View.INVISIBLE);
            push_setting_iv_erp_my.setVisibility(View.VISIBLE);
            SharedPreferenceUtil.setBoolean(getHostContext(), ERP_PUSH_ALL, false);
            HttpManager.getInstance().setErpPushMy(user._id, new ResponseListener() {
                @Override
                public void onFailed() {

                }

                @Override
                public void onSuccess(String responseStr) {
                    if (HttpParser.getSucceed(responseStr)) {

                    }
                }
            });
        });

// 新消息等级：是否启用对话消息推送操作
        mewmsg_setting_sv_msg = findViewById(R.id.mewmsg_setting_sv_msg);
        newmsg_setting_sv_voice = findViewById(R.id.newmsg_setting_sv_voice);
        newmsg_setting_sv_virbate = findViewById(R.id.newmsg_setting_sv_virbate);
        newmsg_setting_ll = findViewById(R.id.newmsg_setting_ll);
        // The chat message switches are stored through ConfigDao, not SharedPreferences. The voice
        // and vibrate switches are always loaded from their stored values. While the main switch
        // is off their section is hidden.
        if (ConfigDao.getInstance().getErp_push_open()) {
            mewmsg_setting_sv_msg.setState(true);
            if (ConfigDao.getInstance().getErp_push_voice()) {
                newmsg_setting_sv_voice.setState(true);
            } else {
                newmsg_setting_sv_voice.setState(false);
            }
            if (ConfigDao.getInstance().getErp_push_virbate()) {
                newmsg_setting_sv_virbate.setState(true);
            } else {
                newmsg_setting_sv_virbate.setState(false);
            }
        } else {
            mewmsg_setting_sv_msg.setState(false);
            newmsg_setting_sv_voice.setState(ConfigDao.getInstance().getErp_push_voice());
            newmsg_setting_sv_virbate.setState(ConfigDao.getInstance().getErp_push_virbate());
            newmsg_setting_ll.setVisibility(View.GONE);
        }


        // The main chat switch only saves its own flag and shows or hides the voice and vibrate
        // section. It leaves the stored voice and vibrate values untouched, so they come back
        // unchanged when it is turned on again.
        mewmsg_setting_sv_msg.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn() {
                mewmsg_setting_sv_msg.setState(true);
                newmsg_setting_ll.setVisibility(View.VISIBLE);
                ConfigDao.getInstance().saveErp_push_open(true);
            }

            @Override
            public void toggleToOff() {
                mewmsg_setting_sv_msg.setState(false);
                newmsg_setting_ll.setVisibility(View.GONE);
                ConfigDao.getInstance().saveErp_push_open(false);
            }
        });

        newmsg_setting_sv_voice.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn() {
                // The voice switch writes through saveErp_push_voice, and the page reads it back
                // with getErp_push_voice.
                newmsg_setting_sv_voice.setState(true);
                ConfigDao.getInstance().saveErp_push_voice(true);
            }

            @Override
            public void toggleToOff() {
                newmsg_setting_sv_voice.setState(false);
                ConfigDao.getInstance().saveErp_push_voice(false);
            }
        });


        // Works like the voice switch but for vibration: it saves through saveErp_push_virbate,
        // and the page reads the value back with getErp_push_virbate when it opens.
        newmsg_setting_sv_virbate.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn() {
                newmsg_setting_sv_virbate.setState(true);
                ConfigDao.getInstance().saveErp_push_virbate(true);
            }

            @Override
            public void toggleToOff() {
                newmsg_setting_sv_virbate.setState(false);
                ConfigDao.getInstance().saveErp_push_virbate(false);
            }
        });
    }
}
