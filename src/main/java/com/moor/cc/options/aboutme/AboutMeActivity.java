/*
 * Supplies the about layout to the base screen, then fills it: it titles the toolbar, writes the
 * installed version after the prefix 版本 and makes the update row open the update screen.
 */
package com.moor.cc.options.aboutme;

import android.os.Bundle;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.utils.AppVersionUtils;
import com.moor.cc.options.update.UpdateActivity;

/** About: the app's name and installed version, and the way to the update check. */
public class AboutMeActivity extends BaseSimpleActivity {

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_about_me;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("关于软件");
        ((TextView) findViewById(R.id.about_tv_version)).setText("版本 " + AppVersionUtils.getNowVersion());
        // Only navigation happens here; no version check runs on this screen.
        findViewById(R.id.about_rl_update).setOnClickListener(v -> startTarget(UpdateActivity.class));
    }
}
