/*
 * Holds the thumbnail, play button and round progress bar of a video chat row. initBaseHolder runs
 * the base setup, finds the three views, and sets type to 14 only for incoming rows; outgoing rows
 * keep whatever type the base holder already has. Each getter returns its cached view and finds it
 * again in the row view while the field is null.
 */
package com.moor.cc.options.chat.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.moor.cc.R;
import com.moor.cc.common.views.ProgressBarWithNumber.RoundProgressBarWidthNumber;

public class WexinVideoViewHolder extends BaseHolder {
	private ImageView iv_content;
	private ImageButton weixin_play;

	private RoundProgressBarWidthNumber progressBar;

	public WexinVideoViewHolder(int type) {
		super(type);
	}

	public BaseHolder initBaseHolder(View baseView, boolean isComingMsg) {
		super.initBaseHolder(baseView);
		iv_content = (ImageView) baseView.findViewById(R.id.chat_content_iv);
		progressBar = (RoundProgressBarWidthNumber) baseView.findViewById(R.id.weixin_progressBar);
		weixin_play = (ImageButton) baseView.findViewById(R.id.weixin_play);
		// 接收的微信视频行类型
		if (isComingMsg) {
			type = 14;
		}
		return this;
	}

	public ImageView getImageView() {
		if (iv_content == null) {
			iv_content = (ImageView) getBaseView().findViewById(R.id.chat_content_iv);
		}
		return iv_content;
	}

	public RoundProgressBarWidthNumber getProgressBar() {
		if (progressBar == null) {
			progressBar = (RoundProgressBarWidthNumber) baseView.findViewById(R.id.weixin_progressBar);
		}
		return progressBar;
	}

	public ImageButton getWeixin_play() {
		if (weixin_play == null) {
			weixin_play = (ImageButton) baseView.findViewById(R.id.weixin_play);
		}
		return weixin_play;
	}
}
