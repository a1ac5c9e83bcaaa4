/*
 * Fills in the empty-state view already attached to a pull-to-refresh list, setting its tip text
 * and either an icon or, in the common variant, hiding the icon.
 */
package com.moor.cc.common.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class PullToRefreshListViewUtil {

    /**
     * 设置空布局
     * @param pullRefreshListView
     * @param icon
     * @param tip
     */
    public static void setEmptyView(Context context,PullToRefreshListView pullRefreshListView , int icon,String tip){
        // The list's empty view must already be set and must contain iv_empty_icon and
        // tv_empty_content, or the lookups below throw.
        View mEmptyView = pullRefreshListView.getRefreshableView().getEmptyView();
        ((ImageView) mEmptyView.findViewById(R.id.iv_empty_icon)).setImageDrawable(ContextCompat.getDrawable(context,icon));
        ((TextView)mEmptyView.findViewById(R.id.tv_empty_content)).setText(tip);
    }

    /**
     * 设置空布局只显示提示文字
     * @param pullRefreshListView PullToRefreshListView
     * @param tip String
     */
    public static void setCommonEmptyView(Context context,PullToRefreshListView pullRefreshListView , String tip){
        // The icon is only hidden here and never made visible again, so a later setEmptyView call
        // sets a drawable on a view that is still GONE.
        View mEmptyView = pullRefreshListView.getRefreshableView().getEmptyView();
        ((ImageView) mEmptyView.findViewById(R.id.iv_empty_icon)).setVisibility(View.GONE);
        ((TextView)mEmptyView.findViewById(R.id.tv_empty_content)).setText(tip);
    }

}
