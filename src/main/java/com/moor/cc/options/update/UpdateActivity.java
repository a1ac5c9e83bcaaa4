/*
 * Shows the installed version, then asks the service for its version answer on open and on each
 * button tap. The answer's "AppVersion" is compared part by part with the installed version by
 * newer. The status line shows a newer version, up to date, or a failure message; a failed flag
 * and a network failure give the same message.
 */
package com.moor.cc.options.update;

import android.os.Bundle;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.utils.AppVersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update check: asks the service for its version answer (getVersion) and compares the newest app
 * version it names ("AppVersion") with the installed one.
 */
public class UpdateActivity extends BaseSimpleActivity {

    /**
     * The status line; each check overwrites it, starting with the checking text.
     */
    private TextView result;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_update;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("检查更新");
        ((TextView) findViewById(R.id.update_tv_current)).setText("当前版本：" + AppVersionUtils.getNowVersion());
        result = (TextView) findViewById(R.id.update_tv_result);
        findViewById(R.id.update_btn_check).setOnClickListener(v -> check());
        // Runs once as the screen opens; the button repeats the same check.
        check();
    }

    private void check() {
        result.setText("正在检查…");
        HttpManager.getInstance().getVersion(InfoDao.getInstance().getConnectionId(), new ResponseListener() {
            @Override
            public void onSuccess(String responseString) {
                if (!HttpParser.getSucceed(responseString)) {
                    result.setText("检查失败，请稍后重试");
                    return;
                }
                String newest;
                try {
                    // A missing key or bad JSON gives "", which parses to version 0 and so reports
                    // up to date.
                    newest = new JSONObject(responseString).optString("AppVersion", "");
                } catch (JSONException e) {
                    newest = "";
                }
                result.setText(newer(newest, AppVersionUtils.getNowVersion()) ? "发现新版本：" + newest : "已是最新版本");
            }

            @Override
            public void onFailed() {
                result.setText("检查失败，请稍后重试");
            }
        });
    }

    /** True when version a (dotted numbers) is above b. */
    static boolean newer(String a, String b) {
        // Compares the parts as numbers, not text: "1.10" against "1.9" gives 10 > 9, so true.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing part counts as 0, so "1.2" and "1.2.0" are equal and newer returns false.
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int number(String s) {
        try {
            // Blank, non-numeric or out-of-range parts throw and count as 0, e.g. "2b" becomes 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
