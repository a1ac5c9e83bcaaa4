/*
 * Shows one call record passed in through the Intent, plays its recording and links the call to a
 * customer. initActivity reads the MACallLogData, and initData fills the text views and builds the
 * recording URL. initData then resolves the customer, either through a fetched customer cache and
 * a customer query, or through locationCustomer when there is no id or the query does not succeed.
 * initDetailData shows the customer actions once mCustomer is known, and the RxBus subscription
 * sets mCustomer again when another screen binds a customer to this call. Playback is driven by
 * the isPlaying and isPaused flags plus a one-second Timer that pushes progress through a
 * main-thread Handler. onDestroy cancels the timer and releases the player.
 */
package com.moor.cc.option.call.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.event.CallBindCustomer;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.PhoneUtils;
import com.moor.cc.common.utils.TimeUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.utils.UserInfoAuthUtils;
import com.moor.cc.common.views.NumberTextView;
import com.moor.cc.common.views.tagview.TagView;
import com.moor.cc.options.dial.dialog.BottomMenuDialog;
import com.moor.cc.option.customer.customer.activity.CustomerNewAddActivity;
import com.moor.cc.option.customer.customer.activity.CustomerNewDetailActivity;
import com.moor.cc.option.customer.plan.activity.CustomerAddContactPlanActivity;
import com.moor.cc.option.customer.workorder.activity.CustomerAddWorkOrderActivity;
import com.moor.cc.options.ma.webchat.model.WebChatCustomer;
import com.moor.cc.options.mobileassistant.cdr.activity.MACallLocationCustomerActivity;
import com.moor.cc.options.mobileassistant.model.MACallLogData;
import com.moor.cc.options.mobileassistant.model.MACustomer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CallItemDetailActivity extends BaseSimpleActivity {

    @Bind(R.id.call_item_detail_customer_name)
    NumberTextView mCallItemDetailCustomerName;
    @Bind(R.id.call_item_detail_tv_phone)
    TextView mCallItemDetailTvPhone;
    @Bind(R.id.call_item_detail_tv_status)
    TextView mCallItemDetailTvStatus;
    @Bind(R.id.call_item_detail_tv_servicename)
    TextView mCallItemDetailTvServicename;
    @Bind(R.id.call_item_detail_tv_voice_speech)
    TextView mCallItemDetailTvVoiceSpeech;
    @Bind(R.id.call_item_detail_tv_voice_time)
    TextView mCallItemDetailTvVoiceTime;
    /**
     * This view's background drawable serves as the play/pause indicator: calldetail_start means
     * idle or paused, and calldetail_pause means playing.
     */
    @Bind(R.id.call_item_detail_play)
    View call_item_play;
    @Bind(R.id.call_item_detail_progress)
    ProgressBar call_item_grogress;
    /**
     * The seek bar's progress is in its own units, from 0 to getMax(), and is scaled to
     * milliseconds of the recording. Its secondary progress receives the buffering percentage
     * directly.
     */
    @Bind(R.id.call_item_detail_seekbar)
    SeekBar call_item_seekbar;
    @Bind(R.id.call_item_detail_tv_callout_time)
    NumberTextView mCallItemDetailTvCalloutTime;
    @Bind(R.id.call_item_detail_tv_receive_time)
    TextView mCallItemDetailTvReceiveTime;
    @Bind(R.id.call_item_detail_tv_end_time)
    NumberTextView mCallItemDetailTvEndTime;
    @Bind(R.id.call_item_detail_tv_calling_time)
    NumberTextView mCallItemDetailTvCallingTime;
    @Bind(R.id.call_item_detail_tv_queit_time)
    TextView mCallItemDetailTvQueitTime;
    @Bind(R.id.call_item_detail_tv_link_time)
    TextView mCallItemDetailTvLinkTime;
    @Bind(R.id.call_item_detail_tv_satisfy)
    NumberTextView mCallItemDetailTvSatisfy;
    @Bind(R.id.call_item_detail_tv_tags)
    TextView mCallItemDetailTvTags;
    @Bind(R.id.call_item_detail_tv_call_status_type)
    TextView mCallItemDetailTvCallStatusType;
    @Bind(R.id.call_item_detail_tv_called_agin)
    TextView mCallItemDetailTvCalledAgin;
    @Bind(R.id.call_item_detail_tv_called_remark)
    TextView mCallItemDetailTvCalledRemark;
    @Bind(R.id.call_item_detail_cl_plan_create)
    ConstraintLayout mCallItemDetailClPlanCreate;
    @Bind(R.id.call_item_detail_cl_erp_create)
    ConstraintLayout mCallItemDetailClErpCreate;
    @Bind(R.id.call_item_detail_cl_remark)
    ConstraintLayout mCallItemDetailClRemark;
    @Bind(R.id.call_item_detail_cl_tags)
    ConstraintLayout mCallItemDetailClTags;
    @Bind(R.id.call_item_detail_cl_customer_add)
    ConstraintLayout mCallItemDetailClCustomerAdd;
    @Bind(R.id.call_item_detail_cl_customer_selected)
    ConstraintLayout mCallItemDetailClCustomerSelected;
    @Bind(R.id.call_item_detail_cl_customer_select)
    ConstraintLayout mCallItemDetailClCustomerSelect;
    @Bind(R.id.call_item_detail_tagview_service)
    TagView mCallItemDetailTagviewService;
    @Bind(R.id.call_item_detail_tagview_call)
    TagView mCallItemDetailTagviewCall;
    @Bind(R.id.call_item_detail_play_re)
    RelativeLayout call_item_detail_play_re;
    @Bind(R.id.call_item_detail_play_cl)
    ConstraintLayout call_item_detail_play_cl;
    /**
     * This view and the play panel are made visible only by initData, when the call's statusClass
     * is "success".
     */
    @Bind(R.id.call_item_detail_play_view)
    View call_item_detail_play_view;
    @Bind(R.id.call_item_detail_tv_callout_type)
    TextView call_item_detail_tv_callout_type;

    /**
     * Stays null until initData finds a recording. The play tap refuses to start while this is
     * null or empty.
     */
    private String mp3Url;
    /**
     * Holds the string stored under "cache_cust". When it is empty, initData first fetches the
     * customer cache from the server before querying the customer.
     */
    private String custCacheStr;
    private MACallLogData callLogData;
    /**
     * Set by a successful customer query or by a CallBindCustomer event. onViewClicked reads its
     * _id and name for the plan and work-order screens.
     */
    private MACustomer mCustomer;
    /**
     * Set to null by stop(). Every helper and the timer task check for null before using it.
     */
    public MediaPlayer mediaPlayer;
    private Timer mTimer = new Timer();
    /**
     * Together with isPaused this forms the playback state. !isPlaying means the next tap loads
     * the URL. isPlaying && !isPaused means the next tap pauses. isPlaying && isPaused means the
     * next tap resumes.
     */
    private boolean isPlaying = false;
    private boolean isPaused = false;
    BottomMenuDialog speedDialog;
    List<MACustomer> customers;
    /**
     * The playback rate chosen in the speed menu. It is applied on each start or resume, and only
     * on API 23 and above, because that is where setPlaybackParams exists.
     */
    private float speed = 1.0f;
    private int speedInt = 0;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_call_item_detail;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // The call record arrives as the Serializable extra "calllogdata". If it is missing,
        // callLogData stays null and initData shows a load-failure toast and stops.
        Intent intent = getIntent();
        //获取 callLogData 数据
        if (intent.getSerializableExtra("calllogdata") != null) {
            callLogData = (MACallLogData) intent.getSerializableExtra("calllogdata");
        }
        Loger.aTag("qw",String.valueOf(callLogData) );
        // The right-hand toolbar image opens the customer detail screen. CUSTOMER_ID is read when
        // the image is tapped, not when the listener is created, so an id set later by a
        // CallBindCustomer event is the one used.
        getToolbar().setLeftText("通话").setTitleName("通话详情").setRightImg(R.drawable.erp_customer_detail).setRightImageActionListner(new AppToolbar.RightImageActionListener() {
            @Override
            public void onRightImageAction(View view) {
                Intent intent =new Intent(CallItemDetailActivity.this,CustomerNewDetailActivity.class);
                intent.putExtra("customerId",callLogData.CUSTOMER_ID);
                startActivity(intent);
            }
        });
        // initData runs first because it sets mp3Url and shows the player panel. The player and
        // its listeners are then created, and the bus subscription is added last.
        initData();
        initMediaPlayer();
        initSubscription();
    }

    /**
     * Creates one MediaPlayer for the whole screen and registers its listeners. It then starts a
     * Timer that polls playback progress every second. Any exception during setup is printed and
     * leaves the screen without working playback.
     */
    private void initMediaPlayer(){
        try {
            //创建播放类
            mediaPlayer=new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // 设置缓冲进度
                    call_item_seekbar.setSecondaryProgress(percent);
                }
            });
            // prepareAsync in playUrl finishes here, so playback starts as soon as the source is
            // ready. The chosen speed is applied right after start, because start alone would play
            // at whatever rate the player already had.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        mp.start();
                        if (Build.VERSION.SDK_INT >= 23) {
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                        }
                    }catch (Exception ex) {

                    }
                }
            });
            // Resets the icon and the seek bar to the start and clears isPlaying. The next tap
            // then reloads the URL through playUrl instead of resuming. The time label is
            // refreshed here so it shows the final position.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放完成后将播放按钮状态设置为未播放状态
                    call_item_play.setBackgroundResource(R.drawable.calldetail_start);
                    call_item_seekbar.setProgress(0);
                    isPlaying=false;
                    setMedioTextTime();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // onCompletion; the flags and icon are reset here so the next tap reloads.
                    ToastUtils.showShort("录音已被删除，无法播放");
                    call_item_play.setBackgroundResource(R.drawable.calldetail_start);
                    isPlaying=false;
                    isPaused=false;
                    return true;
                }
            });
            // Toggles playback with the two flags. The first tap loads and starts the recording.
            // Later taps alternate between pause and resume. The icon is switched in step with
            // each state change.
            call_item_detail_play_re.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mp3Url == null || mp3Url.equals("")){
                        ToastUtils.showShort("url 为空");
                        return;
                    }
                    if (!isPlaying) {
                        playUrl(mp3Url);
                        isPlaying=true;
                        call_item_play.setBackgroundResource(R.drawable.calldetail_pause);
                    } else {
                        if (!isPaused) {
                            pause();
                            isPaused=true;
                            call_item_play.setBackgroundResource(R.drawable.calldetail_start);
                        } else {
                            play();
                            isPaused=false;
                            call_item_play.setBackgroundResource(R.drawable.calldetail_pause);
                        }
                    }
                }
            });
            call_item_seekbar.setOnSeekBarChangeListener(new SeekBarChangeEvent());

            //播放进度监听类
            class MyHandler extends Handler{
                @Override
                public void handleMessage(Message msg) {
                    try {
                        int position = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();
                        if(duration>0){
                            // Maps the playback position onto the seek bar's range. With a max of
                            // 100, a position of 30000 ms and a duration of 120000 ms, this gives
                            // 100 × 30000 / 120000 = 25. The duration > 0 check keeps the division
                            // from running before the player knows the length.
                            long pos = call_item_seekbar.getMax() * position/duration;
                            call_item_seekbar.setProgress((int) pos);
                            setMedioTextTime();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            MyHandler handler = new MyHandler();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if(mediaPlayer !=null){
                        try{
                            // Runs on the Timer's own thread. It only sends a message while audio
                            // is playing and the user is not holding the seek bar, so a drag in
                            // progress is not overwritten by the timer.
                            if(mediaPlayer.isPlaying()&&!call_item_seekbar.isPressed()){
                                handler.sendEmptyMessage(0);
                            }
                        }catch(Exception e){
                        }
                    }
                }
            };
            // The first check runs immediately, then every 1000 ms until onDestroy cancels the
            // timer.
            mTimer.schedule(timerTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the position and length as whole minutes and seconds, with no zero padding. For
     * example, 125000 ms becomes 125 s, then "2:5", and the label reads "2:5 | <duration>".
     */
    private void setMedioTextTime(){
        if(mediaPlayer!=null){
            int cuSecond=mediaPlayer.getCurrentPosition()/1000;
            int duSecond=mediaPlayer.getDuration()/1000;
            String cuMin=cuSecond/60+":"+(cuSecond%60);
            String duMin=duSecond/60+":"+(duSecond%60);
            mCallItemDetailTvVoiceTime.setText(cuMin+" | "+duMin);
        }
    }

    /**
     * Keeps a bus subscription in mCompositeSubscription; a customer located for this call
     * (CallBindCustomer) is shown as the call's customer.
     */
    private void initSubscription() {
        // The subscription is added to mCompositeSubscription, which also holds the cache request
        // from initData. It listens for any RxBus event posted while the screen is alive.
        mCompositeSubscription.add(RxBus.getInstance().toObserverable()
                .subscribe(o -> {
                    // Only a CallBindCustomer event whose callId equals this record's _id is acted
                    // on. Events for other calls are ignored.
                    if (o instanceof CallBindCustomer && ((CallBindCustomer) o).callId.equals(callLogData._id)) {
                        WebChatCustomer bound = ((CallBindCustomer) o).currentCust;
                        // Writing CUSTOMER_ID back into callLogData makes the toolbar's
                        // customer-detail action open the newly bound customer. The minimal
                        // MACustomer built next carries just the id and name, which is all
                        // initDetailData and the plan and work-order entries read.
                        callLogData.CUSTOMER_ID = bound._id;
                        mCustomer = new MACustomer();
                        mCustomer._id = bound._id;
                        mCustomer.name = bound.custName;
                        initDetailData();
                    }
                }));
    }

    private void initData() {

        if (callLogData == null) {
            ToastUtils.showShort("数据加载失败！");
            return;
        }
        // When phone hiding is enabled, both numbers go through PhoneUtils.getHiddenPhone before
        // display. The city text is appended unmasked after the called number.
        if (UserInfoAuthUtils.hasHidePhone()) {
            mCallItemDetailTvPhone.setText(PhoneUtils.getHiddenPhone(NullUtil.checkNull(callLogData.CALLED_NO)) + NullUtil.checkNull(callLogData.city1));
            mCallItemDetailTvServicename.setText(callLogData.agent + " " + PhoneUtils.getHiddenPhone(NullUtil.checkNull(callLogData.CALL_NO)));
        } else {
            mCallItemDetailTvPhone.setText(NullUtil.checkNull(callLogData.CALLED_NO) + NullUtil.checkNull(callLogData.city1));
            mCallItemDetailTvServicename.setText(callLogData.agent + " " + NullUtil.checkNull(callLogData.CALL_NO));
        }
        // Picks one of four colors from the status text. Answered calls get one color. IVR or
        // abandoned-in-queue calls get a second. Unanswered-ringing or voicemail calls get a
        // third. Every other status gets the "finish" color.
        if ("已接听".equals(NullUtil.checkNull(callLogData.status))) {
            mCallItemDetailTvStatus.setTextColor(context.getResources().getColor(R.color.webchat_list_item_status_deal_tv));
        } else if ("IVR".equals(NullUtil.checkNull(callLogData.status)) || "排队放弃".equals(NullUtil.checkNull(callLogData.status))) {
            mCallItemDetailTvStatus.setTextColor(context.getResources().getColor(R.color.webchat_list_item_status_undeal_tv));
        } else if ("振铃未接听".equals(NullUtil.checkNull(callLogData.status)) || "已留言".equals(NullUtil.checkNull(callLogData.status))) {
            mCallItemDetailTvStatus.setTextColor(context.getResources().getColor(R.color.webchat_list_item_status_robot_tv));
        } else {
            mCallItemDetailTvStatus.setTextColor(context.getResources().getColor(R.color.webchat_list_item_status_finish));
        }
        // Maps connect_type to a label: normal, dialout, transfer or dialTransfer. Any other
        // value, including null, leaves the label with whatever text the layout gave it.
        String type = callLogData.connect_type;
        if ("normal".equals(type)) {
            call_item_detail_tv_callout_type.setText("普通来电");
        } else if ("dialout".equals(type)){
            call_item_detail_tv_callout_type.setText("外呼去电");
        } else if ("transfer".equals(type)) {
            call_item_detail_tv_callout_type.setText("来电转接");
        } else if ("dialTransfer".equals(type)) {
            call_item_detail_tv_callout_type.setText("外呼转接");
        }
        mCallItemDetailTvStatus.setText(NullUtil.checkNull(callLogData.status));
        mCallItemDetailTvSatisfy.setText(NullUtil.checkNull(callLogData.INVESTIGATE));
        mCallItemDetailTvReceiveTime.setText(NullUtil.checkNull(callLogData.BEGIN_TIME));
        mCallItemDetailTvEndTime.setText(NullUtil.checkNull(callLogData.end_time));
        mCallItemDetailTvCalloutTime.setText(NullUtil.checkNull(callLogData.OFFERING_TIME));


        // Duration fields arrive as strings. A missing or non-numeric value fails to parse and is
        // shown as a length of 0 instead of aborting the screen.
        Long length = 0L;
        try {
            length = Long.parseLong(NullUtil.checkNull(callLogData.queue_time_length));
        } catch (Exception e) {
        }
        mCallItemDetailTvQueitTime.setText(TimeUtil.getREportTime(length));
        mCallItemDetailTvCallStatusType.setText(NullUtil.checkNull(callLogData.status));

        Long callTimeLength = 0L;
        try {
            callTimeLength = Long.parseLong(NullUtil.checkNull(callLogData.shortCallTimeLength));
        } catch (Exception e) {
        }
        mCallItemDetailTvCallingTime.setText(TimeUtil.getREportTime(callTimeLength));

        // KEY_TAG is a nullable Boolean, so it is checked for null before comparing. Null and
        // false both display the "no" text.
        if (callLogData.KEY_TAG != null && callLogData.KEY_TAG == true) {
            mCallItemDetailTvTags.setText("是");
        } else {
            mCallItemDetailTvTags.setText("否");
        }
        Long ringTimeLength = 0L;
        try {
            ringTimeLength = Long.parseLong(NullUtil.checkNull(callLogData.ring_time_length));
        } catch (Exception e) {
        }
        mCallItemDetailTvLinkTime.setText(TimeUtil.getREportTime(ringTimeLength));

        // Only records whose statusClass is "success" get a recording URL, built as FILE_SERVER +
        // "/" + RECORD_FILE_NAME. The player panel is shown in the same step. For any other class,
        // mp3Url stays null and the play tap stops with a toast.
        if ("success".equals(callLogData.statusClass)) {
            mp3Url = callLogData.FILE_SERVER + "/" + callLogData.RECORD_FILE_NAME;
            call_item_detail_play_cl.setVisibility(View.VISIBLE);
            call_item_detail_play_view.setVisibility(View.VISIBLE);

        }

        // A record that carries a customer id is resolved by querying that customer. A record
        // without one goes straight to locationCustomer, which searches for customers matching the
        // call.
        if (callLogData.CUSTOMER_ID != null) {
            custCacheStr = MobileApplication.cacheUtil.getAsString("cache_cust");
            // With no cached customer data, the cache is fetched first on the io scheduler and
            // handled on the main thread. The customer query only starts after that cache has been
            // stored.
            if (custCacheStr == null || "".equals(custCacheStr)) {
                mCompositeSubscription.add(HttpManager.getInstance().getCustomerCache(user._id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getBoolean("success")) {
                                    JSONArray ja = jsonObject.getJSONArray("data");
                                    // When the server returns an empty cache array, the method
                                    // returns here, so neither the customer query nor
                                    // locationCustomer runs.
                                    if(ja.length() == 0){
                                        return;
                                    }
                                    JSONObject custCache = ja.getJSONObject(0);
                                    custCacheStr = custCache.toString();
                                    // The first cache entry is stored under "cache_cust". Later
                                    // visits then take the else branch below and query the
                                    // customer directly.
                                    MobileApplication.cacheUtil.put("cache_cust", custCacheStr, 8553600);
                                    HttpManager.getInstance().queryCustomerInfo(user._id, callLogData.CUSTOMER_ID, new ResponseListener() {
                                        @Override
                                        public void onFailed() {

                                        }

                                        @Override
                                        public void onSuccess(String responseStr) {
                                            // A response without success means the stored id did
                                            // not resolve. Matching customers are then searched
                                            // for by call, as if there were no id.
                                            if (!HttpParser.getSucceed(responseStr)) {
                                                locationCustomer();
                                            } else {
                                                try {
                                                    JSONObject cust = new JSONObject(responseStr).getJSONObject("data");
                                                    Gson gson = new Gson();
                                                    // The "data" object is mapped straight onto
                                                    // MACustomer by Gson field names. initDetailData
                                                    // then switches the panel to the known-customer
                                                    // state.
                                                    mCustomer = gson.fromJson(cust.toString(), new TypeToken<MACustomer>() {
                                                    }.getType());
                                                    initDetailData();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }, throwable -> throwable.printStackTrace()));
            } else {
                // The cache is already present, so the customer is queried at once, with the same
                // success and failure handling as the branch above.
                HttpManager.getInstance().queryCustomerInfo(user._id, callLogData.CUSTOMER_ID, new ResponseListener() {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        if (!HttpParser.getSucceed(responseStr)) {
                            locationCustomer();
                        } else {
                            try {
                                JSONObject cust = new JSONObject(responseStr).getJSONObject("data");
                                Gson gson = new Gson();
                                mCustomer = gson.fromJson(cust.toString(), new TypeToken<MACustomer>() {
                                }.getType());
                                initDetailData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        } else {
            locationCustomer();
        }
    }

    /**
     * Switches the panel to the known-customer state. It shows the plan and work-order entries and
     * the toolbar's customer-detail image, and hides the add and select panels. With no customer
     * it only shows a toast and changes nothing.
     */
    private void initDetailData() {
        if (mCustomer == null) {
            ToastUtils.showShort("数据加载失败");
            return;
        } else {
            mCallItemDetailClPlanCreate.setVisibility(View.VISIBLE);
            mCallItemDetailClErpCreate.setVisibility(View.VISIBLE);
            getToolbar().setRightImgVisibility(View.VISIBLE);
            mCallItemDetailClCustomerAdd.setVisibility(View.GONE);
            mCallItemDetailClCustomerSelected.setVisibility(View.GONE);
            mCallItemDetailClCustomerSelect.setVisibility(View.GONE);
            String custName = mCustomer.name;
            if (custName != null) {
                mCallItemDetailCustomerName.setText(custName);
                mCallItemDetailCustomerName.setClipDialog(custName);
            }

        }
    }

    /**
     * A single handler serves all eight views that the binder wires. The tapped view's id chooses
     * the action.
     */
    @OnClick({R.id.call_item_detail_cl_plan_create, R.id.call_item_detail_cl_erp_create,
            R.id.call_item_detail_cl_remark, R.id.call_item_detail_cl_tags,
            R.id.call_item_detail_cl_customer_add, R.id.call_item_detail_cl_customer_selected,
            R.id.call_item_detail_cl_customer_select, R.id.call_item_detail_tv_voice_speech})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The plan and work-order entries read mCustomer. initDetailData is the only place
            // that makes them visible, and it does so only after mCustomer is non-null.
            case R.id.call_item_detail_cl_plan_create:
                //start 新建联系计划
                Bundle planBundle = new Bundle();
                planBundle.putString("customerId", mCustomer._id);
                planBundle.putString("customerName", mCustomer.name);
                startTarget(CustomerAddContactPlanActivity.class, planBundle);
                break;
            case R.id.call_item_detail_cl_erp_create:
                //start 新建工单
                Bundle workOrderBundle = new Bundle();
                workOrderBundle.putString("customerId",mCustomer._id);
                workOrderBundle.putString("customerName",mCustomer.name);
                startTarget(CustomerAddWorkOrderActivity.class, workOrderBundle);
                break;
            // Opens customer creation tagged with type "call", the call id and the number from
            // callNo. The new customer can then be tied to this call.
            case R.id.call_item_detail_cl_customer_add:
                //添加到新的客户
                Intent intent = new Intent(context, CustomerNewAddActivity.class);
                intent.putExtra("type","call");
                intent.putExtra("callId",NullUtil.checkNull(callLogData._id));
                intent.putExtra("phone",NullUtil.checkNull(callLogData.callNo));
                startActivity(intent);
                break;
            // Passes the matches stored by locationCustomer, cast to Serializable, so the picker
            // can show them. Choosing one there is expected to come back through the
            // CallBindCustomer event handled in initSubscription.
            case R.id.call_item_detail_cl_customer_select:
                //多个客户选择面板
                Intent intent_select = new Intent(context, MACallLocationCustomerActivity.class);
                intent_select.putExtra("callId",callLogData._id);
                intent_select.putExtra("customers",(Serializable)customers);
                intent_select.putExtra("phone",NullUtil.checkNull(callLogData.callNo));
                startActivity(intent_select);
                break;
            case R.id.call_item_detail_cl_remark:
                //备注信息
                startTarget(CallItemDetailRemarkActivity.class);
                break;
            case R.id.call_item_detail_cl_tags:
                //标签
                startTarget(CallItemtDetailTagsActivity.class);
                break;
            case R.id.call_item_detail_tv_voice_speech:

                // Builds a new bottom menu on each tap, offering 0.5×, 1.0× and 2.0× speed. Each
                // option sets speed, updates the label and closes the menu.
                speedDialog = new BottomMenuDialog.Builder(this)
                        .addMenu("0.5倍速", R.color.font_black_000, 18, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                speed = 0.5f;
                                mCallItemDetailTvVoiceSpeech.setText("0.5倍速 ");
                                speedDialog.dismiss();
                                // While audio is actually playing, the player is paused and
                                // resumed, because play() is where the new speed is applied. When
                                // paused or idle, the speed is applied on the next resume or start
                                // instead.
                                if (isPlaying && !isPaused) {
                                    pause();
                                    play();
                                }
                            }
                        })
                        .addMenu("1.0倍速", R.color.font_black_000, 18, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                speed = 1.0f;
                                mCallItemDetailTvVoiceSpeech.setText("1.0倍速 ");
                                speedDialog.dismiss();
                                if (isPlaying && !isPaused) {
                                    pause();
                                    play();
                                }
                            }
                        })
                        .addMenu("2.0倍速", R.color.font_black_000, 18, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                speed = 2.0f;
                                mCallItemDetailTvVoiceSpeech.setText("2.0倍速 ");
                                speedDialog.dismiss();
                                if (isPlaying && !isPaused) {
                                    pause();
                                    play();
                                }
                            }
                        })
                        .create();
                speedDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server which customers match this call and sets the panel to match the result. A
     * failed request leaves the panel as it is.
     */
    private void locationCustomer() {
        HttpManager.getInstance().callSheet_relocationCustomer(user._id, callLogData._id, new ResponseListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // This response uses the keys "Succeed", "count" and "list", unlike the
                    // "success" and "data" keys read elsewhere in this class.
                    if (jsonObject.getBoolean("Succeed")) {
                        int count = jsonObject.getInt("count");
                        // Any count of 1 or more, including exactly 1, stores the list and shows
                        // the select panel with the "multiple matches" label. The customer actions
                        // stay hidden until a choice is made.
                        if (count >= 1) {
                            Gson gson = new Gson();
                            customers = gson.fromJson(jsonObject.getJSONArray("list").toString(), new TypeToken<List<MACustomer>>() {
                            }.getType());
                            getToolbar().setRightImgVisibility(View.GONE);
                            mCallItemDetailClPlanCreate.setVisibility(View.GONE);
                            mCallItemDetailClErpCreate.setVisibility(View.GONE);
                            mCallItemDetailClCustomerAdd.setVisibility(View.GONE);
                            mCallItemDetailClCustomerSelect.setVisibility(View.VISIBLE);
                            mCallItemDetailCustomerName.setText(mCallItemDetailCustomerName.getNumberSpan("多个匹配客户"));
                        } else if(count < 1){
                            getToolbar().setRightImgVisibility(View.GONE);
                            mCallItemDetailClPlanCreate.setVisibility(View.GONE);
                            mCallItemDetailClErpCreate.setVisibility(View.GONE);
                            mCallItemDetailClCustomerAdd.setVisibility(View.VISIBLE);
                            mCallItemDetailClCustomerSelect.setVisibility(View.GONE);
                            mCallItemDetailCustomerName.setText(mCallItemDetailCustomerName.getNumberSpan("未知客户"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The timer is cancelled before stop() releases the player, so no further progress messages
     * are queued for the released player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
        stop();
    }

    /**
     * 开始播放
     */
    public void play(){
        if(mediaPlayer!=null){
            try{
                mediaPlayer.start();
                if (Build.VERSION.SDK_INT >= 23) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                }
            }catch (Exception e) {

            }
        }
    }

    /**
     * 播放URL地址
     * @param url
     */
    public void playUrl(String url){
        // reset() returns the player to its idle state so a new source can be set even after an
        // earlier playback or error. prepareAsync returns at once, and playback begins in the
        // prepared listener. A source that cannot be set shows the "recording deleted" toast.
        if(mediaPlayer!=null){
            try{
                mediaPlayer.reset();//重置为初始状态
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();//异步准备，准备完成后开始播放
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.showShort("录音已被删除，无法播放");
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause(){
        // Pauses without resetting the position, so play() continues from the same point.
        if(mediaPlayer!=null){
            try{
                mediaPlayer.pause();
            }catch (Exception e) {

            }
        }
    }

    /**
     * 停止播放
     */
    public void stop(){
        // Stops and releases the player, then drops the reference. After this every helper does
        // nothing, because they all check for null first.
        if(mediaPlayer!=null){
            try{
                mediaPlayer.stop();
                mediaPlayer.release(); //recycle资源
                mediaPlayer=null;
            }catch (Exception e) {

            }
        }
    }

    /**
     * Converts the dragged seek bar position into milliseconds while the user drags. It seeks only
     * when the finger is lifted, so the player is not repositioned on every change.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if(mediaPlayer!=null){
                // For example, progress 50 on a bar with max 100 and a duration of 120000 ms gives
                // 50 × 120000 / 100 = 60000 ms. The value is only stored here, not applied.
                this.progress = progress * mediaPlayer.getDuration()
                        / seekBar.getMax();
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            //seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
            if(mediaPlayer!=null){
                // Seeks to the last stored millisecond value. The timer resumes moving the bar
                // once the bar is no longer pressed.
                mediaPlayer.seekTo(progress);
            }
        }
    }
}
