/*
 * Fills a ListView with every web chat session. Each row shows the customer name, a short time,
 * the handling agent's display name, a status tag and a platform icon. Inflated rows are reused,
 * and a ViewHolder kept in the view tag saves repeated findViewById lookups. setStatus picks the
 * tag's text and colours from the session status, and for "deal" it also checks whether the
 * logged-in user is the invited one. The platform string picks the icon family, and the "off"
 * variant is used when the customer is offline or the session is finished.
 */
package com.moor.cc.options.ma.webchat.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.TimeUtil;
import com.moor.cc.options.ma.webchat.model.AllWebchatData;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.List;

public class WebChatAllListAdapter extends BaseAdapter{

	private List<AllWebchatData> datas;
	private User user;
	private Context context;

	/**
	 * This constructor leaves datas, context and user null. Only the two-argument constructor sets
	 * them.
	 */
	public WebChatAllListAdapter() {
	}
	/**
	 * Holds the caller's list itself, not a copy, so rows change when that list is edited and the
	 * adapter is notified. The current user is read once here and later compared with invitedUser.
	 */
	public WebChatAllListAdapter(Context context, List<AllWebchatData> datas){
		this.context = context;
		this.datas = datas;
		this.user = UserDao.getInstance().getUser();
	}
	
	@Override
	public int getCount() {
		return  datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The row is inflated without a parent. The holder goes in the tag so that a recycled
			// convertView can skip the lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.webcall_all_listview_item, null);
			viewHolder.tv_sName = (TextView) convertView.findViewById(R.id.webchat_listview_item_tv_name);
			viewHolder.webchat_listview_item_tv_time = (TextView) convertView.findViewById(R.id.webchat_listview_item_tv_time);
			viewHolder.webchat_listview_item_tv_content = (TextView) convertView.findViewById(R.id.webchat_listview_item_tv_content);
			viewHolder.webchat_listview_item_tv_status = (TextView) convertView.findViewById(R.id.webchat_listview_item_tv_status);
			viewHolder.webchat_listview_item_iv_type = (ImageView) convertView.findViewById(R.id.webchat_listview_item_iv_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AllWebchatData mAllWebchatData = datas.get(position);
		if (viewHolder != null) {
			viewHolder.tv_sName.setText(NullUtil.checkNull(mAllWebchatData.sName));
			viewHolder.webchat_listview_item_tv_time.setText(TimeUtil.getShortTime(NullUtil.checkNull(mAllWebchatData.createTime)));
			// 设置各种状态
			setStatus(viewHolder.webchat_listview_item_tv_status,NullUtil.checkNull(mAllWebchatData.status) ,
					NullUtil.checkNull(user._id),NullUtil.checkNull(mAllWebchatData.invitedUser) );

			// The agent's name is looked up in MobileAssitantCache by the session's user field.
			// When the agent is missing, the text is cleared so that a recycled row does not show
			// the previous row's name.
			MAAgent agent = MobileAssitantCache.getInstance().getAgentById(NullUtil.checkNull(mAllWebchatData.user));
			if (agent != null)
				viewHolder.webchat_listview_item_tv_content.setText(NullUtil.checkNull(agent.displayName));
			else
				viewHolder.webchat_listview_item_tv_content.setText("");
			//设置素材
				if ("sdk".equals(NullUtil.checkNull(mAllWebchatData.platform))){
					viewHolder.webchat_listview_item_iv_type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.webchat_wap_on));
					if ("offline".equals(NullUtil.checkNull(mAllWebchatData.userStatus) ) || "finish".equals(mAllWebchatData.status) ){
						viewHolder.webchat_listview_item_iv_type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.webchat_wap_off));

					}
				}else if ("pc".equals(NullUtil.checkNull(mAllWebchatData.platform))){
					viewHolder.webchat_listview_item_iv_type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.webchat_pc_on));
					if ("offline".equals(NullUtil.checkNull(mAllWebchatData.userStatus) ) || "finish".equals(mAllWebchatData.status)){
						viewHolder.webchat_listview_item_iv_type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.webchat_pc_off));
					}
				}else if ("wap".equals(NullUtil.checkNull(mAllWebchatData.platform))){
					viewHolder.webchat_listview_item_iv_type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.webchat_apps_on));
					if ("offline".equals(NullUtil.checkNull(mAllWebchatData.userStatus) ) || "finish".equals(mAllWebchatData.status)){
						viewHolder.webchat_listview_item_iv_type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.webchat_apps_off));
					}
				}else if ("weixin".equals(NullUtil.checkNull(mAllWebchatData.platform))){
					viewHolder.webchat_listview_item_iv_type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.webchat_weixin_on));
					if ("offline".equals(NullUtil.checkNull(mAllWebchatData.userStatus) ) || "finish".equals(mAllWebchatData.status)){
						viewHolder.webchat_listview_item_iv_type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.webchat_weixin_off));
					}
				}else if ("weibo".equals(NullUtil.checkNull(mAllWebchatData.platform))){
					viewHolder.webchat_listview_item_iv_type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.webchat_weibo_on));
					if ("offline".equals(NullUtil.checkNull(mAllWebchatData.userStatus) ) || "finish".equals(mAllWebchatData.status)){
						viewHolder.webchat_listview_item_iv_type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.webchat_weibo_off));
					}
				}else if ("wxmini".equals(NullUtil.checkNull(mAllWebchatData.platform))){
					viewHolder.webchat_listview_item_iv_type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.webchat_wxapp_on));
					if ("offline".equals(NullUtil.checkNull(mAllWebchatData.userStatus) ) || "finish".equals(mAllWebchatData.status)){
						viewHolder.webchat_listview_item_iv_type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.webchat_wxapp_off));
					}
				}


		}
		return convertView;
	
	}
	/**
	 * Holds the five child views of one inflated row, found once when the row is created.
	 */
	static class ViewHolder {
		TextView tv_sName;
		TextView webchat_listview_item_tv_time,webchat_listview_item_tv_content,
				webchat_listview_item_tv_status;
		ImageView webchat_listview_item_iv_type;
	}

	/**
	 * Sets the tag's text, background and text colour for six status values. "deal" splits into
	 * two cases, and the other statuses map one to one.
	 */
	private String setStatus(TextView mTextView, String status, String id,String invitedUser) {

		if ("deal".equals(status)) {
			// id and invitedUser both come through NullUtil.checkNull from getView. For example,
			// an id equal to invitedUser gives the blue "invited" tag, and any other pair gives
			// the green "claimed" tag.
			if (id.equals(invitedUser)) {
				mTextView.setText("被邀请");
				mTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.customer_blue_tag_bg));
				mTextView.setTextColor(ContextCompat.getColor(context,R.color.font_blue_tag));
			} else {
				mTextView.setText("已领取");
				mTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.customer_green_tag_bg));
				mTextView.setTextColor(ContextCompat.getColor(context,R.color.font_green_tag));
			}
		} else if ("finish".equals(status)) {
			mTextView.setText("已关闭");
			mTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.customer_gray_tag_bg));
			mTextView.setTextColor(ContextCompat.getColor(context,R.color.font_gray_tag));
		} else if ("undeal".equals(status)) {
			mTextView.setText("待领取");
			mTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.customer_orange_tag_bg));
			mTextView.setTextColor(ContextCompat.getColor(context,R.color.font_orange_tag));
		} else if ("robot".equals(status)) {
			mTextView.setText("robot");
			mTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.customer_gray_tag_bg));
			mTextView.setTextColor(ContextCompat.getColor(context,R.color.font_gray_tag));
		} else if ("changePeer".equals(status)) {
			mTextView.setText("已流转");
			mTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.customer_blue_tag_bg));
			mTextView.setTextColor(ContextCompat.getColor(context,R.color.font_blue_tag));
		} else if ("inviting".equals(status)) {
				mTextView.setText("邀请中");
			mTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.customer_orange_tag_bg));
			mTextView.setTextColor(ContextCompat.getColor(context,R.color.font_orange_tag));
			}
		return "";
	}
}
