/*
 * Displays a received video message in the chat list and plays it on request. buildChatView
 * inflates the row once and tags it with a WexinVideoViewHolder, which buildChattingData later
 * casts back to fill in the thumbnail and wire up the play button. A click plays message.filePath
 * if it is set. Otherwise it downloads message.message to external storage, saves the new path on
 * the message and through WebChatMessageDao, and then plays the file.
 */
package com.moor.cc.options.chat.chatrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.moor.cc.R;
import com.moor.cc.common.db.dao.WebChatMessageDao;
import com.moor.cc.common.http.FileDownLoadListener;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.common.utils.ImageUtils;
import com.moor.cc.common.utils.ToastUtil;
import com.moor.cc.common.utils.log.LogUtil;
import com.moor.cc.options.chat.holder.BaseHolder;
import com.moor.cc.options.chat.holder.WexinVideoViewHolder;
import com.moor.cc.options.ma.webchat.activity.PlayActivity;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

import java.io.File;
import java.util.UUID;

public class WexinVideoRxChatRow extends BaseChatRow {

	public WexinVideoRxChatRow(int mRowType) {
		super(mRowType);
	}

	@Override
	public boolean onCreateRowContextMenu(ContextMenu menu,View v,final WebChatMessage message) {
		return false;
	}

	@Override
	protected void buildChattingData(final Context context,
									 final BaseHolder baseHolder, final WebChatMessage detail,int position) {
		// Relies on buildChatView having tagged the row with a WexinVideoViewHolder; any other
		// holder type here throws ClassCastException.
		final WexinVideoViewHolder holder = (WexinVideoViewHolder) baseHolder;
		final WebChatMessage message=detail;
		if (message == null) {
			return;
		}

		// A null or empty thumbnail URL falls back to the default photo icon.
		if (message.thunmbnail!= null && !"".equals(message.thunmbnail)) {

			Glide.with(context).load(message.thunmbnail).asBitmap().into(new BitmapImageViewTarget(holder.getImageView()) {
				// Because super is not called, the raw thumbnail is never shown; only the
				// bubble-shaped bitmap built below is set on the image view.
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					Bitmap bitmap_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.chatfrom_bg_normal);
					final Bitmap newBitmap = ImageUtils.getRoundCornerImage(bitmap_bg, resource);
					holder.getImageView().setImageBitmap(newBitmap);
				}
			});
		} else {
			// 默认
			GlideUtils.displayNative(holder.getImageView(),R.drawable.icon_chat_photo);
		}

		// 播放 下载
		if (message.message != null && !"".equals(message.message)) {
			// filePath is read at click time, not at bind time, so once a download succeeds, later
			// clicks on this same listener play the local file.
			holder.getWeixin_play().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.d("message.message" + message.message);

					if (message.filePath != null && !"".equals(message.filePath)) { // 已有本地文件
						Intent intent = new Intent(context, PlayActivity.class);
						intent.putExtra("videourl", message.filePath);
						context.startActivity(intent);

					} else { // 没有
						// 下载
						holder.getWeixin_play().setVisibility(View.GONE);
						// The play button stays hidden during the download; both onSuccess and
						// onFailed restore it and hide the progress bar.
						holder.getProgressBar().setVisibility(View.VISIBLE);
						String dirStr = Environment.getExternalStorageDirectory() + File.separator
								+ "cc/downloadfile/";
						File dir = new File(dirStr);
						if (!dir.exists()) {
							dir.mkdirs();
						}

						// The random UUID gives every download attempt its own file name.
						final File file = new File(dir, "7moor_wexinvideo_" + UUID.randomUUID() + ".mp4");

						if (file.exists()) {
							file.delete();
						}


						// message.message serves as the download URL.
						HttpManager.getInstance().downloadFile(message.message, file, new FileDownLoadListener() {
							@Override
							public void onSuccess(File file) {
								holder.getProgressBar().setVisibility(View.GONE);
								holder.getWeixin_play().setVisibility(View.VISIBLE);
								String url = file.getAbsolutePath();
								message.filePath = url;
								WebChatMessageDao.getInstance().updateMsgToDao(message);// 下载完成后将文件路径存到数据库中
								Intent intent = new Intent(context, PlayActivity.class);
								intent.putExtra("videourl", url);
								context.startActivity(intent);
							}

							@Override
							public void onFailed() {
								ToastUtil.showToast(context, "视频下载失败！");

								holder.getProgressBar().setVisibility(View.GONE);
								holder.getWeixin_play().setVisibility(View.VISIBLE);
							}

							@Override
							public void onProgress(int progress) {
								holder.getProgressBar().setProgress(progress);
							}
						});

					}
				}
			});
		}

	}
	
	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// A recycled convertView is returned untouched and keeps the holder it was tagged with
		// when first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_row_weixin_video_rx, null);
			// Passing true marks the row as incoming, so the holder sets its type to 14.
			WexinVideoViewHolder baseHolder = (WexinVideoViewHolder) new WexinVideoViewHolder(mRowType).initBaseHolder(convertView,true);
			convertView.setTag(baseHolder);
		}
		return convertView;
	}
	
	@Override
	public int getChatViewType() {
		// The enum ordinal serves as this row's view type index.
		return ChatRowType.WEIXIN_VIDEO_ROW_RECEIVED.ordinal();
	}

}
