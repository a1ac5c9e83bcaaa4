/*
 * Shows the paged results of a web-chat session search whose query arrives in the intent, and
 * opens a chat screen for a tapped row. initActivity reads the "querydata" map, shows a loading
 * dialog and calls loadListData for page 1. Pulling down reloads page 1; pulling up calls
 * loadListMoreData for the next page. Both loaders share the datas map and the page counter:
 * loadListData replaces the list and resets page to 2, while loadListMoreData sends the current
 * page and appends to the list. A page with fewer than 10 items counts as the last one, so pull-up
 * is switched off and a footer is added, and the next full reload removes that footer again.
 */
package com.moor.cc.option.chat.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import com.moor.cc.R
import com.moor.cc.common.base.BaseSimpleActivity
import com.moor.cc.common.dialog.LoadingDialog
import com.moor.cc.common.http.HttpManager
import com.moor.cc.common.http.HttpParser
import com.moor.cc.common.http.ResponseListener
import com.moor.cc.common.utils.Loger
import com.moor.cc.common.utils.NullUtil
import com.moor.cc.common.utils.PullToRefreshListViewUtil
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView
import com.moor.cc.options.ma.webchat.activity.ChatActivity
import com.moor.cc.options.ma.webchat.adapter.WebChatAllListAdapter
import com.moor.cc.options.ma.webchat.model.AllWebchatData
import com.moor.cc.options.mobileassistant.MobileAssitantParser

class WebChatSearchResultActivity : BaseSimpleActivity() {
    /**
     * Backs the adapter. Each reload replaces it and loadListMoreData appends to it, so it is null
     * until the first successful load and appends made before then do nothing.
     */
    var webchatDatas: MutableList<AllWebchatData>? = null
    var mAdapter: WebChatAllListAdapter? = null
    var mLoadingDialog: LoadingDialog? = null
    /**
     * Query sent with every request. initActivity replaces it with the intent's map, both loaders
     * write "page" into it, and loadListData also sets "submenu".
     */
    var datas = HashMap<String, Any>()
    /**
     * Next page for loadListMoreData to ask for. It starts at 2 because loadListData always
     * fetches page 1.
     */
    var page = 2

