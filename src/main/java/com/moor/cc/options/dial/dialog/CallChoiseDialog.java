/*
 * Lets the agent call the number passed in the "phonenumber" extra in one of two ways, then
 * closes. The phone button hands the number to the system dialler. The SIP button builds call
 * parameters from the stored user and info records plus the service host, and opens the in-app
 * call screen. Cancel just closes.
 */
package com.moor.cc.options.dial.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.ServerAddress;
import com.moor.cc.common.model.Info;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.options.dial.sipcall.M7CallActivity;
import com.moor.cc.options.dial.sipcall.SipParams;

/**
 * Asks how to call the number in extra "phonenumber": through the phone's own dialler, or over
 * the agent's SIP extension on the call screen.
 */
public class CallChoiseDialog extends AppCompatActivity {

    /** The service's SIP port, on the host of the service address setting. */
    static final int SIP_PORT = 5060;

    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_choise);
        // This is read once here and used by both call buttons.
        phoneNumber = getIntent().getStringExtra("phonenumber");
        ((TextView) findViewById(R.id.call_choise_tv_number)).setText(phoneNumber);
        findViewById(R.id.call_choise_btn_phone).setOnClickListener(v -> {
            // ACTION_DIAL opens the dialler with the number filled in but does not place the call,
            // so no call permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
            // Finishing after each choice means the chooser never stays on the back stack behind
            // the call.
            finish();
        });
        findViewById(R.id.call_choise_btn_sip).setOnClickListener(v -> {
            M7CallActivity.actionStart(this, sipParams());
            finish();
        });
        findViewById(R.id.call_choise_btn_cancel).setOnClickListener(v -> finish());
    }

    /**
     * Copies the stored user's extension and the info record's password as the SIP credentials. A
     * missing record, or a null field passed through NullUtil.checkNull, gives an empty value
     * instead of failing here.
     */
    private SipParams sipParams() {
        User user = UserDao.getInstance().getUser();
        Info info = InfoDao.getInstance().getInfo();
        SipParams params = new SipParams();
        params.setPhoneNum(phoneNumber);
        params.setAddr(ServerAddress.tcpHost());
        params.setPort(SIP_PORT);
        params.setSipName(user == null ? "" : NullUtil.checkNull(user.exten));
        params.setSipScret(info == null ? "" : NullUtil.checkNull(info.password));
        return params;
    }
}
