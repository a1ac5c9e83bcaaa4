/*
 * Binds the call-search screen's views to fields on its activity and routes five of its clicks to
 * that activity's single onViewClicked handler. bind must run before the activity touches any of
 * these fields, and unbind afterwards drops the field references again. Each view is looked up by
 * resource id in source, cast to the field's type and stored on target. Reset and submit get only
 * a click listener and no field.
 */
package com.moor.cc.option.call.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

public class CallSearchActivty$$ViewBinder<T extends CallSearchActivty> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted description when the id is missing from
   * source. No view here is optional, so the layout must contain all fifteen ids. The description
   * strings only feed those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.call_search_outname, "field 'mCallSearchOutname'");
    target.mCallSearchOutname = finder.castView(view, R.id.call_search_outname, "field 'mCallSearchOutname'");
    view = finder.findRequiredView(source, R.id.call_search_inname, "field 'mCallSearchInname'");
    target.mCallSearchInname = finder.castView(view, R.id.call_search_inname, "field 'mCallSearchInname'");
    view = finder.findRequiredView(source, R.id.call_search_agent, "field 'mCallSearchAgent' and method 'onViewClicked'");
    target.mCallSearchAgent = finder.castView(view, R.id.call_search_agent, "field 'mCallSearchAgent'");
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks. The agent, start
    // time, end time, reset and submit views all forward to the same onViewClicked, which then
    // dispatches by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_agent_rl, "field 'mCallAgentRl'");
    target.mCallAgentRl = finder.castView(view, R.id.call_agent_rl, "field 'mCallAgentRl'");
    view = finder.findRequiredView(source, R.id.call_search_time_start, "field 'mCallSearchTimeStart' and method 'onViewClicked'");
    target.mCallSearchTimeStart = finder.castView(view, R.id.call_search_time_start, "field 'mCallSearchTimeStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_search_time_end, "field 'mCallSearchTimeEnd' and method 'onViewClicked'");
    target.mCallSearchTimeEnd = finder.castView(view, R.id.call_search_time_end, "field 'mCallSearchTimeEnd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_search_timelength_start, "field 'mCallSearchTimelengthStart'");
    target.mCallSearchTimelengthStart = finder.castView(view, R.id.call_search_timelength_start, "field 'mCallSearchTimelengthStart'");
    view = finder.findRequiredView(source, R.id.call_search_timelength_end, "field 'mCallSearchTimelengthEnd'");
    target.mCallSearchTimelengthEnd = finder.castView(view, R.id.call_search_timelength_end, "field 'mCallSearchTimelengthEnd'");
    view = finder.findRequiredView(source, R.id.call_search_type_tagview, "field 'mCallSearchTypeTagview'");
    target.mCallSearchTypeTagview = finder.castView(view, R.id.call_search_type_tagview, "field 'mCallSearchTypeTagview'");
    view = finder.findRequiredView(source, R.id.call_search_status_tagview, "field 'mCallSearchStatusTagview'");
    target.mCallSearchStatusTagview = finder.castView(view, R.id.call_search_status_tagview, "field 'mCallSearchStatusTagview'");
    view = finder.findRequiredView(source, R.id.call_search_queue_tagview, "field 'mCallSearchQueueTagview'");
    target.mCallSearchQueueTagview = finder.castView(view, R.id.call_search_queue_tagview, "field 'mCallSearchQueueTagview'");
    view = finder.findRequiredView(source, R.id.call_search_custmer_tagview, "field 'mCallSearchCustmerTagview'");
    target.mCallSearchCustmerTagview = finder.castView(view, R.id.call_search_custmer_tagview, "field 'mCallSearchCustmerTagview'");
    view = finder.findRequiredView(source, R.id.queue_more, "field 'queue_more'");
    target.queue_more = finder.castView(view, R.id.queue_more, "field 'queue_more'");
    // Reset and submit are looked up only to attach a listener. Their views are not stored on
    // target, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.call_search_reset, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_search_submit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls the thirteen view fields assigned in bind, so the target no longer refers to the views.
   * The click listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mCallSearchOutname = null;
    target.mCallSearchInname = null;
    target.mCallSearchAgent = null;
    target.mCallAgentRl = null;
    target.mCallSearchTimeStart = null;
    target.mCallSearchTimeEnd = null;
    target.mCallSearchTimelengthStart = null;
    target.mCallSearchTimelengthEnd = null;
    target.mCallSearchTypeTagview = null;
    target.mCallSearchStatusTagview = null;
    target.mCallSearchQueueTagview = null;
    target.mCallSearchCustmerTagview = null;
    target.queue_more = null;
  }
}
