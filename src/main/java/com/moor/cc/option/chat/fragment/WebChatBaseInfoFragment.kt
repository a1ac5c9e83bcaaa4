/*
 * Shows the details of one web chat session as a set of text fields, with "--" wherever a value is
 * missing. getInstance stores the session both in the fragment's arguments and in the info field.
 * onViewCreated prefers the field, falls back to the arguments, and then fills each TextView.
 * Filling happens there rather than in the empty initFragment because requireView throws until the
 * view exists.
 */
package com.moor.cc.option.chat.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.moor.cc.R
import com.moor.cc.common.base.fragment.BaseFragment
import com.moor.cc.common.utils.NullUtil
import com.moor.cc.common.utils.TimeUtil
import com.moor.cc.options.ma.webchat.model.WebChatSessionInfo

class WebChatBaseInfoFragment : BaseFragment() {

    companion object {
        /**
         * info is also kept in the bundle, so a fragment rebuilt by the system from its arguments
         * still shows it.
         */
        fun getInstance(info: WebChatSessionInfo?): WebChatBaseInfoFragment {
            val fragment = WebChatBaseInfoFragment()
            val bundle = Bundle()
            bundle.putSerializable("info", info)

            fragment.arguments = bundle
            // Setting the field as well lets onViewCreated skip reading the bundle when this same
            // instance is displayed.
            fragment.info = info

            return fragment
        }
    }

    override fun setContentLayout(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflated view is returned as is; a null inflater ends in the thrown exception
        // instead of a null view.
        return inflater?.inflate(R.layout.fragment_web_chat_base_info, container, false) ?: throw TypeCastException("null cannot be cast to non-null type android.view.View")
    }

    override fun initFragment(savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The field is null after the system recreates the fragment from its arguments, so the
        // serialized copy fills it then.
        info = info ?: arguments?.getSerializable("info") as WebChatSessionInfo?
        requireView().findViewById<TextView>(R.id.info_platform).text = info?.platform ?: "--"
        // The browser line is always "--", whatever the session holds.
        requireView().findViewById<TextView>(R.id.info_browser).text = "--"
        requireView().findViewById<TextView>(R.id.info_area_ip).text = info?.ip ?: "--"
        requireView().findViewById<TextView>(R.id.info_assist_agent).text = info?.invitedUserName ?: "--"
        requireView().findViewById<TextView>(R.id.info_invite_state).text = info?.inviteUserStatus ?: "--"
        requireView().findViewById<TextView>(R.id.info_keyword).text = info?.seoKeywords ?: "--"
        requireView().findViewById<TextView>(R.id.info_group).text = info?.queueName ?: "--"
        requireView().findViewById<TextView>(R.id.info_date).text = TimeUtil.getTime(NullUtil.checkNull(info?.lastTimeStamp)) ?: "--"
        requireView().findViewById<TextView>(R.id.info_human_time).text = TimeUtil.getTime(NullUtil.checkNull(info?.manualTime)) ?: "--"
        requireView().findViewById<TextView>(R.id.info_first_time).text = TimeUtil.getTime(NullUtil.checkNull(info?.firstReplyTime)) ?: "--"
        // endTime is shown as stored, unlike the three times above, which go through
        // TimeUtil.getTime.
        requireView().findViewById<TextView>(R.id.info_end_time).text = info?.endTime ?: "--"
        requireView().findViewById<TextView>(R.id.info_search_source).text = info?.seoSource ?: "--"
    }

    var info: WebChatSessionInfo? = null
}
