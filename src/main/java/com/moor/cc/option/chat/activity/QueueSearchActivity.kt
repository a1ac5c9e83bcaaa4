/*
 * Lets the user pick one skill group (queue) from a list and returns it to the caller as the
 * "queue" extra. The list is filled once, either from a webchat HTTP request or from the
 * MobileAssitantCache queue map, and any entry whose key equals the incoming "queue" string starts
 * out selected. The search button filters by name into a separate list, and the text watcher
 * restores the full list once the field is emptied. Each mode installs its own item-click
 * listener, so the listener always indexes the list that is currently shown, and selectOption
 * holds the latest pick for the toolbar's confirm action.
 */
package com.moor.cc.option.chat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import com.moor.cc.R
import com.moor.cc.common.base.AppToolbar
import com.moor.cc.common.base.BaseSimpleActivity
import com.moor.cc.common.http.HttpManager
import com.moor.cc.common.http.ResponseListener
import com.moor.cc.common.utils.NullUtil
import com.moor.cc.option.chat.adapter.QueueSearchAdapter
import com.moor.cc.options.mobileassistant.MobileAssitantCache
import com.moor.cc.options.mobileassistant.model.Option
import java.io.Serializable
import org.json.JSONObject

class QueueSearchActivity : BaseSimpleActivity() {
    /**
     * Last picked queue; it stays null until a preselected key matches or the user taps an item.
     */
    var selectOption: Option? = null
    /**
     * Full unfiltered list, shared by the adapter constructor, the filter and every click
     * listener.
     */
    var queues: MutableList<Option> = ArrayList()
    var selectQueue = -1
    var initString: String? = ""
    private val mAdapter: QueueSearchAdapter = QueueSearchAdapter(queues, R.layout.item_queue)

    override fun setContentLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_queue_search
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        getToolbar<AppToolbar>().setRightText("确定")
        getToolbar<AppToolbar>().setTitleName("技能组")
        getToolbar<AppToolbar>().setRightTextVisibility(View.VISIBLE)
        getToolbar<AppToolbar>().setRightActionListner(object : AppToolbar.RightActionListener {
            override fun onRightAction(v: View?) {
                // With nothing picked, the activity finishes without setResult, so the caller
                // receives RESULT_CANCELED.
                if (selectOption == null) {
                    finish()
                    return
                }
                var i: Intent = Intent()
                // The caller reads the chosen Option from "queue".
                i.putExtra("queue", selectOption as Serializable?)
                setResult(Activity.RESULT_OK, i)
                finish()
            }

        })

        // 搜索按钮的监听
        findViewById<ImageView>(R.id.queue_search_btn_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A fresh list on each press, so the click listener installed below keeps indexing
                // the results of this particular search.
                var newQueues: MutableList<Option> = ArrayList()
                var editText: EditText = findViewById(R.id.queue_search_et_search)
                var word: Editable = editText.text
                for (option: Option in queues) {
                    var name: String = option.name
                    // The match is a case-sensitive substring test on the name, so the word
                    // "after" matches a queue named "after-sales", while "After" does not.
                    if (name.contains(word)) {
                        newQueues.add(option)
                    }
                }
                mAdapter.clear()
                mAdapter.addAll(newQueues)
                var lv: ListView = findViewById(R.id.queue_search_lv)
                // This replaces the default listener, because positions in the filtered view no
                // longer line up with indexes in queues.
                lv.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Clears the selection flags across the filtered list before one item is
                        // marked.
                        mAdapter.cancel(newQueues)
                        newQueues.get(id.toInt()).isSelected = true
                        mAdapter.notifyDataSetChanged()
                        selectOption = newQueues.get(id.toInt())
                    }
                }

            }
        })
        // 输入框变化的监听
        findViewById<EditText>(R.id.queue_search_et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only an emptied field restores the full list; typing narrows nothing until the
                // search button is pressed.
                if (s.toString() == "") {
                    mAdapter.clear()
                    mAdapter.addAll(queues)
                    var lv: ListView = findViewById(R.id.queue_search_lv)
                    // This puts back a listener that indexes queues, matching the restored full
                    // list.
                    lv.onItemClickListener = object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            mAdapter.cancel(queues)
                            queues.get(id.toInt()).isSelected = true
                            mAdapter.notifyDataSetChanged()
                            selectOption = queues.get(id.toInt())
                        }
                    }
                }

            }

        })
        // Key of the previously chosen queue, used to preselect the entry with the same key.
        initString = intent.getSerializableExtra("queue") as String
        if(intent.getStringExtra("source")=="webchat"){
            // The list is filled asynchronously when the response arrives; onFailed does nothing,
            // so on failure the list stays empty.
            HttpManager.getInstance().webchat_getMailQueuesDic(user._id, object : ResponseListener {
                override fun onFailed() {
                }

                override fun onSuccess(responseStr: String?) {
                    val json = JSONObject(responseStr)
                    if (json.getBoolean("success")) {
                        val datas = json.getJSONArray("data")
                        val len = datas.length()
                        var i = 0
                        while (i < len) {
                            var jb = datas.getJSONObject(i)
                            val option = Option()
                            option.name = jb.getString("DisplayName")
                            option.key = jb.getString("Exten")
                            option.isSelected = false
                            // A match marks this entry as selected and makes it the default result
                            // if the user confirms without tapping.
                            if (option.key == initString) {
                                option.isSelected = true
                                selectOption = option
                            }
                            queues.add(option)
                            i++
                        }
                        mAdapter.addAll(queues)
                    }
                }
            })
        }else{
            // 从缓存中取出技能组，展示在listview中
            val m_queueMap = MobileAssitantCache.getInstance().queueMap
            for (key in m_queueMap.keys) {
                // Keeps only those entries for which the isdel check returns false.
                if (!NullUtil.checkNull(m_queueMap[key]?.isdel)!!) {
                    val o = Option()
                    o.name = m_queueMap[key]?.DisplayName
                    o.key = m_queueMap[key]?.Exten
                    o.isSelected = false
                    if (o.key == initString) {
                        o.isSelected = true
                        selectOption = o
                    }
                    queues.add(o)
                }
            }
            mAdapter.addAll(queues)

        }

        // This listener is the one in effect before any search, and it indexes the full queues
        // list.
        findViewById<ListView>(R.id.queue_search_lv).adapter = mAdapter
        // 技能组的列表项的单击事件
        findViewById<ListView>(R.id.queue_search_lv).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                mAdapter.cancel(queues)
                queues[id.toInt()].isSelected = true
                mAdapter.notifyDataSetChanged()
                selectOption = queues[id.toInt()]
            }
        }
    }
}
