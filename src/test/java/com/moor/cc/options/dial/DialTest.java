package com.moor.cc.options.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.option.call.CallsSession;
import com.moor.cc.options.dial.dialog.CallChoiseDialog;
import com.moor.cc.options.dial.sipcall.M7CallActivity;
import com.moor.cc.options.dial.sipcall.SipParams;
import com.moor.cc.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dialler's jobs: the call chooser, the SIP call screen, the phone's call log and contacts. */
@RunWith(RobolectricTestRunner.class)
public class DialTest {

    private StandIn standIn;

    @Before
    public void start() throws Exception {
        standIn = CallsSession.start();
        CallsSession.login(standIn, "8001@demo", "123456");
    }

    @After
    public void stop() {
        standIn.stop();
    }

    @Test
    public void sipCallFromTheChooserConnectsAnswersSendsKeysAndHangsUp() {
        Intent chooserIntent = new Intent(RuntimeEnvironment.getApplication(), CallChoiseDialog.class)
                .putExtra("phonenumber", "13900000001");
        CallChoiseDialog chooser = Robolectric.buildActivity(CallChoiseDialog.class, chooserIntent).setup().get();
        chooser.findViewById(R.id.call_choise_btn_sip).performClick();
        Intent callIntent = shadowOf(chooser).getNextStartedActivity();
        SipParams params = callIntent.getParcelableExtra(SipParams.class.getName());
        assertEquals("8001", params.getSipName());
        assertEquals("127.0.0.1", params.getAddr());

        M7CallActivity call = Robolectric.buildActivity(M7CallActivity.class, callIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView phone = call.findViewById(R.id.tv_contact_phone);
        assertEquals("13900000001", phone.getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.chronometer_am).getVisibility());

        call.findViewById(R.id.tv_dail_am).performClick();
        LinearLayout pad = call.findViewById(R.id.ll_dail_layout);
        assertEquals(4, pad.getChildCount());
        ((LinearLayout) pad.getChildAt(2)).getChildAt(1).performClick();
        assertEquals("139000000018", phone.getText().toString());

        call.findViewById(R.id.ibtn_hang_up_am).performClick();
        assertTrue(call.isFinishing());
    }
}
