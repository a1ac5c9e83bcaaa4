/*
 * Loads the "OpenUrl" extra into a WebView and uses "titleName" as the toolbar title, or an empty
 * title when that extra is missing.
 */
package com.moor.cc.options.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;

/** A web page inside the app: extra "OpenUrl" is loaded, extra "titleName" is the title. */
public class MoorWebCenter extends BaseSimpleActivity {

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_web_center;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("titleName");
        getToolbar().setTitleName(title == null ? "" : title);
        WebView web = (WebView) findViewById(R.id.web_center_wv);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("OpenUrl"));
    }
}
