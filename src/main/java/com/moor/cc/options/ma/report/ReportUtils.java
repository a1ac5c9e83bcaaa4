package com.moor.cc.options.ma.report;

import android.graphics.Color;

import com.moor.cc.common.views.dropdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

/** Report helpers. */
public class ReportUtils {

    /** The period menu of the reports: one column whose rows are day, yesterday, week, month. */
    public static void setDropDownMenu(DropDownMenu menu) {
        menu.setmMenuCount(1);
        // The show count of 4 matches the four rows below.
        menu.setmShowCount(4);
        menu.setShowCheck(true);
        menu.setmMenuTitleTextColor(Color.BLACK);
        menu.setmMenuListTextColor(Color.BLACK);
        // The default title equals the first row, so the menu starts on "today".
        menu.setDefaultMenuTitle(new String[]{"今天"});
        List<String[]> items = new ArrayList<>();
        items.add(new String[]{"今天", "昨天", "本周", "本月"});
        menu.setmMenuItems(items);
    }
}
