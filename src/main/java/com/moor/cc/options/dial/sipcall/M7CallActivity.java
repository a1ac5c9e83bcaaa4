/*
 * Runs one outgoing SIP call screen: the launching Intent supplies a SipParams, onCreate starts
 * the native phone layer and connects with the address, port, name and secret it holds. The native
 * layer reports events through eventCallBack, which posts them to mHandler; callbackEvent then
 * dispatches them on the main thread, placing the call once the connect event reports state 0 and
 * updating the status text, timer and lifetime as call states arrive. Buttons toggle mute and
 * speaker, hang up, or open a keypad built on first use whose keys append to the shown number and
 * send DTMF. mSipParams is shared by every step and holds the call id that hang-up and DTMF use.
 */
package com.moor.cc.options.dial.sipcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CCP.phone.NativeInterface;
import com.moor.cc.R;
import com.moor.cc.common.utils.UserInfoAuthUtils;
import com.moor.cc.utils.DeviceUtils;

public class M7CallActivity extends AppCompatActivity {
    /**
     * 功能描述：分机外呼
     */
    private static final String TAG = M7CallActivity.class.getSimpleName();
    /**
     * Event codes compared against the eventType that the native callback passes to callbackEvent.
     */
    public static final int EVENT_CONNECT = 1;
    private static final int EVENT_DISCONNECT = 2;
    private static final int EVENT_CALL = 3;
    private static final int EVENT_DTMF_RECEIVED = 4;
    /**
     * Call state codes compared against the state argument of EVENT_CALL in onCallEvent.
     */
    private static final int CALL_STATE_CALL_INCOMING = 2;
    private static final int CALL_STATE_CALL_REMOTE_PAUSED = 6;
    private static final int CALL_STATE_CALL_ANSWERED = 4;
    private static final int CALL_STATE_CALL_PROCEEDING = 10;
    private static final int CALL_STATE_CALL_PAUSED = 5;
    private static final int CALL_STATE_CALL_RELEASED = 7;
    private static final int CALL_STATE_CALL_TRANSFERRED = 8;
    private static final int CALL_STATE_CALL_VIDEO = 9;
    private static final int CALL_STATE_CALL_VIDEO_UPDATE_REQUEST = 11;
    private static final int EVENT_STATE_CALL_VIDEO_RATIO = 18;
    private RelativeLayout mActivityMain;
    private ImageView mIVHeader;
    private TextView mTvPhone;
    private TextView mTvCallDurtionPhone;
    private ImageButton mIbtnHangUpAm;
    private TextView mTvMuteAm;
    private TextView mTvDailAm;
    private TextView mTvSpeakerAm;
    private LinearLayout mLlDailLayout;
    private TextView mTvHiddenDail;
    private LinearLayout mLlOptionAm;
    private SipParams mSipParams;
    private Chronometer mChronometer;

    /**
     * The extra key is the SipParams class name, which resolveIntent reads back with the same key.
     */
    public static void actionStart(Context context, SipParams p) {
        Intent intent = new Intent(context, M7CallActivity.class);
        intent.putExtra(SipParams.class.getName(), p);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initEC and bindViews, which both read mSipParams.
        resolveIntent();
        // Native events posted during onCreate are queued on this thread's Handler, so they are
        // handled only after bindViews below has set the view fields.
        initEC();
        setContentView(R.layout.m7call_activity_main);
        bindViews();
    }

    private void resolveIntent() {
        mSipParams = getIntent().getParcelableExtra(SipParams.class.getName());
    }

    private void bindViews() {
        mActivityMain = (RelativeLayout) findViewById(R.id.activity_main);
        mIVHeader = (ImageView) findViewById(R.id.iv_am);
        mTvPhone = (TextView) findViewById(R.id.tv_contact_phone);
        mTvCallDurtionPhone = (TextView) findViewById(R.id.tv_call_durtion_phone);
        mIbtnHangUpAm = (ImageButton) findViewById(R.id.ibtn_hang_up_am);
        mTvMuteAm = (TextView) findViewById(R.id.tv_mute_am);
        mTvDailAm = (TextView) findViewById(R.id.tv_dail_am);
        mTvSpeakerAm = (TextView) findViewById(R.id.tv_speaker_am);
        mLlDailLayout = (LinearLayout) findViewById(R.id.ll_dail_layout);
        mTvHiddenDail = (TextView) findViewById(R.id.tv_hidden_dail);
        mLlOptionAm = (LinearLayout) findViewById(R.id.ll_option_am);
        mChronometer = (Chronometer) findViewById(R.id.chronometer_am);

        mIbtnHangUpAm.setOnClickListener(itemOnClickListener);
        mTvMuteAm.setOnClickListener(itemOnClickListener);
        mTvDailAm.setOnClickListener(itemOnClickListener);
        mTvSpeakerAm.setOnClickListener(itemOnClickListener);
        mTvHiddenDail.setOnClickListener(itemOnClickListener);
        // Starts each screen unmuted so the mute button's state matches its default drawable.
        NativeInterface.setMute(false);
        mTvPhone.setText(UserInfoAuthUtils.showPhoneNum(mSipParams.getPhoneNum()));
    }