    override fun setContentLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_web_chat_search_result
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        mLoadingDialog = LoadingDialog()
        // The footer is inflated once here because the loaders add and remove this same instance
        // to mark the end of the results.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer, null)
        // Without a query map no request is sent at start, and the list shows its empty view until
        // the user pulls.
        if (intent.getSerializableExtra("querydata") != null) {
            mLoadingDialog!!.show(supportFragmentManager, "")
            datas = intent.getSerializableExtra("querydata") as HashMap<String, Any>
            loadListData()
        }
        // BOTH turns on pull-down reloading and pull-up paging.
        findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).mode = PullToRefreshBase.Mode.BOTH
        PullToRefreshListViewUtil.setEmptyView(this, findViewById(R.id.webchat_search_result_lv), R.drawable.webchat_empty, "暂无会话")
        findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                val list = findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv)
                // Turns pull-up back on, since a short page may have set the mode to
                // PULL_FROM_START.
                list.mode = PullToRefreshBase.Mode.BOTH
                loadListData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                loadListMoreData()
            }

        })
    }


    var footerView: View? = null

    private fun loadListMoreData() {
        // For example, after the first load page is 2; if page 2 returns 10 items, page becomes 3,
        // but if it returns 7 items, paging ends and page is not increased.
        datas["page"] = page
        HttpManager.getInstance().webchat_queryWebchatSession(user._id, datas, object : ResponseListener {
            override fun onSuccess(responseStr: String?) {
                if (HttpParser.getSucceed(responseStr)) {
                    Loger.aTag("更多会话：",responseStr)
                    val wd = MobileAssitantParser.getAllWebChatData(responseStr)
                    // a page shorter than 10 items is the last one
                    if (wd!!.size < 10) {
                        webchatDatas?.addAll(wd)
                        mAdapter?.notifyDataSetChanged()
                        findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).onRefreshComplete()
                        // With PULL_FROM_START no further pull-up requests are made until a
                        // pull-down reload sets BOTH again.
                        findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).mode = PullToRefreshBase.Mode.PULL_FROM_START
                        findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).refreshableView.addFooterView(footerView)
                    } else {
                        webchatDatas?.addAll(wd)
                        mAdapter?.notifyDataSetChanged()
                        findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).onRefreshComplete()
                        page++
                    }

                } else {
                    // On an unsuccessful response page stays the same, so the next pull-up asks
                    // for the same page again.
                    findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).onRefreshComplete()
                }
            }

            override fun onFailed() {
                findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).onRefreshComplete()
            }
        })
    }

    private fun loadListData() {
        datas["submenu"] = "webchat_all"
        datas["page"] = 1
        // Page-1 request used both for the first load and for pull-down reloads.
        HttpManager.getInstance().webchat_queryWebchatSession(user._id, datas, object : ResponseListener {
            override fun onSuccess(responseStr: String?) {
                mLoadingDialog!!.dismiss()
                findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).onRefreshComplete()
                Loger.aTag("全部会话：", responseStr)
                if (HttpParser.getSucceed(responseStr)) {
                    try {
                        webchatDatas = MobileAssitantParser.getAllWebChatData(responseStr)
                        // Removes any footer left by an earlier short result before deciding again
                        // below. Because the new adapter replaces the old list, pages appended
                        // earlier are dropped.
                        findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).refreshableView.removeFooterView(footerView)
                        mAdapter = WebChatAllListAdapter(this@WebChatSearchResultActivity, webchatDatas)
                        findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).setAdapter(mAdapter)
                        // Fewer than 10 results on the first page means there are no further pages
                        // to fetch.
                        if (webchatDatas!!.size < 10) {
                            findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).mode = PullToRefreshBase.Mode.PULL_FROM_START
                            findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).refreshableView.addFooterView(footerView)
                        }
                        // Reset so that the next pull-up asks for page 2 of the new result.
                        page = 2
                        // The row is read from the list's own adapter, so a click on the footer
                        // row gives no item and opens nothing.
                        findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).refreshableView
                                .onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                            val model = parent.adapter.getItem(position) as AllWebchatData? ?: return@OnItemClickListener
                            val mIntent = Intent(this@WebChatSearchResultActivity, ChatActivity::class.java)
                            // Both sessionId and chatId carry the session's _id.
                            mIntent.putExtra("sessionId", NullUtil.checkNull(model._id))
                            mIntent.putExtra("sid", NullUtil.checkNull(model.sid))
                            mIntent.putExtra("accessId", NullUtil.checkNull(model.accessId))
                            mIntent.putExtra("queueId", NullUtil.checkNull(model.toPeer))
                            mIntent.putExtra("chatId", NullUtil.checkNull(model._id))
                            mIntent.putExtra("platform", NullUtil.checkNull(model.platform))
                            mIntent.putExtra("custId", NullUtil.checkNull(model.custId))
                            mIntent.putExtra("custName", NullUtil.checkNull(model.sName))
                            mIntent.putExtra("invitedUser", NullUtil.checkNull(model.invitedUser))
                            // The only fixed extra; it marks that the chat was opened from the
                            // all-sessions list.
                            mIntent.putExtra("type", "webchatAll")
                            mIntent.putExtra("custStatus", NullUtil.checkNull(model.cust_status))
                            mIntent.putExtra("leavemsg", NullUtil.checkNull(model.leavemsg))
                            mIntent.putExtra("status", NullUtil.checkNull(model.status))
                            mIntent.putExtra("user", NullUtil.checkNull(model.user))
                            mIntent.putExtra("inviteUserStatus", NullUtil.checkNull(model.inviteUserStatus))
                            startActivity(mIntent)
                        }
                    } catch (e: Exception) {

                    }

                }
            }

            override fun onFailed() {
                // A failure only closes the dialog and the refresh indicator, so the current list
                // and page stay as they were.
                mLoadingDialog!!.dismiss()
                findViewById<PullToRefreshListView>(R.id.webchat_search_result_lv).onRefreshComplete()
            }
        })
    }


}
