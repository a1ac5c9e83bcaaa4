/*
 * Holds the views of a card-style chat row: an image, a title, a name, content text and a
 * LinearLayout container. initBaseHolder runs the base setup, then looks up all five views from
 * the row view and returns the holder for chaining. Each getter returns its cached view and looks
 * it up again in baseView only while the field is still null.
 */
package com.moor.cc.options.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moor.cc.R;

/**
 * 名片信息布局 ViewHolder
 *
 */
public class CardInfoViewHolder extends  BaseHolder{
	
	/*以下是名片model的字段*/
	/**
	 * 图片
	 */
	private  ImageView icon;
	/**
	 * 标题
	 */
	private  TextView title;
	/**
	 * 名字
	 */
	private  TextView name;
	/**
	 * 内容
	 */
	private  TextView content;
	private   LinearLayout mLinearLayout;





	public CardInfoViewHolder(int mRowType) {
		super(mRowType);
	}

	/**
	 * isComingMsg is ignored, and unlike the video, revoke and connection holders, no type code is
	 * assigned here.
	 */
	public BaseHolder initBaseHolder(View baseView ,boolean isComingMsg){
		super.initBaseHolder(baseView);
		icon=(ImageView) baseView.findViewById(R.id.kf_chat_card_iv);
		title=(TextView) baseView.findViewById(R.id.kf_chat_card_title);
		name=(TextView) baseView.findViewById(R.id.kf_chat_card_name);
		content=(TextView) baseView.findViewById(R.id.kf_chat_card_content);
		mLinearLayout=(LinearLayout) baseView.findViewById(R.id.kf_chat_card_tv_lin);

		return this;		
	}

	public ImageView getIcon() {
		if (icon == null) {
			icon = (ImageView) baseView.findViewById(R.id.kf_chat_card_iv);
		}
		return icon;
	}

	public TextView getTitle() {
		if (title == null) {
			title = (TextView) baseView.findViewById(R.id.kf_chat_card_title);
		}
		return title;
	}

	public TextView getName() {
		if (name == null) {
			name = (TextView) baseView.findViewById(R.id.kf_chat_card_name);
		}
		return name;
	}

	public TextView getContent() {
		if (content == null) {
			content = (TextView) baseView.findViewById(R.id.kf_chat_card_content);
		}
		return content;
	}

	public LinearLayout getLinearLayout() {
		if (mLinearLayout == null) {
			mLinearLayout = (LinearLayout) baseView.findViewById(R.id.kf_chat_card_tv_lin);
		}
		return mLinearLayout;
	}
}