    private void initEC() {
        NativeInterface.init();
        NativeInterface.setTraceFlag(true);
        // The method name and the JNI signature string must match eventCallBack exactly: int,
        // String, byte[], int in and Object out.
        NativeInterface.setCallBackParams(this, "eventCallBack", "(ILjava/lang/String;[BI)Ljava/lang/Object;");
        NativeInterface.setAudioContext(getApplicationContext());
        NativeInterface.initialize();
        NativeInterface.setLogLevel(2);
        NativeInterface.setAudioConfig(1, true, 2);

        // Connecting only starts the process; the call itself is placed from callbackEvent when
        // EVENT_CONNECT reports state 0.
        NativeInterface.connectToCCP(mSipParams.getAddr(), mSipParams.getPort(), mSipParams.getSipName(), mSipParams.getSipScret(), "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native layer started in initEC.
        NativeInterface.unInitialize();
    }


    private View.OnClickListener itemOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibtn_hang_up_am:
                    //挂机
                    NativeInterface.releaseCall(mSipParams.getCallId(), 0);
                    finish();
                    break;
                case R.id.tv_mute_am:
                    //静音
                    if (NativeInterface.getMuteStatus()) {
                        NativeInterface.setMute(false);
                        setMuteTopDrawable(R.drawable.m7call_mute_unenable);

                        mTvMuteAm.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        NativeInterface.setMute(true);
                        setMuteTopDrawable(R.drawable.m7call_mute_enable);
                        mTvMuteAm.setTextColor(getResources().getColor(R.color.solid_one));

                    }
                    break;
                case R.id.tv_dail_am:
                    //拨号盘
                    showDailView();
                    break;
                case R.id.tv_speaker_am:
                    // Same toggle as mute, applied to the loudspeaker state.
                    if (NativeInterface.getLoudsSpeakerStatus()) {
                        NativeInterface.enableLoudsSpeaker(false);
                        setSpeakerTopDrawable(R.drawable.m7call_speaker_unenable);

                        mTvSpeakerAm.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        NativeInterface.enableLoudsSpeaker(true);
                        setSpeakerTopDrawable(R.drawable.m7call_speaker_enable);

                        mTvSpeakerAm.setTextColor(getResources().getColor(R.color.solid_one));
                    }
                    break;
                case R.id.tv_hidden_dail:
                    // Reverses showDailView: hides the keypad and restores the header image and
                    // option row.
                    mLlDailLayout.setVisibility(View.GONE);
                    mTvHiddenDail.setVisibility(View.GONE);

                    mIVHeader.setVisibility(View.VISIBLE);
                    mLlOptionAm.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private View.OnClickListener dialOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each keypad key carries its own character as its tag, set in getItemView.
            String phone = (String) view.getTag();
            //现在的字符
            String inputPhoneStr = mTvPhone.getText().toString().trim();
            // Appends the key to whatever the number view already shows, including the number set
            // in bindViews.
            inputPhoneStr = inputPhoneStr + phone;
            mTvPhone.setText(inputPhoneStr);
            //             仅在通话界面有拨号时使用
            sendTMS(phone);
        }
    };
    /**
     * Bounds must be set explicitly because setCompoundDrawables, unlike the intrinsic-bounds
     * variant, draws nothing without them.
     */
    private void setSpeakerTopDrawable(int Rid) {
        Drawable top = getResources().getDrawable(Rid);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        mTvSpeakerAm.setCompoundDrawables(null, top, null, null);//只放上面

    }

    private void setMuteTopDrawable(int Rid) {
        Drawable top = getResources().getDrawable(Rid);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        mTvMuteAm.setCompoundDrawables(null, top, null, null);//只放上面

    }

    private void stopTimeCountDown() {
        // The chronometer is made visible only when the call is answered, so this stops it only if
        // it was started.
        if (mChronometer.getVisibility() == View.VISIBLE) {
            mChronometer.stop();
        }
    }

    /**
     * Twelve keys laid out three per row in this order, giving rows 1 2 3, 4 5 6, 7 8 9 and * 0 #.
     */
    final String[] dailNumber = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    private void showDailView() {
        //禁用其他Option部分
        mLlDailLayout.setVisibility(View.VISIBLE);
        mTvHiddenDail.setVisibility(View.VISIBLE);

        mIVHeader.setVisibility(View.GONE);
        mLlOptionAm.setVisibility(View.GONE);

        //这里给12个数字拨号按钮初始化
        LinearLayout layout = null;

        //只初始化一次
        if (mLlDailLayout.getChildCount() <= 2) {
            for (int i = 0; i < dailNumber.length; i++) {
                // A new row starts at i = 0, 3, 6 and 9; layout is never null at addView because i
                // = 0 always creates the first row.
                if (i % 3 == 0) {
                    //行布局
                    layout = getLinearLayout(this);
                    mLlDailLayout.addView(layout);
                }
                TextView tv_contact = getItemView(dailNumber[i]);
                layout.addView(tv_contact);
            }
        }
    }

    /**
     * Returns a wrap-content horizontal row that holds three keypad keys.
     */
    public static LinearLayout getLinearLayout(Activity mActivity) {
        LinearLayout ll = new LinearLayout(mActivity);
        LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(layoutParames);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        return ll;
    }

    private TextView getItemView(String s) {

        TextView tv_contact = new TextView(this);

        DisplayMetrics dm = DeviceUtils.getDisplayMetrics(this);
        LinearLayout.LayoutParams lparams;
        //根据屏幕宽度设置view的长宽
        lparams = new LinearLayout.LayoutParams(
                dm.widthPixels / 5, dm.widthPixels / 5);
        lparams.setMargins(dm.widthPixels / 30, dm.widthPixels / 50,
                dm.widthPixels / 30, 0);

        tv_contact.setLayoutParams(lparams);
        tv_contact.setGravity(Gravity.CENTER);
        // The value is in scaled pixels; 1080 / 40 gives 27.
        tv_contact.setTextSize(dm.widthPixels / 40);
        tv_contact.setText(s);
        tv_contact.setBackgroundResource(R.drawable.m7call_bg_circle_white);

        tv_contact.setTextColor(getResources().getColor(R.color.maincolor));
        tv_contact.setTag(s);
        tv_contact.setOnClickListener(dialOnClickListener);
        return tv_contact;
    }

    /**
     * Carries the four native callback arguments from the calling thread to the main-thread
     * handler.
     */
    class CallBackData {
        int event;
        String id;
        byte[] message;
        int state;
    }
    /**
     * Created on the main thread during construction, so messages run on the UI thread where views
     * can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CallBackData data = (CallBackData) msg.obj;
            if (data.message == null) {
                callbackEvent(data.event, data.id, null, data.state);
            } else {
                // Bytes are decoded with the platform default charset; a null message stays null.
                callbackEvent(data.event, data.id, new String(data.message), data.state);
            }
        }
    };
    private void call() {
        // The id returned here is the one hang-up and DTMF use; an incoming-state event may later
        // replace it.
        String callid = NativeInterface.makeCall(0, mSipParams.getPhoneNum());
        mSipParams.setCallId(callid);
    }
    /**
     * Called by the native layer by name; it only wraps the arguments and queues them, doing no UI
     * work on the calling thread, and always returns null.
     */
    public Object eventCallBack(int eventType, String strId, byte[] msg, int state) {
        // 由native层回调，转交给主线程处理
        CallBackData backData = new CallBackData();
        backData.event = eventType;
        backData.id = strId;
        backData.message = msg;
        backData.state = state;

        Message m = mHandler.obtainMessage();
        m.what = eventType;
        m.obj = backData;
        mHandler.sendMessage(m);
        return null;
    }
    private void callbackEvent(int eventType, String strId, String msg, int state) {
        //通知回调事件
        try {
            switch (eventType) {
                case EVENT_CONNECT:
                    // A state of 0 on connect is taken as success and starts the outgoing call;
                    // any other state does nothing.
                    if (state == 0) {
                        call();
                    }
                    break;
                case EVENT_DISCONNECT:
                    break;
                case EVENT_CALL:
                    onCallEvent(strId, msg, state);
                    break;
                case EVENT_DTMF_RECEIVED:
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void onCallEvent(String id, String msg, int state) throws Exception {
        switch (state) {
            case CALL_STATE_CALL_INCOMING:
                //通话接受
                mSipParams.setCallId(id);
                break;
            case CALL_STATE_CALL_PROCEEDING:
                //正在拨号...中
                mTvCallDurtionPhone.setText("正在拨号...");
                break;
            case CALL_STATE_CALL_REMOTE_PAUSED:
                break;
            case CALL_STATE_CALL_ANSWERED:
                // On answer the status text is replaced by the running chronometer, which makes
                // stopTimeCountDown effective.
                mTvCallDurtionPhone.setVisibility(View.GONE);
                mChronometer.setVisibility(View.VISIBLE);
                mChronometer.start();
                break;
            case CALL_STATE_CALL_PAUSED:
                break;
            case CALL_STATE_CALL_RELEASED:
                // The release event closes the screen, whether the remote side or this side ended
                // the call.
                stopTimeCountDown();
                finish();
                break;
            case CALL_STATE_CALL_TRANSFERRED:
                break;
            case CALL_STATE_CALL_VIDEO_UPDATE_REQUEST:
                break;
            case EVENT_STATE_CALL_VIDEO_RATIO:
            case CALL_STATE_CALL_VIDEO:
                break;
        }
    }
    private void sendTMS(String key) {
        //sendTMS = 发送IVR的时候
        NativeInterface.sendDTMF(mSipParams.getCallId(), Character.valueOf(key.charAt(0)));
    }
}
