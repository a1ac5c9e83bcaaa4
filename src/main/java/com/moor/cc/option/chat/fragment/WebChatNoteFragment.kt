package com.moor.cc.option.chat.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.moor.cc.R
import com.moor.cc.common.base.fragment.BaseFragment
import com.moor.cc.options.ma.webchat.model.WebChatSessionInfo

class WebChatNoteFragment : BaseFragment() {
    companion object {
        /**
         * info lives only in a field, so it is null when the system recreates this fragment;
         * its remark is also kept in the bundle so the note survives recreation.
         */
        fun getInstance(info: WebChatSessionInfo?): WebChatNoteFragment {
            val fragment = WebChatNoteFragment()
            val bundle = Bundle()
            bundle.putCharSequence("remark", info?.remark)

            fragment.arguments = bundle
            fragment.info = info

            return fragment
        }
    }

    override fun setContentLayout(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater?.inflate(R.layout.fragment_web_chat_note, container, false) ?: throw TypeCastException("null cannot be cast to non-null type android.view.View")
    }

    override fun initFragment(savedInstanceState: Bundle?) {
    }

    /**
     * Does not call super, so base class work in onViewCreated is skipped here.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // A null info or remark sets the text to null, which leaves the view empty.
        requireView().findViewById<TextView>(R.id.webchat_note_tv).text = info?.remark ?: arguments?.getCharSequence("remark")
    }

    var info: WebChatSessionInfo? = null
}
