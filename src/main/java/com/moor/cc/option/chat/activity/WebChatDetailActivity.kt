/*
 * Shows a read-only detail screen for one web chat session. The session arrives as a serialized
 * WebChatSessionInfo in the launching intent under INTENT_WEBCHAT_SESSION_INFO. setContentLayout
 * supplies activity_web_chat_detail and initActivity writes the session's fields into its
 * TextViews. Missing values become "--" or a fixed no-source text. The owning agent's name comes
 * from MobileAssitantCache, and two durations are derived from timestamps, with any failure shown
 * as "--".
 */
package com.moor.cc.option.chat.activity

import android.os.Bundle
import android.widget.TextView

import com.moor.cc.R
import com.moor.cc.common.base.AppToolbar
import com.moor.cc.common.base.BaseSimpleActivity
import com.moor.cc.common.utils.NullUtil
import com.moor.cc.common.utils.TimeUtil
import com.moor.cc.options.ma.webchat.model.WebChatSessionInfo
import com.moor.cc.options.mobileassistant.MobileAssitantCache

class WebChatDetailActivity : BaseSimpleActivity() {
    /**
     * Stays null when the intent has no extra under the key, so every field is read through safe
     * calls.
     */
    var info: WebChatSessionInfo? = null
    companion object {
        /**
         * Key that callers must use when putting the session into the intent.
         */
        const val INTENT_WEBCHAT_SESSION_INFO = "intent_webchat_session_info"
    }
    override fun setContentLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_web_chat_detail
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        // The cast is to a nullable type, so a missing extra yields null.
        info = intent.getSerializableExtra(INTENT_WEBCHAT_SESSION_INFO) as WebChatSessionInfo?
        getToolbar<AppToolbar>().setTitleName("会话信息")

        findViewById<TextView>(R.id.webchat_note_tv).text = if (info?.remark != null) info?.remark else "暂无备注"
        findViewById<TextView>(R.id.info_area_ip).text = if (info?.ip == null) "--" else info?.ip
        findViewById<TextView>(R.id.info_assist_agent).text = if (info?.invitedUserName == null) "--" else info?.invitedUserName
        // Only the exact value "accept" shows the accepted label; any other status, including
        // null, shows the other label.
        if (info?.inviteUserStatus == "accept") {
            findViewById<TextView>(R.id.info_invite_state).text = "已接受"
        } else {
            findViewById<TextView>(R.id.info_invite_state).text = "未邀请"

        }
        findViewById<TextView>(R.id.info_keyword).text = if (info?.seoKeywords == null) "--" else info?.seoKeywords
        findViewById<TextView>(R.id.info_group).text = if (info?.queueName == null) "--" else info?.queueName
        // The formatted time is computed twice, once for the null test and once for the text, so
        // "--" appears only when TimeUtil.getTime returns null.
        findViewById<TextView>(R.id.info_date).text = if (TimeUtil.getTime(NullUtil.checkNull(info?.lastTimeStamp)) == null) "--" else TimeUtil.getTime(NullUtil.checkNull(info?.lastTimeStamp))
        findViewById<TextView>(R.id.info_human_time).text = if (TimeUtil.getTime(NullUtil.checkNull(info?.manualTime)) == null) "--" else TimeUtil.getTime(NullUtil.checkNull(info?.manualTime))
        findViewById<TextView>(R.id.info_first_time).text = if (TimeUtil.getTime(NullUtil.checkNull(info?.firstReplyTime)) == null) "--" else TimeUtil.getTime(NullUtil.checkNull(info?.firstReplyTime))
        findViewById<TextView>(R.id.info_end_time).text = if (info?.endTime == null) "--" else info?.endTime
        findViewById<TextView>(R.id.info_search_source).text = if (info?.seoSource == null) "--" else info?.seoSource
        findViewById<TextView>(R.id.accessName).text = if (info?.accessName == null) "--" else info?.accessName
        findViewById<TextView>(R.id.browser).text = if (info?.ubaInfo?.browserName == null) "--" else info?.ubaInfo?.browserName
        findViewById<TextView>(R.id.system).text = if (info?.ubaInfo?.osInfo == null) "--" else info?.ubaInfo?.osInfo
        findViewById<TextView>(R.id.area).text = if (info?.area == null) "--" else info?.area
        // A referrer holding the literal text "undefined" is treated like a missing one, and both
        // show the no-source label.
        if (info?.referrer == "undefined") {
            findViewById<TextView>(R.id.last_source_interface).text = "未知来源"
        } else {
            findViewById<TextView>(R.id.last_source_interface).text = if (info?.referrer == null) "未知来源" else info?.referrer
        }
        findViewById<TextView>(R.id.landing_interface).text = if (info?.fromUrl == null) "未知来源" else info?.fromUrl
        // toString on a nullable count gives the text "null", not "--", when info or the count is
        // null.
        findViewById<TextView>(R.id.say_count).text = info?.dialogueTimes.toString()
        findViewById<TextView>(R.id.accept_invite_count).text = info?.inviteTimes.toString()
        findViewById<TextView>(R.id.info_mgs_count).text = info?.robotStatusTotalMsgCount.toString()
        findViewById<TextView>(R.id.finish_type).text = if (info?.finishReason == null) "--" else info?.finishReason

        // If the cache returns null for this user, owner_agent keeps whatever text the layout gave
        // it.
        var agentName = MobileAssitantCache.getInstance().getAgentById(info?.user)
        if (agentName !== null) {
            findViewById<TextView>(R.id.owner_agent).text = agentName.displayName
        }
        // Empty content leaves the evaluation view untouched, while null content (or null info)
        // passes this test and shows "--".
        if (info?.lastMessage?.content != "") {
            findViewById<TextView>(R.id.evaluation).text = if (info?.lastMessage?.content == null) "--" else info?.lastMessage?.content
        }
        findViewById<TextView>(R.id.createtime).text = if (info?.createTime == null) "--" else info?.createTime
        findViewById<TextView>(R.id.agent_receive_time).text = if (info?.beginTime == null) "--" else info?.beginTime
        try {
            // Response time is firstReplyTime minus beginTime parsed by TimeUtil.string2Millis.
            // For example, 1,000,000 minus 940,000 gives 60,000, which is handed to
            // TimeUtil.getHourTime. A null firstReplyTime throws on purpose so the catch shows
            // "--".
            findViewById<TextView>(R.id.say_response_time).text = if (TimeUtil.getHourTime((info?.firstReplyTime ?: throw NullPointerException()) - TimeUtil.string2Millis((info?.beginTime))) == null) "--" else TimeUtil.getHourTime((info?.firstReplyTime ?: throw NullPointerException()) - TimeUtil.string2Millis((info?.beginTime)))
        } catch (e: Exception) {
            findViewById<TextView>(R.id.say_response_time).text = "--"
        }
        try {
            // Length is firstReplyTime minus manualTime, and either one being null throws into the
            // catch below.
            var res = TimeUtil.getHourTime((info?.firstReplyTime ?: throw NullPointerException()) - (info?.manualTime ?: throw NullPointerException()))
            findViewById<TextView>(R.id.time_length).text = if (res == null) "--" else res
        } catch (e: Exception) {
            findViewById<TextView>(R.id.time_length).text = "--"
        }
    }

}
