/*
 * Binds each to-do chat session to a list row and opens ChatActivity for it on tap. getView
 * inflates the row layout once, keeps its views in a ViewHolder stored in the tag, and rebinds
 * them on reuse. The click listener is replaced on every bind, so it always carries the session at
 * the current position. The list passed in is kept as it is and returned by getDatas, so callers
 * that change it must call notifyDataSetChanged.
 */
package com.moor.cc.options.ma.webchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.TimeUtil;
import com.moor.cc.option.chat.util.WebChatUtil;
import com.moor.cc.options.ma.webchat.activity.ChatActivity;
import com.moor.cc.options.ma.webchat.model.WebchatData;

import java.util.List;

/**
 * Rows of the to-do sessions: visitor name, last message, its time, the unread count and the
 * platform icon. A tap opens the session's chat.
 */
public class WebChatTodoListAdapter extends BaseAdapter {

    private final Context context;
    private final List<WebchatData> datas;

    public WebChatTodoListAdapter(Context context, List<WebchatData> datas) {
        this.context = context;
        this.datas = datas;
    }

    public List<WebchatData> getDatas() {
        // Returns the same list the adapter draws from, not a copy; changes to it show after
        // notifyDataSetChanged.
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row brings its holder
        // along in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.webchat_todo_listview_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.webchat_todo_item_tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.webchat_todo_item_tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.webchat_todo_item_tv_content);
            holder.unread = (TextView) convertView.findViewById(R.id.webchat_todo_item_tv_unread);
            holder.platform = (ImageView) convertView.findViewById(R.id.webchat_todo_item_iv_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WebchatData data = datas.get(position);
        holder.name.setText(NullUtil.checkNull(data.sName));
        // A zero timestamp means there is no last message time, so the time is left blank instead
        // of formatted.
        holder.time.setText(data.lastTimeStamp == 0 ? "" : TimeUtil.getTime(data.lastTimeStamp));
        // Sessions whose status is "undeal" get the "[待领取] " prefix in front of the last message;
        // other statuses show the message alone.
        holder.content.setText("undeal".equals(data.status) ? "[待领取] " + NullUtil.checkNull(data.lastMessage)
                : NullUtil.checkNull(data.lastMessage));
        holder.unread.setText(String.valueOf(data.unReadCount));
        // Visibility is set on every bind, both ways, so a recycled row never keeps the badge of
        // another session; counts of zero or below hide it.
        holder.unread.setVisibility(data.unReadCount > 0 ? View.VISIBLE : View.GONE);
        holder.platform.setImageDrawable(WebChatUtil.getPlatForm(context, data.platform));
        // A new listener is set on each bind because a recycled row would otherwise open the
        // session it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                // Both "sessionId" and "chatId" carry the session's _id, "queueId" carries toPeer,
                // and every value passes through NullUtil.checkNull; "type" marks the chat as
                // opened from the to-do list.
                intent.putExtra("sessionId", NullUtil.checkNull(data._id))
                        .putExtra("sid", NullUtil.checkNull(data.sid))
                        .putExtra("accessId", NullUtil.checkNull(data.accessId))
                        .putExtra("queueId", NullUtil.checkNull(data.toPeer))
                        .putExtra("chatId", NullUtil.checkNull(data._id))
                        .putExtra("platform", NullUtil.checkNull(data.platform))
                        .putExtra("custId", NullUtil.checkNull(data.custId))
                        .putExtra("custName", NullUtil.checkNull(data.sName))
                        .putExtra("invitedUser", NullUtil.checkNull(data.invitedUser))
                        .putExtra("type", "webchatTodo")
                        .putExtra("custStatus", NullUtil.checkNull(data.cust_status))
                        .putExtra("leavemsg", NullUtil.checkNull(data.leavemsg))
                        .putExtra("status", NullUtil.checkNull(data.status))
                        .putExtra("user", NullUtil.checkNull(data.user));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation, so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView name, time, content, unread;
        ImageView platform;
    }
}
