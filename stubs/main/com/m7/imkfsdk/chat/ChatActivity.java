package com.m7.imkfsdk.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.moor.imkf.db.dao.InfoDao;
import com.moor.imkf.http.HttpManager;
import com.moor.imkf.http.HttpResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's chat screen (com.m7.imkfsdk.chat.ChatActivity, not served): the app's
 * user, as a customer of the service, sends texts to the peer named by the extra "PeerId" and sees
 * the conversation the service holds. Views are built in code (the SDK's layouts are not here).
 */
public class ChatActivity extends Activity {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String peerId;
    public EditText input;
    public Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        peerId = getIntent().getStringExtra("PeerId");
        if (peerId == null) {
            peerId = "";
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("在线客服");
        title.setTextSize(18);
        root.addView(title);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        send = new Button(this);
        send.setText("发送");
        bar.addView(send);
        root.addView(bar);
        setContentView(root);

        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.length() == 0) {
                return;
            }
            HttpManager.newMsgToServer(InfoDao.getInstance().getConnectionId(), peerId, text, new HttpResponseListener() {
                @Override
                public void onSuccess(String responseString) {
                    main.post(() -> {
                        input.setText("");
                        load();
                    });
                }

                @Override
                public void onFailed() {
                    main.post(() -> Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show());
                }
            });
        });
        load();
    }

    /** The conversation as the service holds it, one "name: text" line per message. */
    public List<String> getLines() {
        return lines;
    }

    private void load() {
        HttpManager.getMsgs(InfoDao.getInstance().getConnectionId(), peerId, new HttpResponseListener() {
            @Override
            public void onSuccess(String responseString) {
                final List<String> got = new ArrayList<>();
                try {
                    JSONArray a = new JSONObject(responseString).getJSONArray("Messages");
                    for (int i = 0; i < a.length(); i++) {
                        JSONObject m = a.getJSONObject(i);
                        got.add(m.optString("from") + ": " + m.optString("content"));
                    }
                } catch (Exception e) {
                    return;
                }
                main.post(() -> {
                    lines.clear();
                    lines.addAll(got);
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onFailed() {
            }
        });
    }
}
