/*
 * Lists quick-reply texts, giving each row a send control that passes that row's text to
 * onSendClickListener. The listener is read when the click happens, so it can be set after rows
 * are bound; with no listener or a null text the click does nothing.
 */
package com.moor.cc.option.chat.adapter

import android.view.View
import com.moor.cc.R
import com.moor.cc.common.base.adapter.BaseAdapterHelper
import com.moor.cc.common.base.adapter.QuickAdapter

class QuickReplyAdapter(datas: MutableList<String>, resId: Int) : QuickAdapter<String>(resId, datas) {

    override fun convert(helper: BaseAdapterHelper?, entity: String?) {

        helper?.setText(R.id.quick_reply_content, entity)
        helper?.setOnClickListener(R.id.quick_reply_send, object : View.OnClickListener{
            override fun onClick(v: View?) {
                onSendClickListener?.apply {
                    entity?.apply {
                        onSendClick(this)
                    }
                }
            }
        })

    }

    var onSendClickListener : OnSendClickListener ? = null

    interface OnSendClickListener{
        fun onSendClick(content: String)
    }
}
