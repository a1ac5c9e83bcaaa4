package com.moor.cc.common.views.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A section of the customer detail that holds the less used rows (update and contact times); it
 * lays them out one under the other.
 */
public class ExpandableLayout extends LinearLayout {

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so the rows stack vertically whatever orientation the XML gives.
        setOrientation(VERTICAL);
    }
}
