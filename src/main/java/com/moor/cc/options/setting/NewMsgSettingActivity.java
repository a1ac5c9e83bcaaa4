/*
 * Lets the user turn new-message push notifications on or off and, separately, their sound and
 * vibration, with each flag saved through ConfigDao. initActivity first loads the three saved
 * flags into the switches, then attaches listeners that update the switch and write the new flag
 * on each toggle. The master switch also shows or hides the panel that holds the sound and
 * vibration switches.
 */
package com.moor.cc.options.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.ConfigDao;
import com.moor.cc.common.views.SwitchView;

/*
新消息通知
 */
public class NewMsgSettingActivity extends BaseSimpleActivity {
    private SwitchView mewmsg_setting_sv_msg, newmsg_setting_sv_voice, newmsg_setting_sv_virbate;
    private LinearLayout newmsg_setting_ll;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_newmsg_setting;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName(getString(R.string.newmsg));
        mewmsg_setting_sv_msg = (SwitchView) findViewById(R.id.mewmsg_setting_sv_msg);
        newmsg_setting_sv_voice = (SwitchView) findViewById(R.id.newmsg_setting_sv_voice);
        newmsg_setting_sv_virbate = (SwitchView) findViewById(R.id.newmsg_setting_sv_virbate);
        newmsg_setting_ll = (LinearLayout) findViewById(R.id.newmsg_setting_ll);
        // Sound and vibration states are always loaded from their saved values; when notifications
        // are off their panel is hidden.
        if (ConfigDao.getInstance().getNewmsg_push_open()) {
            mewmsg_setting_sv_msg.setState(true);
            if (ConfigDao.getInstance().getNewmsg_push_voice()) {
                newmsg_setting_sv_voice.setState(true);
            }else {
                newmsg_setting_sv_voice.setState(false);
            }
            if (ConfigDao.getInstance().getNewmsg_push_virbate()) {
                newmsg_setting_sv_virbate.setState(true);
            }else {
                newmsg_setting_sv_virbate.setState(false);
            }
        }else {
            mewmsg_setting_sv_msg.setState(false);
            newmsg_setting_sv_voice.setState(ConfigDao.getInstance().getNewmsg_push_voice());
            newmsg_setting_sv_virbate.setState(ConfigDao.getInstance().getNewmsg_push_virbate());
            newmsg_setting_ll.setVisibility(View.GONE);
        }

        // Each listener sets the switch state itself before saving, so the shown state and the
        // stored flag change together.
        mewmsg_setting_sv_msg.setOnStateChangedListener(new SwitchView.OnStateChangedListener(){
            @Override
            public void toggleToOn() {
                mewmsg_setting_sv_msg.setState(true);
                newmsg_setting_ll.setVisibility(View.VISIBLE);
                ConfigDao.getInstance().saveNewmsg_push_open(true);
            }

            @Override
            public void toggleToOff() {
                mewmsg_setting_sv_msg.setState(false);
                // Turning push off hides the panel but leaves the saved sound and vibration flags
                // untouched, so switching back on shows them as they were.
                newmsg_setting_ll.setVisibility(View.GONE);
                ConfigDao.getInstance().saveNewmsg_push_open(false);
            }
        });

        // The sound and vibration listeners save only their own flag and do not read whether push
        // is enabled.
        newmsg_setting_sv_voice.setOnStateChangedListener(new SwitchView.OnStateChangedListener(){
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

        newmsg_setting_sv_virbate.setOnStateChangedListener(new SwitchView.OnStateChangedListener(){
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
