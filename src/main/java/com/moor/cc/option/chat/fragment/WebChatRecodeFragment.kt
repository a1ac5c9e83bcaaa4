/*
 * Provides a web chat fragment that inflates its layout and holds a session in the info field,
 * which only getInstance sets. The arguments bundle is left empty, so info is null in an instance
 * rebuilt by the system, and nothing in this class reads it.
 */
package com.moor.cc.option.chat.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.moor.cc.R
import com.moor.cc.common.base.fragment.BaseFragment
import com.moor.cc.options.ma.webchat.model.WebChatSessionInfo

class WebChatRecodeFragment : BaseFragment() {
    companion object {
        fun getInstance(info: WebChatSessionInfo?): WebChatRecodeFragment {
            val fragment = WebChatRecodeFragment()
            val bundle = Bundle()

            fragment.arguments = bundle
            fragment.info = info

            return fragment
        }
    }

    override fun setContentLayout(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater?.inflate(R.layout.fragment_web_chat_recode, container, false) ?: throw TypeCastException("null cannot be cast to non-null type android.view.View")
    }

    override fun initFragment(savedInstanceState: Bundle?) {
    }

    var info: WebChatSessionInfo? = null
}
