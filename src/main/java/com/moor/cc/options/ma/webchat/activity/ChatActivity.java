/*
 * The screen for one web-chat session, given by the chatId, status, user and custName extras.
 * Messages are fetched over HTTP into WebChatMessageDao and always shown from the DAO, sorted by
 * time. The same path runs for sends and for NewMsgReceived events. status and owner decide
 * whether the reply box or the claim button shows, and a successful claim rewrites both. The
 * session info load fills a three-tab pager and enables the detail screen. Quick replies come back
 * through onActivityResult and are sent at once or placed in the box.
 */
package com.moor.cc.options.ma.webchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.NewMessageDao;
import com.moor.cc.common.db.dao.WebChatMessageDao;
import com.moor.cc.common.event.NewMsgReceived;
import com.moor.cc.common.event.WebChatBindCustomer;
import com.moor.cc.common.event.WebChatListLocalRefresh;
import com.moor.cc.common.event.WebChatListRefresh;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.option.chat.activity.QuickReplyActivity;
import com.moor.cc.option.chat.activity.WebChatDetailActivity;
import com.moor.cc.option.chat.fragment.WebChatBaseInfoFragment;
import com.moor.cc.option.chat.fragment.WebChatNoteFragment;
import com.moor.cc.option.chat.fragment.WebChatRecodeFragment;
import com.moor.cc.option.customer.customer.adapter.VPAdapter;
import com.moor.cc.options.ma.webchat.adapter.ChatAdapter;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;
import com.moor.cc.options.ma.webchat.model.WebChatSessionInfo;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action1;

/**
 * One chat session: its messages (kept in WebChatMessageDao, where the TCP-triggered fetch also
 * puts new ones), the reply box with quick replies, claiming an unclaimed session, the session
 * information and locating the visitor's customer record.
 */
public class ChatActivity extends BaseSimpleActivity {

    /**
     * This is the request code for QuickReplyActivity, checked in onActivityResult.
     */
    public static final int REQUEST_QUICK_REPLY = 0x31;

    private String chatId;
    /**
     * "deal" and "undeal" are the values showState tests. A claim sets this to "deal".
     */
    private String status;
    /**
     * This is the id of the agent handling the session. showState compares it with user._id.
     */
    private String owner;
    /**
     * This stays null until loadInfo succeeds, and the detail button refuses to open while it is
     * null.
     */
    private WebChatSessionInfo info;
    /**
     * The adapter holds this list, so showMessages refills it in place.
     */
    private final List<WebChatMessage> messages = new ArrayList<>();
    private ChatAdapter adapter;
    private ListView chatList;
    private EditText input;
    private Button claimButton;
    private ViewPager infoPager;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_chat;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        Intent intent = getIntent();
        chatId = intent.getStringExtra("chatId");
        status = intent.getStringExtra("status");
        owner = intent.getStringExtra("user");
        getToolbar().setTitleName(intent.getStringExtra("custName"));

        chatList = (ListView) findViewById(R.id.chat_lv);
        adapter = new ChatAdapter(this, messages);
        chatList.setAdapter(adapter);
        input = (EditText) findViewById(R.id.chat_et_input);
        claimButton = (Button) findViewById(R.id.chat_btn_claim);
        infoPager = (ViewPager) findViewById(R.id.chat_info_vp);
        // This must run after claimButton is found, since it sets its visibility.
        showState();

