/*
 * Screen whose buttons send web-chat requests for the logged-in user through the shared
 * HttpManager singleton. The user is read from UserDao once, when the activity object is created,
 * and its _id goes into every request. One button fetches pending invitations, and two others set
 * the auto-claim session status to "open" or "close" through the same call.
 */
package com.moor.cc.options.mobileassistant.webchat;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.utils.DeviceUtils;

public class WebChatActivity extends BaseActivity {

    Button btn_getUndealInvitation;
    Button btn_queryWebchatSession;
    Button btn_open;
    Button btn_close;

    /**
     * Set during construction, before onCreate runs, so it holds whatever user UserDao returned at
     * that moment. The shown code never reads it again, so a later change of user is not picked up
     * here.
     */
    User user = UserDao.getInstance().getUser();

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webchat);
        // On API 19 and above the root layout is padded down by the status bar height, so its
        // content starts below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            View view = findViewById(R.id.webchat_rl_root);
            view.setPadding(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
        }

        btn_getUndealInvitation = (Button) findViewById(R.id.btn_getUndealInvitation);
        btn_getUndealInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.getInstance().webchat_getUndealInvitation(user._id, new ResponseListener() {
                    @Override
                    public void onSuccess(String responseStr) {

                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        });

        btn_queryWebchatSession = (Button) findViewById(R.id.btn_queryWebchatSession);
        btn_queryWebchatSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_open = (Button) findViewById(R.id.btn_open);
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the literal status value "open". The close button below sends "close" to
                // the same endpoint, so the two requests differ only in this argument.
                HttpManager.getInstance().webchat_updateAutoClaimWebchatSessionStatus(user._id, "open", new ResponseListener() {
                    @Override
                    public void onSuccess(String responseStr) {

                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        });

        btn_close = (Button) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.getInstance().webchat_updateAutoClaimWebchatSessionStatus(user._id, "close", new ResponseListener() {
                    @Override
                    public void onSuccess(String responseStr) {

                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        });
    }
}
