/*
 * Reads the caller's id and name from the launch intent, shows the name and wires two buttons.
 * Accept closes the screen at once. Refuse sends the logged-in user's id and the video id to the
 * service, then closes the screen when the reply arrives, whether the request succeeded or failed.
 */
package com.moor.cc.options.chat.video;

import android.os.Bundle;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.options.base.BaseActivity;

/**
 * A visitor's video invitation: shows who calls; refusing tells the service. The video engine
 * itself is not part of this app, so answering only closes the invitation.
 */
public class InComingVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's setContentView adds the shared toolbar when the layout has none, but a
        // toolbar added that way stays hidden because this screen never calls getToolbar.
        setContentView(R.layout.activity_incoming_video);
        final String videoId = NullUtil.checkNull(getIntent().getStringExtra("m7_video_id"));
        ((TextView) findViewById(R.id.video_tv_name)).setText(
                NullUtil.checkNull(getIntent().getStringExtra("m7_video_name")));
        findViewById(R.id.video_btn_accept).setOnClickListener(v -> finish());
        findViewById(R.id.video_btn_refuse).setOnClickListener(v ->
                HttpManager.getInstance().webchat_refuseVideo(UserDao.getInstance().getUser()._id, videoId,
                        new ResponseListener() {
                            @Override
                            public void onSuccess(String responseStr) {
                                finish();
                            }

                            @Override
                            public void onFailed() {
                                finish();
                            }
                        }));
    }
}
