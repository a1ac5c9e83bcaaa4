/*
 * Binds one notification record to a swipeable list row: setData picks an icon, title and body
 * text from the record's type and content codes, toggles an unread marker, and wires the row and
 * its delete view to two owner callbacks. The creator passes a ViewBinderHelper at construction
 * and must register both listeners before the user taps, because the click handlers call them
 * directly with the row's current data position.
 */
package com.moor.cc.options.notification.ViewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.model.NotificationItem;
import com.moor.cc.common.views.newEasyrecyclerview.adapter.BaseViewHolder;
import com.moor.cc.common.views.swipereveallayout.SwipeRevealLayout;
import com.moor.cc.common.views.swipereveallayout.ViewBinderHelper;

public class NotificationItemViewHolder extends BaseViewHolder<NotificationItem> {
    private TextView title;
    private TextView content;
    private TextView time;
    private ImageView icon;
    private ImageView isRead;
    private TextView delete;
    private RelativeLayout mRelativeLayout;
    private SwipeRevealLayout mSwipeRevealLayout;
    ViewBinderHelper mBind;
    OnDeleteItemListen listen;
    OnClickItemListen clickListen;

    public NotificationItemViewHolder(ViewGroup parent, ViewBinderHelper mBind) {
        super(parent, R.layout.notification_item);
        this.title = $(R.id.notification_item_tv_name);
        this.content = $(R.id.notification_item_tv_content);
        this.time = $(R.id.notification_item_tv_time);
        this.icon = $(R.id.notification_item_iv);
        this.isRead = $(R.id.notification_isread);
        this.delete = $(R.id.notification_item_delete);
        this.mRelativeLayout=$(R.id.notifi_re);
        this.mSwipeRevealLayout=$(R.id.swipe_layout_1);
        this.mBind=mBind;
    }

    @Override
    public void setData(final NotificationItem item) {
        // Registers the reused swipe layout with the helper under this item's id before its open
        // state is checked below.
        mBind.bind(mSwipeRevealLayout, item._id);
        // A recycled row can still be swiped open from its previous item, so it is shut here and
        // the newly bound item does not appear open.
        if(mSwipeRevealLayout.isOpened()){
            mSwipeRevealLayout.close(false);
        }
        // For "business" items the title always comes from getTitlename and only the body varies:
        // three known content codes map to fixed messages, and any other code falls back to the
        // generic "click to view details" text.
        if (item.getStype().equals("business")) {//工单
            icon.setImageResource(R.drawable.notification_bus);
            if(item.getContent().equals("busDynamic")){
                title.setText(item.getTitlename());
                content.setText("您关注的工单有新的动态，请注意查看。");
            }
            else if(item.getContent().equals("addBusDynamic")){
                title.setText(item.getTitlename());
                content.setText("您被添加为工单关注人，请注意查看。");
            }
            else if(item.getContent().equals("removeBusDynamic")){
                title.setText(item.getTitlename());
                content.setText("您被移除工单关注人，请注意查看。");
            }
            else {
                title.setText(item.getTitlename());
                content.setText("点击查看详情");
            }

        } else if (item.getStype().equals("announcement")) {//公告
            icon.setImageResource(R.drawable.nitification_sys);
            title.setText("系统通知");
            content.setText(item.titlename);
        } else {
            icon.setImageResource(R.drawable.nitification_sys);
            title.setText("系统通知");
            content.setText("点击查看详情");
        }
        // Both branches are needed because the view is reused, so an earlier unread item's marker
        // would otherwise stay visible.
        if (item.getRead()) {
            isRead.setVisibility(View.GONE);
        } else {
            isRead.setVisibility(View.VISIBLE);
        }

        time.setText(item.createTime);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not at bind time, so it reflects where the row
                // sits when tapped; the id comes from the item captured during binding.
                listen.setRemove(item._id,getDataPosition());
            }
        });
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListen.setClick(getDataPosition());
            }
        });

    }
    public void setOnDeleteItemListen(OnDeleteItemListen listen){
        this.listen = listen;
    }
    public void setOnClickItemListen(OnClickItemListen clickListen){
         this.clickListen=clickListen;
    }

    public interface OnDeleteItemListen{
        void setRemove(String itemid, int pos);
    }

    public interface  OnClickItemListen{
        void setClick(int pos);
    }

}
