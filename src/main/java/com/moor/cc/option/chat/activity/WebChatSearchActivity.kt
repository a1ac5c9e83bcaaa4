/*
 * Builds a search form for web chat sessions and opens WebChatSearchResultActivity with the chosen
 * filters. The form has four tag groups (status, message source, platform and queue), a name field
 * and an agent picker. The status and platform options are fixed in code. The source and queue
 * options come from HTTP dictionary calls, whose callbacks fill lists and then message the handler
 * to rebuild the tag views. If there are more than ten queues, a "more" link opens
 * QueueSearchActivity, and its result comes back through onActivityResult and sets toPeer.
 */
package com.moor.cc.option.chat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.moor.cc.R
import com.moor.cc.common.base.AppToolbar
import com.moor.cc.common.base.BaseSimpleActivity
import com.moor.cc.common.http.HttpManager
import com.moor.cc.common.http.ResponseListener
import com.moor.cc.common.views.tagview.TagView
import com.moor.cc.option.customer.customer.activity.CustomerAgentSelectActivity
import com.moor.cc.options.mobileassistant.model.MAAgent
import com.moor.cc.options.mobileassistant.model.Option
import org.json.JSONObject
import java.io.Serializable

/**
 * Each selection is kept on a view: a tag group's tag holds the chosen key, and the agent field's
 * tag holds the chosen MAAgent. Submit reads these values back.
 */
class WebChatSearchActivity : BaseSimpleActivity() {
    /**
     * Holds the first nine queues when more than ten exist. subList returns a view backed by
     * queues, not a copy.
     */
    var newQueues: MutableList<Option>? = null

    /**
     * Fixed platform options, added once in initPlatformTag.
     */
    var platformDatas: MutableList<Option> = mutableListOf()

    /**
     * Filled from the channel dictionary response. Each option's key and name are both the entry's
     * "name" value.
     */
    var sources: MutableList<Option> = mutableListOf()

    /**
     * Filled from the queue dictionary: name from DisplayName, key from Exten. onActivityResult
     * also uses it to mark the queue picked in QueueSearchActivity.
     */
    var queues: MutableList<Option> = mutableListOf()

    /**
     * Query map rebuilt on every submit. It holds only the filters that have a value.
     */
    var datas = HashMap<String, Any>()

    /**
     * Key of the last queue chosen, either by the queue tag listener or by QueueSearchActivity. It
     * is sent only while the queue tag view has a non-null tag.
     */
    var toPeer: String = ""

