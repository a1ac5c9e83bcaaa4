/*
 * Maps a chat platform code to its icon drawable through a chain of exact, case-sensitive string
 * comparisons. "sdk" gives the wap icon, "wap" the apps icon, "pc" the pc icon, and "weixin",
 * "weibo" and "wxmini" their own icons. Any other value, including null or empty after checkNull,
 * falls back to the pc icon.
 */
package com.moor.cc.option.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.moor.cc.R;
import com.moor.cc.common.utils.NullUtil;

public class WebChatUtil {

    public static Drawable getPlatForm(Context context,String platform){

        Drawable drawable = "sdk".equals(NullUtil.checkNull(platform))?
                            ContextCompat.getDrawable(context,R.drawable.webchat_wap_on):
                             "pc".equals(NullUtil.checkNull(platform))?
                             ContextCompat.getDrawable(context,R.drawable.webchat_pc_on):
                             "wap".equals(NullUtil.checkNull(platform))?
                             ContextCompat.getDrawable(context,R.drawable.webchat_apps_on):
                             "weixin".equals(NullUtil.checkNull(platform))?
                             ContextCompat.getDrawable(context,R.drawable.webchat_weixin_on):
                             "weibo".equals(NullUtil.checkNull(platform))?
                             ContextCompat.getDrawable(context,R.drawable.webchat_weibo_on):
                              "wxmini".equals(NullUtil.checkNull(platform))?
                              ContextCompat.getDrawable(context,R.drawable.webchat_wxapp_on):
                              ContextCompat.getDrawable(context,R.drawable.webchat_pc_on);

        return drawable;
    }
}
