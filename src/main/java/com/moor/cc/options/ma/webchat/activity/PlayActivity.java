/*
 * Shows a toolbar titled for video and plays the file at the path given in the "videourl" extra,
 * with standard playback controls; playback starts as soon as the screen is set up.
 */
package com.moor.cc.options.ma.webchat.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;

/**
 * Plays a downloaded chat video from the local path in "videourl".
 */
public class PlayActivity extends BaseSimpleActivity {

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_play;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("视频");
        VideoView videoView = (VideoView) findViewById(R.id.play_video_view);
        // The controller supplies the pause, seek and play buttons drawn over the video.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videourl"));
        videoView.start();
    }
}
