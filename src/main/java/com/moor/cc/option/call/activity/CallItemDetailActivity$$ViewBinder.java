/*
 * Wires CallItemDetailActivity's fields to the views of its inflated layout and routes taps on
 * eight of those views to the activity's onViewClicked. bind runs once per layout. It looks up
 * each view by id in source, casts it to the field's declared type and stores it in the target.
 * unbind later clears every field that bind set, 33 in all. The play/pause container is bound here
 * but gets its click listener from the activity itself, so the playback toggle does not pass
 * through onViewClicked.
 */
package com.moor.cc.option.call.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

/**
 * The type parameter is bounded by CallItemDetailActivity, so the activity or any subclass of it
 * binds through this code. The fields are written directly, which is why they are package-private
 * in the activity rather than private.
 */
public class CallItemDetailActivity$$ViewBinder<T extends CallItemDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder hides where views are looked up, and source is the object they are searched in,
   * here the activity. Every lookup in this method is required: ButterKnife's findRequiredView
   * fails when the id is absent. A layout missing any one of these ids therefore fails at bind
   * time instead of leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field, and for clickable views also the method. It is the
    // text reported when the lookup or the cast fails, so it has to match the field named on the
    // next line.
    view = finder.findRequiredView(source, R.id.call_item_detail_customer_name, "field 'mCallItemDetailCustomerName'");
    target.mCallItemDetailCustomerName = finder.castView(view, R.id.call_item_detail_customer_name, "field 'mCallItemDetailCustomerName'");
    // Each clickable view follows the same three steps. It is looked up, cast and stored, and only
    // then does it get its listener, which is attached to the same local view reference.
    // Reordering these pairs would attach a listener to the previous view.
    view = finder.findRequiredView(source, R.id.call_item_detail_cl_plan_create, "field 'mCallItemDetailClPlanCreate' and method 'onViewClicked'");
    target.mCallItemDetailClPlanCreate = finder.castView(view, R.id.call_item_detail_cl_plan_create, "field 'mCallItemDetailClPlanCreate'");
    // DebouncingOnClickListener is ButterKnife's listener that drops further clicks arriving
    // before the first one is handled. A quick double tap on one of these entries therefore opens
    // its target screen only once. All eight listeners forward the tapped view to onViewClicked,
    // which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_item_detail_cl_erp_create, "field 'mCallItemDetailClErpCreate' and method 'onViewClicked'");
    target.mCallItemDetailClErpCreate = finder.castView(view, R.id.call_item_detail_cl_erp_create, "field 'mCallItemDetailClErpCreate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_item_detail_cl_remark, "field 'mCallItemDetailClRemark' and method 'onViewClicked'");
    target.mCallItemDetailClRemark = finder.castView(view, R.id.call_item_detail_cl_remark, "field 'mCallItemDetailClRemark'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_item_detail_cl_tags, "field 'mCallItemDetailClTags' and method 'onViewClicked'");
    target.mCallItemDetailClTags = finder.castView(view, R.id.call_item_detail_cl_tags, "field 'mCallItemDetailClTags'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_item_detail_cl_customer_add, "field 'mCallItemDetailClCustomerAdd' and method 'onViewClicked'");
    target.mCallItemDetailClCustomerAdd = finder.castView(view, R.id.call_item_detail_cl_customer_add, "field 'mCallItemDetailClCustomerAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_item_detail_cl_customer_selected, "field 'mCallItemDetailClCustomerSelected' and method 'onViewClicked'");
    target.mCallItemDetailClCustomerSelected = finder.castView(view, R.id.call_item_detail_cl_customer_selected, "field 'mCallItemDetailClCustomerSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_item_detail_cl_customer_select, "field 'mCallItemDetailClCustomerSelect' and method 'onViewClicked'");
    target.mCallItemDetailClCustomerSelect = finder.castView(view, R.id.call_item_detail_cl_customer_select, "field 'mCallItemDetailClCustomerSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on, most views are display-only and get no listener. The voice-speed label is the
    // one exception: it also forwards taps to onViewClicked to open the speed menu.
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_phone, "field 'mCallItemDetailTvPhone'");
    target.mCallItemDetailTvPhone = finder.castView(view, R.id.call_item_detail_tv_phone, "field 'mCallItemDetailTvPhone'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_status, "field 'mCallItemDetailTvStatus'");
    target.mCallItemDetailTvStatus = finder.castView(view, R.id.call_item_detail_tv_status, "field 'mCallItemDetailTvStatus'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_servicename, "field 'mCallItemDetailTvServicename'");
    target.mCallItemDetailTvServicename = finder.castView(view, R.id.call_item_detail_tv_servicename, "field 'mCallItemDetailTvServicename'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_voice_speech, "field 'mCallItemDetailTvVoiceSpeech' and method 'onViewClicked'");
    target.mCallItemDetailTvVoiceSpeech = finder.castView(view, R.id.call_item_detail_tv_voice_speech, "field 'mCallItemDetailTvVoiceSpeech'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_voice_time, "field 'mCallItemDetailTvVoiceTime'");
    target.mCallItemDetailTvVoiceTime = finder.castView(view, R.id.call_item_detail_tv_voice_time, "field 'mCallItemDetailTvVoiceTime'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_callout_time, "field 'mCallItemDetailTvCalloutTime'");
    target.mCallItemDetailTvCalloutTime = finder.castView(view, R.id.call_item_detail_tv_callout_time, "field 'mCallItemDetailTvCalloutTime'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_receive_time, "field 'mCallItemDetailTvReceiveTime'");
    target.mCallItemDetailTvReceiveTime = finder.castView(view, R.id.call_item_detail_tv_receive_time, "field 'mCallItemDetailTvReceiveTime'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_end_time, "field 'mCallItemDetailTvEndTime'");
    target.mCallItemDetailTvEndTime = finder.castView(view, R.id.call_item_detail_tv_end_time, "field 'mCallItemDetailTvEndTime'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_calling_time, "field 'mCallItemDetailTvCallingTime'");
    target.mCallItemDetailTvCallingTime = finder.castView(view, R.id.call_item_detail_tv_calling_time, "field 'mCallItemDetailTvCallingTime'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_queit_time, "field 'mCallItemDetailTvQueitTime'");
    target.mCallItemDetailTvQueitTime = finder.castView(view, R.id.call_item_detail_tv_queit_time, "field 'mCallItemDetailTvQueitTime'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_link_time, "field 'mCallItemDetailTvLinkTime'");
    target.mCallItemDetailTvLinkTime = finder.castView(view, R.id.call_item_detail_tv_link_time, "field 'mCallItemDetailTvLinkTime'");
    // The play/pause container is stored but gets no click listener here. The activity attaches
    // its own listener in initMediaPlayer, and that listener toggles playback using the isPlaying
    // and isPaused flags.
    view = finder.findRequiredView(source, R.id.call_item_detail_play_re, "field 'call_item_detail_play_re'");
    target.call_item_detail_play_re = finder.castView(view, R.id.call_item_detail_play_re, "field 'call_item_detail_play_re'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_satisfy, "field 'mCallItemDetailTvSatisfy'");
    target.mCallItemDetailTvSatisfy = finder.castView(view, R.id.call_item_detail_tv_satisfy, "field 'mCallItemDetailTvSatisfy'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_tags, "field 'mCallItemDetailTvTags'");
    target.mCallItemDetailTvTags = finder.castView(view, R.id.call_item_detail_tv_tags, "field 'mCallItemDetailTvTags'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_call_status_type, "field 'mCallItemDetailTvCallStatusType'");
    target.mCallItemDetailTvCallStatusType = finder.castView(view, R.id.call_item_detail_tv_call_status_type, "field 'mCallItemDetailTvCallStatusType'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_called_agin, "field 'mCallItemDetailTvCalledAgin'");
    target.mCallItemDetailTvCalledAgin = finder.castView(view, R.id.call_item_detail_tv_called_agin, "field 'mCallItemDetailTvCalledAgin'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_called_remark, "field 'mCallItemDetailTvCalledRemark'");
    target.mCallItemDetailTvCalledRemark = finder.castView(view, R.id.call_item_detail_tv_called_remark, "field 'mCallItemDetailTvCalledRemark'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tagview_service, "field 'mCallItemDetailTagviewService'");
    target.mCallItemDetailTagviewService = finder.castView(view, R.id.call_item_detail_tagview_service, "field 'mCallItemDetailTagviewService'");
    view = finder.findRequiredView(source, R.id.call_item_detail_tagview_call, "field 'mCallItemDetailTagviewCall'");
    target.mCallItemDetailTagviewCall = finder.castView(view, R.id.call_item_detail_tagview_call, "field 'mCallItemDetailTagviewCall'");
    // This field and the play view below are declared as plain View, so no cast is needed and the
    // looked-up view is stored as is.
    view = finder.findRequiredView(source, R.id.call_item_detail_play, "field 'call_item_play'");
    target.call_item_play = view;
    view = finder.findRequiredView(source, R.id.call_item_detail_progress, "field 'call_item_grogress'");
    target.call_item_grogress = finder.castView(view, R.id.call_item_detail_progress, "field 'call_item_grogress'");
    view = finder.findRequiredView(source, R.id.call_item_detail_seekbar, "field 'call_item_seekbar'");
    target.call_item_seekbar = finder.castView(view, R.id.call_item_detail_seekbar, "field 'call_item_seekbar'");
    view = finder.findRequiredView(source, R.id.call_item_detail_play_cl, "field 'call_item_detail_play_cl'");
    target.call_item_detail_play_cl = finder.castView(view, R.id.call_item_detail_play_cl, "field 'call_item_detail_play_cl'");
    view = finder.findRequiredView(source, R.id.call_item_detail_play_view, "field 'call_item_detail_play_view'");
    target.call_item_detail_play_view = view;
    view = finder.findRequiredView(source, R.id.call_item_detail_tv_callout_type, "field 'call_item_detail_tv_callout_type'");
    target.call_item_detail_tv_callout_type = finder.castView(view, R.id.call_item_detail_tv_callout_type, "field 'call_item_detail_tv_callout_type'");
  }

  /**
   * Nulls the same 33 fields that bind assigned, so the activity stops holding references to the
   * destroyed view tree. The click listeners are not removed here; only the field references are
   * cleared.
   */
  @Override public void unbind(T target) {
    target.mCallItemDetailCustomerName = null;
    target.mCallItemDetailClPlanCreate = null;
    target.mCallItemDetailClErpCreate = null;
    target.mCallItemDetailClRemark = null;
    target.mCallItemDetailClTags = null;
    target.mCallItemDetailClCustomerAdd = null;
    target.mCallItemDetailClCustomerSelected = null;
    target.mCallItemDetailClCustomerSelect = null;
    target.mCallItemDetailTvPhone = null;
    target.mCallItemDetailTvStatus = null;
    target.mCallItemDetailTvServicename = null;
    target.mCallItemDetailTvVoiceSpeech = null;
    target.mCallItemDetailTvVoiceTime = null;
    target.mCallItemDetailTvCalloutTime = null;
    target.mCallItemDetailTvReceiveTime = null;
    target.mCallItemDetailTvEndTime = null;
    target.mCallItemDetailTvCallingTime = null;
    target.mCallItemDetailTvQueitTime = null;
    target.mCallItemDetailTvLinkTime = null;
    target.call_item_detail_play_re = null;
    target.mCallItemDetailTvSatisfy = null;
    target.mCallItemDetailTvTags = null;
    target.mCallItemDetailTvCallStatusType = null;
    target.mCallItemDetailTvCalledAgin = null;
    target.mCallItemDetailTvCalledRemark = null;
    target.mCallItemDetailTagviewService = null;
    target.mCallItemDetailTagviewCall = null;
    target.call_item_play = null;
    target.call_item_grogress = null;
    target.call_item_seekbar = null;
    target.call_item_detail_play_cl = null;
    target.call_item_detail_play_view = null;
    target.call_item_detail_tv_callout_type = null;
  }
}