    override fun setContentLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_web_chat_search
    }

    /**
     * initTag sets up the tag groups and starts the dictionary requests before the buttons are
     * wired.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        getToolbar<AppToolbar>().setTitleName("搜索").setLeftText("会话")
        initTag()
        // Reset clears the tag selections, the name and the agent. The agent's tag is set to null
        // so that submit skips the user filter.
        findViewById<Button>(R.id.webchat_search_reset).setOnClickListener {
            (findViewById<TagView>(R.id.webchat_queue_tagview)!!).clearSelcted()
            (findViewById<TagView>(R.id.webchat_search_source_tagview)!!).clearSelcted()
            (findViewById<TagView>(R.id.webchat_search_status_tagview)!!).clearSelcted()
            (findViewById<TagView>(R.id.webchat_platform_source_tagview)!!).clearSelcted()
            (findViewById<EditText>(R.id.webchat_search_name)!!).setText("")
            (findViewById<TextView>(R.id.webchat_search_agent)!!).setText("")
            (findViewById<TextView>(R.id.webchat_search_agent)!!).tag = null

        }
        findViewById<Button>(R.id.webchat_search_submit).setOnClickListener {
            // Cleared first so that a filter removed since the last submit is not sent again.
            datas.clear()

            // An empty name is left out of the query, not sent as "".
            if ((findViewById<EditText>(R.id.webchat_search_name)!!).text.toString() != "") {
                (datas.put("sName", (findViewById<EditText>(R.id.webchat_search_name)!!).text.toString()))
            }

            if ((findViewById<TagView>(R.id.webchat_platform_source_tagview)!!).tag != null) {
                (datas.put("platform", (findViewById<TagView>(R.id.webchat_platform_source_tagview)!!).tag.toString()))
            }

            if ((findViewById<TagView>(R.id.webchat_search_status_tagview)!!).tag != null) {
                (datas.put("status", (findViewById<TagView>(R.id.webchat_search_status_tagview)!!).tag.toString()))
            }

            if ((findViewById<TagView>(R.id.webchat_search_source_tagview)!!).tag != null) {
                (datas.put("seoSource", (findViewById<TagView>(R.id.webchat_search_source_tagview)!!).tag.toString()))
            }

            // The tag only decides whether the queue filter is included. The value itself comes
            // from toPeer.
            if ((findViewById<TagView>(R.id.webchat_queue_tagview)!!).tag != null) {
                (datas.put("toPeer", toPeer))

            }

            if ((findViewById<TextView>(R.id.webchat_search_agent)!!).tag != null) {
                // The tag holds the MAAgent stored in onActivityResult. Only its _id goes into the
                // query.
                val agent = (findViewById<TextView>(R.id.webchat_search_agent)!!).tag as MAAgent
                (datas.put("user", agent._id))
            }

            val dataIntent = Intent(this,WebChatSearchResultActivity::class.java)
            // HashMap is Serializable, so the whole map travels as a single extra. finish() then
            // closes the form, so it is not left behind the results screen.
            dataIntent.putExtra("querydata",datas as Serializable )
            startActivity(dataIntent)
            finish()
        }


        findViewById<RelativeLayout>(R.id.webchat_agent_rl).setOnClickListener {
            val intent = Intent(this@WebChatSearchActivity, CustomerAgentSelectActivity::class.java)
            // This request code must match the agent branch in onActivityResult.
            startActivityForResult(intent, 8738)
        }
    }

    private fun initTag() {
        initStatusTag()//1.状态标签
        initSearchSourceTag()//2. 消息来源标签
        initPlatformTag()
        initPeerTag()
    }

    private fun initPeerTag() {
        // A failed call leaves queues empty, and the queue group is never filled.
        HttpManager.getInstance().webchat_getMailQueuesDic(user._id,object :ResponseListener{
            override fun onFailed() {
            }

            // Only a response with success=true adds options. Message 18 then makes the handler
            // call setPeerTag.
            override fun onSuccess(responseStr: String?) {
                val jsonObject = JSONObject(responseStr)
                if(jsonObject.getBoolean("success")){
                    val datas = jsonObject.getJSONArray("data")
                    for (i in 0 until datas.length()){
                        val jb = datas.getJSONObject(i)
                        val option = Option()
                        option.name = jb.getString("DisplayName")
                        option.key = jb.getString("Exten")
                        queues.add(option)
                    }
                    handler.sendEmptyMessage(18)
                }

            }


        })
        (findViewById<TagView>(R.id.webchat_queue_tagview)!!).setOnSelectedChangeListener(object : TagView.OnSelectedChangeListener {
            override fun getTagList(options: MutableList<Option>?) {
                // Only the first element of the list passed in is checked. If it is selected, its
                // key becomes the view's tag and toPeer. Otherwise only the tag is cleared, and
                // toPeer keeps its old value.
                if(options!![0].isSelected){
                    findViewById<TagView>(R.id.webchat_queue_tagview).tag = options!![0].key
                    toPeer = options!![0].key

                }else{
                    findViewById<TagView>(R.id.webchat_queue_tagview).tag = null
                }
            }

        })
    }

    /**
     * The options are added in the order pc, wap, sdk, weixin, weibo, wxmini, because weibo is
     * added before wxmini.
     */
    private fun initPlatformTag() {
        val statusData5 = Option()
        statusData5.name = "网站咨询"
        statusData5.key = "pc"
        platformDatas.add(statusData5)
        val statusData1 = Option()
        statusData1.name = "wap咨询"
        statusData1.key = "wap"
        platformDatas.add(statusData1)
        val statusData2 = Option()
        statusData2.name = "app咨询"
        statusData2.key = "sdk"
        platformDatas.add(statusData2)
        val statusData3 = Option()
        statusData3.name = "微信咨询"
        statusData3.key = "weixin"
        platformDatas.add(statusData3)
        val statusData6 = Option()
        statusData6.name = "微博咨询"
        statusData6.key = "weibo"
        val statusData4 = Option()
        statusData4.name = "小程序咨询"
        statusData4.key = "wxmini"
        platformDatas.add(statusData6)
        platformDatas.add(statusData4)
        (findViewById<TagView>(R.id.webchat_platform_source_tagview)!!).initTagView(platformDatas, 0)
        (findViewById<TagView>(R.id.webchat_platform_source_tagview)!!).setOnSelectedChangeListener(object : TagView.OnSelectedChangeListener {
            override fun getTagList(options: MutableList<Option>?) {
                if(options!![0].isSelected){
                    // The selected key is stored as the view's tag, and submit sends it as
                    // "platform".
                    findViewById<TagView>(R.id.webchat_platform_source_tagview).tag = options!![0].key
                }else{
                    findViewById<TagView>(R.id.webchat_platform_source_tagview).tag = null
                }
            }

        })
    }

    /**
     * sources is passed to the view at setup and passed again from the handler once the response
     * has filled it.
     */
    private fun initSearchSourceTag() {
        HttpManager.getInstance().webchat_getChannelDic(user._id,object :ResponseListener{
            override fun onFailed() {
            }

            override fun onSuccess(responseStr: String?) {
                val json = JSONObject(responseStr)
                if(json.getBoolean("success")){
                    val data = json.getJSONArray("data")
                    for(i in 0 until data.length()){
                        val jObject = data.getJSONObject(i)
                        // Only entries whose type is "webchatSeoSource" add options. Entries with
                        // no type, or with any other type, are skipped.
                        if(jObject.has("type")){
                            if("webchatSeoSource" == jObject.getString("type")){
                                val options = jObject.getJSONArray("options")
                                for (j in 0 until options.length()){
                                    val option = options.getJSONObject(j)
                                    val key = option.getString("name")
                                    val value = option.getString("name")

                                    val option1 = Option()
                                    option1.key = key
                                    option1.name = value
                                    sources.add(option1)
                                }
                            }
                        }
                    }
                    // Message 17 is sent even when no entry matched, which re-initializes the view
                    // with whatever sources holds.
                    handler.sendEmptyMessage(17)
                }

            }


        })
        (findViewById<TagView>(R.id.webchat_search_source_tagview)!!).initTagView(sources, 0)
        (findViewById<TagView>(R.id.webchat_search_source_tagview)!!).setOnSelectedChangeListener(object : TagView.OnSelectedChangeListener {
            override fun getTagList(options: MutableList<Option>?) {
                if(options!![0].isSelected){
                    findViewById<TagView>(R.id.webchat_search_source_tagview).tag = options!![0].key
                }else{
                    findViewById<TagView>(R.id.webchat_search_source_tagview).tag = null
                }
            }

        })
    }

    /**
     * The four status options are built fresh here. Submit sends the selected key as "status".
     */
    private fun initStatusTag() {
        val statusDatas: MutableList<Option> = mutableListOf()
        val statusData = Option()
        statusData.name = "待领取"
        statusData.key = "undeal"
        statusDatas.add(statusData)
        val statusData1 = Option()
        statusData1.name = "已领取"
        statusData1.key = "deal"
        statusDatas.add(statusData1)
        val statusData2 = Option()
        statusData2.name = "已关闭"
        statusData2.key = "finish"
        statusDatas.add(statusData2)
        val statusData3 = Option()
        statusData3.name = "已流转"
        statusData3.key = "changePeer"
        statusDatas.add(statusData3)
        (findViewById<TagView>(R.id.webchat_search_status_tagview)!!).initTagView(statusDatas, 0)

        (findViewById<TagView>(R.id.webchat_search_status_tagview)!!).setOnSelectedChangeListener(object : TagView.OnSelectedChangeListener {
            override fun getTagList(options: MutableList<Option>?) {
                if(options!![0].isSelected){
                    findViewById<TagView>(R.id.webchat_search_status_tagview).tag = options!![0].key
                }else{
                    findViewById<TagView>(R.id.webchat_search_status_tagview).tag = null
                }
            }

        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch matches a request code used in startActivityForResult in this class.
        when(requestCode){
            8738 ->{
                if(resultCode == Activity.RESULT_OK){
                    // The agent's display name is shown in the field, and the agent object is kept
                    // as the field's tag for submit.
                    val agent = data?.getSerializableExtra("agent") as MAAgent //选择人
                                        if(agent!=null){
                        (findViewById<TextView>(R.id.webchat_search_agent)).setText(agent.displayName)
                        (findViewById<TextView>(R.id.webchat_search_agent)).tag = agent
                    }
                }
            }
            21845 ->{
                if(resultCode == Activity.RESULT_OK){
                    try {
                        // Any exception here, such as a failed cast when no "queue" extra is
                        // present, is caught, and the result is ignored.
                        val option = data?.getSerializableExtra("queue")as Option//选择的分组
                        toPeer = option.key
                        (findViewById<TagView>(R.id.webchat_queue_tagview)!!).clearSelcted()
                        // Every queue is deselected first so that only the returned queue ends up
                        // selected.
                        for( o in queues){
                            o.setSelected(false)
                        }
                        findViewById<TagView>(R.id.webchat_queue_tagview)!!.tag = option.key
                        // Example: if the returned key matches queues[4], that option is selected
                        // and SelectedPosition becomes 4.
                        for(i in 0 until queues.size){
                            val queue = queues[i]
                            if(queue.key == toPeer){
                                queue.setSelected(true)
                                findViewById<TagView>(R.id.webchat_queue_tagview)!!.SelectedPosition = i
                            }
                        }
                        // Rebuilding the tag view shows the new selection state of queues.
                        setPeerTag()
                    }catch (e:Exception){

                    }


                }
            }
        }
    }



    // 17: sources loaded, 18: queues loaded
    var handler: Handler = object : Handler() {
        // The handler is created on the thread that constructs the activity, so these view updates
        // run there, whatever thread delivered the HTTP response.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when(msg?.what){
                17-> findViewById<TagView>(R.id.webchat_search_source_tagview).initTagView(sources,0)
                18-> setPeerTag()
            }
        }
    }


    private fun setPeerTag() {
        // Example: with 10 queues all are shown and "more" is hidden. With 12, only indices 0 to 8
        // (nine queues) are shown and "more" appears.
        if(queues.size<=10){
            findViewById<TextView>(R.id.queue_more).visibility = View.GONE
            findViewById<TagView>(R.id.webchat_queue_tagview).initTagView(queues,0)
        }else{
            newQueues = queues.subList(0, 9)
            findViewById<TagView>(R.id.webchat_queue_tagview).initTagView(newQueues,0)
            findViewById<TextView>(R.id.queue_more).visibility = View.VISIBLE
            // The current queue tag (or "" when none is set) and source "webchat" go to
            // QueueSearchActivity. Its pick comes back under request code 21845.
            findViewById<TextView>(R.id.queue_more).setOnClickListener {
                val intent = Intent(this, QueueSearchActivity::class.java)
                if ((findViewById<TagView>(R.id.webchat_queue_tagview)!!).tag != null) {
                    val tag = (findViewById<TagView>(R.id.webchat_queue_tagview)!!).tag
                    intent.putExtra("queue",tag as String)
                } else {
                    intent.putExtra("queue","")
                }
                intent.putExtra("source","webchat")
                startActivityForResult(intent, 21845)
            }
        }
    }
}
