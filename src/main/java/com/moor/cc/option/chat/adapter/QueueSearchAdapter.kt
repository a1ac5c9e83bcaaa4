/*
 * Binds Option items into list rows, showing each item's name and a selection mark whose
 * visibility follows its isSelected flag. cancel clears those flags on whatever list it is given;
 * rows show the change only when they are bound again.
 */
package com.moor.cc.option.chat.adapter

import android.view.View
import android.widget.ImageView
import com.moor.cc.R
import com.moor.cc.common.base.adapter.BaseAdapterHelper
import com.moor.cc.common.base.adapter.QuickAdapter
import com.moor.cc.options.mobileassistant.model.Option

class QueueSearchAdapter(datas: MutableList<Option>, resId: Int) : QuickAdapter<Option>(resId, datas) {

    var datas: MutableList<Option> = datas
    override fun convert(helper: BaseAdapterHelper?, entity: Option?) {
        if (entity?.isSelected!!) {
            helper?.getView<ImageView>(R.id.queue_select)?.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so an unselected row keeps no space for the mark.
            helper?.getView<ImageView>(R.id.queue_select)?.visibility = View.GONE
        }
        helper?.setText(R.id.queue_name, entity?.name)
    }

    fun cancel(datas: MutableList<Option>) {
        for (option in datas) {
            option.isSelected = false
        }
    }
}