        findViewById(R.id.chat_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(input.getText().toString().trim(), true);
            }
        });
        findViewById(R.id.chat_btn_quick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ChatActivity.this, QuickReplyActivity.class), REQUEST_QUICK_REPLY);
            }
        });
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claim();
            }
        });
        findViewById(R.id.chat_btn_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This shows or hides the info pager. It is empty until loadInfo has set its
                // adapter.
                infoPager.setVisibility(infoPager.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.chat_btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    ToastUtils.showShort("会话信息未加载");
                    return;
                }
                startActivity(new Intent(ChatActivity.this, WebChatDetailActivity.class)
                        .putExtra(WebChatDetailActivity.INTENT_WEBCHAT_SESSION_INFO, info));
            }
        });
        findViewById(R.id.chat_btn_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatActivity.this, WebchatCustomerSearchActivity.class).putExtra("chatId", chatId));
            }
        });

        addSubscribe(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // NewMsgReceived is not checked against chatId, so any new message reloads this
                // session from the DAO and marks it read.
                if (o instanceof NewMsgReceived) {
                    showMessages();
                    markRead();
                } else if (o instanceof WebChatBindCustomer && chatId != null
                        && chatId.equals(((WebChatBindCustomer) o).chatId)) {
                    // Only a customer bound to this session renames the title.
                    getToolbar().setTitleName(((WebChatBindCustomer) o).customer.custName);
                }
            }
        }));

        // The two loads are asynchronous. markRead runs at once, without waiting for them.
        loadMessages();
        loadInfo();
        markRead();
    }

    /**
     * Replying needs the session to be claimed by this agent; an unclaimed one offers the claim
     * button instead.
     */
    private void showState() {
        // For example, status "deal" with another agent as owner hides both the claim button and
        // the reply box. Any status other than "deal" or "undeal" also hides both.
        boolean mine = "deal".equals(status) && user._id.equals(owner);
        claimButton.setVisibility("undeal".equals(status) ? View.VISIBLE : View.GONE);
        findViewById(R.id.chat_ll_input).setVisibility(mine ? View.VISIBLE : View.GONE);
    }

    private void markRead() {
        // This clears the unread count for this session. The list screen is then told to redraw
        // from local data, without a network fetch.
        NewMessageDao.getInstance().updateUnReadCount(chatId);
        RxBus.getInstance().send(new WebChatListLocalRefresh());
    }

    private void loadMessages() {
        HttpManager.getInstance().webchat_getChatMessages(user._id, chatId, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                // The fetched messages are stored only on success. Either way the screen then
                // draws what the DAO holds, so a failed fetch still shows earlier messages.
                if (HttpParser.getSucceed(responseStr)) {
                    WebChatMessageDao.getInstance().insertGetMsgsToDao(HttpParser.getWebChatNewMessages(responseStr));
                }
                showMessages();
            }

            @Override
            public void onFailed() {
                showMessages();
            }
        });
    }

    private void showMessages() {
        // Messages are read back from the DAO rather than from the response, so fetched, sent and
        // pushed messages all come through one path.
        List<WebChatMessage> stored = WebChatMessageDao.getInstance().getFirstMessagelist(chatId);
        messages.clear();
        messages.addAll(stored);
        Collections.sort(messages, new Comparator<WebChatMessage>() {
            @Override
            public int compare(WebChatMessage a, WebChatMessage b) {
                // The sort is ascending by when, so the newest message is last, where setSelection
                // scrolls to.
                return Long.compare(a.when, b.when);
            }
        });
        adapter.notifyDataSetChanged();
        chatList.setSelection(messages.size() - 1);
    }

    private void loadInfo() {
        HttpManager.getInstance().webchat_getWebchatSessionInfo(user._id, chatId, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                // Without this check a late reply could set up fragments on a finishing screen.
                // Failures are silent, and the info simply stays unavailable.
                if (!HttpParser.getSucceed(responseStr) || isFinishing()) {
                    return;
                }
                info = MobileAssitantParser.getWebChatSessionInfo(responseStr);
                // The fragment order must match the three tab titles below.
                List<Fragment> fragments = Arrays.<Fragment>asList(WebChatBaseInfoFragment.Companion.getInstance(info),
                        WebChatNoteFragment.Companion.getInstance(info), WebChatRecodeFragment.Companion.getInstance(info));
                infoPager.setAdapter(new VPAdapter(getSupportFragmentManager(), fragments,
                        Arrays.asList("基本信息", "备注", "记录")));
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void send(String content, final boolean fromInput) {
        // Empty content is dropped without a request. Input is already trimmed, so whitespace-only
        // text counts as empty.
        if ("".equals(content)) {
            return;
        }
        HttpManager.getInstance().webchat_sendMsg(user._id, chatId, content, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                if (!HttpParser.getSucceed(responseStr)) {
                    ToastUtils.showShort("发送失败");
                    return;
                }
                // The box is cleared only after the server accepts the message, so a failed send
                // keeps the text for retrying. Quick replies never touch the box.
                if (fromInput) {
                    input.setText("");
                }
                // The response's messages go through the DAO so the sent message appears in the
                // normal sorted list.
                WebChatMessageDao.getInstance().insertGetMsgsToDao(HttpParser.getWebChatNewMessages(responseStr));
                showMessages();
            }

            @Override
            public void onFailed() {
                ToastUtils.showShort("发送失败");
            }
        });
    }

    private void claim() {
        HttpManager.getInstance().webchat_claimWebchatSession(user._id, chatId, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                // On success the state is updated locally instead of refetched. showState then
                // swaps the claim button for the reply box, and WebChatListRefresh tells the list
                // screen to reload.
                if (HttpParser.getSucceed(responseStr)) {
                    status = "deal";
                    owner = user._id;
                    showState();
                    ToastUtils.showShort("领取成功");
                    RxBus.getInstance().send(new WebChatListRefresh());
                } else {
                    ToastUtils.showShort("领取失败");
                }
            }

            @Override
            public void onFailed() {
                ToastUtils.showShort("领取失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_QUICK_REPLY && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra("content");
            // With isSend the reply goes straight out and the box is left as is. Otherwise it
            // replaces the box's text, and the cursor moves to its end for editing.
            if (data.getBooleanExtra("isSend", false)) {
                send(content, false);
            } else {
                input.setText(content);
                input.setSelection(input.getText().length());
            }
        }
    }
}
