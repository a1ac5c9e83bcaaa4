/*
 * Shows the agent's quick-reply phrases fetched over HTTP and returns the chosen one to the caller
 * as "content". Tapping a row returns it with isSend false, while the adapter's send action calls
 * onSendClick and returns it with isSend true. Either path sets RESULT_OK and finishes the
 * activity.
 */
package com.moor.cc.option.chat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.moor.cc.R
import com.moor.cc.common.base.AppToolbar
import com.moor.cc.common.base.BaseSimpleActivity
import com.moor.cc.common.db.dao.UserDao
import com.moor.cc.common.http.HttpManager
import com.moor.cc.common.http.HttpParser
import com.moor.cc.common.http.ResponseListener
import com.moor.cc.common.utils.ToastUtils
import com.moor.cc.option.chat.adapter.QuickReplyAdapter
import org.json.JSONObject

class QuickReplyActivity : BaseSimpleActivity(), QuickReplyAdapter.OnSendClickListener {
    private var mDatas: MutableList<String> = ArrayList()
    /**
     * The user is read once, when the activity is constructed, and supplies the id and account for
     * the request.
     */
    private val mUser = UserDao.getInstance().user
    private val mAdapter: QuickReplyAdapter

    /**
     * This runs after mDatas is initialized, so the adapter receives the same list that the
     * response handler fills.
     */
    init {
        mAdapter = QuickReplyAdapter(mDatas, R.layout.item_quickreply)
    }

    override fun setContentLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_quick_reply
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        getToolbar<AppToolbar>().setTitleName("快捷短语")
        findViewById<ListView>(R.id.quickreply_lv).adapter = mAdapter
        findViewById<ListView>(R.id.quickreply_lv).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent()
                intent.putExtra("isSend", false)
                // The position indexes mDatas, so this relies on the adapter showing items in
                // mDatas order.
                intent.putExtra("content", mDatas[position])
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // The adapter reports its send action back to onSendClick on this activity.
        mAdapter.onSendClickListener = this

        HttpManager.getInstance().webchat_getAllQuickReplyList(mUser._id, mUser.account, object : ResponseListener {
            override fun onFailed() {
                ToastUtils.showLong("获取快捷回复失败")
            }

            override fun onSuccess(responseStr: String?) {
                // The response is parsed only when HttpParser reports success; otherwise nothing
                // is shown and no toast appears.
                if (HttpParser.getSucceed(responseStr)) {
                    val json = JSONObject(responseStr)
                    val list = json.getJSONArray("list")

                    if (list.length() > 0) {
                        for (i in 0 until list.length()) {
                            val item = list.getString(i)
                            // Skips blank entries and the text "null", which org.json's getString
                            // returns for a JSON null element.
                            if (item != null && item != "" && item != "null") {
                                mDatas.add(item)
                            }
                        }
                        mAdapter.addAll(mDatas)
                    } else {
                        // An empty list leaves the screen blank, with only this toast as feedback.
                        ToastUtils.showLong("没有配置快捷回复")
                    }
                }
            }

        })
    }

    /**
     * Unlike a row tap, this marks the content for immediate sending.
     */
    override fun onSendClick(content: String) {
        val intent = Intent()
        intent.putExtra("isSend", true)
        intent.putExtra("content", content)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
