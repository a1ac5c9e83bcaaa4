/*
 * Shows one notification in full. The static launcher packs the item into an Intent extra, and
 * onCreate reads it back to fill the title, time and HTML-rendered body under a fixed title bar.
 */
package com.moor.cc.options.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.model.NotificationItem;
import com.moor.cc.options.base.BaseActivity;

public class NotifiShowActivity extends BaseActivity {
    private ImageView titlebar_back;
    private TextView titlebar_name;
    private TextView title;
    private TextView time;
    private TextView content;
    private com.moor.cc.common.model.NotificationItem mItem;

    /**
     * Puts the item as a Serializable extra under the key "NotificationItem", the same key
     * onCreate reads, so both must change together.
     */
    public static void startActivity(Context mContext, NotificationItem each) {
        Intent start = new Intent(mContext, NotifiShowActivity.class);
        start.putExtra("NotificationItem", each);
        mContext.startActivity(start);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contentshowactivity);
        // Requires the extra put by startActivity, because mItem's fields are read right after
        // this line.
        mItem= (NotificationItem) getIntent().getSerializableExtra("NotificationItem");
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setText("系统通知");

        title = (TextView) findViewById(R.id.notifshow_title);
        time = (TextView) findViewById(R.id.notifshow_time);
        content = (TextView) findViewById(R.id.notifshow_content);
        title.setText(mItem.titlename);
        time.setText(mItem.getCreateTime());
        // Four tab characters indent the first line before the content is parsed as HTML, so the
        // body may carry markup such as links.
        String str = "\t\t\t\t" + mItem.getContent();
        content.setText(Html.fromHtml(str));
        // 响应点击事件的话必须设置以下属性
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
