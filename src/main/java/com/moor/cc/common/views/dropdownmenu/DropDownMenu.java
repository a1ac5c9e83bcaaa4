/*
 * Lays out a horizontal row of equal-width titles, one per column up to the smaller of mMenuCount
 * and the number of titles, with optional one-pixel dividers between them. Tapping a title opens a
 * PopupWindow below the row that lists that column's items; mSelectedRows keeps each column's
 * picked row so the list can colour and check it. Picking an item makes it the column's title,
 * dismisses the popup (which restores the title's look) and calls the listener with the view, row
 * and column. Style setters only affect titles and lists built after they are called.
 */
package com.moor.cc.common.views.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of menu titles (one per column). Tapping a title drops down the list of that column's items
 * below the row; picking one puts it in the title, closes the list and tells the listener.
 */
public class DropDownMenu extends LinearLayout {

    /**
     * How many titles are built; it stays 0 until set, and then no titles are built at all.
     */
    private int mMenuCount;
    /**
     * When this is positive and a column has more items than this, the popup is cut to this many
     * 44 dp rows; otherwise the popup wraps its content.
     */
    private int mShowCount;
    private String[] mTitles = new String[0];
    private List<String[]> mMenuItems = new ArrayList<>();
    /**
     * Holds one entry per column of mMenuItems: the picked row, or -1 for none. It is rebuilt
     * whenever the items are replaced.
     */
    private final List<Integer> mSelectedRows = new ArrayList<>();
    private OnMenuSelectedListener mMenuSelectedListener;
    private boolean mShowCheck = true;
    private boolean mShowDivider;
    private int mMenuTitleTextSize = 14;
    private int mMenuTitleTextColor = Color.DKGRAY;
    private int mMenuListTextSize = 14;
    private int mMenuListTextColor = Color.BLACK;
    private int mMenuPressedBackColor = Color.WHITE;
    private int mMenuPressedTitleTextColor = Color.BLACK;
    private int mMenuListSelectedTextColor = Color.BLACK;
    private int mCheckIcon;
    private int mUpArrow;
    private int mDownArrow;
    private int mArrowMarginTitle;
    private Drawable mMenuListDivider;
    private Drawable mMenuListBackDrawable;
    private int mMenuListSelectorRes;
    private PopupWindow mPopup;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setmMenuCount(int menuCount) {
        mMenuCount = menuCount;
    }

    public void setmShowCount(int showCount) {
        mShowCount = showCount;
    }

    public void setDefaultMenuTitle(String[] titles) {
        // Cloned so that picks written into mTitles do not change the caller's array.
        mTitles = titles.clone();
        buildTitles();
    }

    public void setmMenuItems(List<String[]> menuItems) {
        // The caller's list is kept, not copied, and its size sets how many columns can open a
        // list.
        mMenuItems = menuItems;
        mSelectedRows.clear();
        // -1 marks each column as having no pick, so no row is highlighted the first time it
        // opens.
        for (int i = 0; i < menuItems.size(); i++) {
            mSelectedRows.add(-1);
        }
        buildTitles();
    }

    public String getmMenuItem(int column, int row) {
        return mMenuItems.get(column)[row];
    }

    public void setMenuSelectedListener(OnMenuSelectedListener listener) {
        mMenuSelectedListener = listener;
    }

    public void setIsDebug(boolean isDebug) {
    }

    public void setShowCheck(boolean showCheck) {
        mShowCheck = showCheck;
    }

    public void setShowDivider(boolean showDivider) {
        mShowDivider = showDivider;
    }

    public void setmMenuTitleTextSize(int size) {
        mMenuTitleTextSize = size;
    }

    public void setmMenuTitleTextColor(int color) {
        mMenuTitleTextColor = color;
    }

    public void setmMenuListTextSize(int size) {
        mMenuListTextSize = size;
    }

    public void setmMenuListTextColor(int color) {
        mMenuListTextColor = color;
    }

    public void setmMenuPressedBackColor(int color) {
        mMenuPressedBackColor = color;
    }

    public void setmMenuPressedTitleTextColor(int color) {
        mMenuPressedTitleTextColor = color;
    }

    public void setmMenuListSelectedTextColor(int color) {
        mMenuListSelectedTextColor = color;
    }

    public void setmCheckIcon(int resId) {
        mCheckIcon = resId;
    }

    public void setmUpArrow(int resId) {
        mUpArrow = resId;
    }

    public void setmDownArrow(int resId) {
        mDownArrow = resId;
    }

    public void setmArrowMarginTitle(int margin) {
        mArrowMarginTitle = margin;
    }

    public void setmMenuListDivider(Drawable divider) {
        mMenuListDivider = divider;
    }

    public void setmMenuListBackDrawable(Drawable drawable) {
        mMenuListBackDrawable = drawable;
    }

    public void setmMenuListBackColor(int color) {
        mMenuListBackDrawable = new ColorDrawable(color);
    }

    public void setmMenuListSelectorRes(int resId) {
        mMenuListSelectorRes = resId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Styles may be set after the titles were first built.
        buildTitles();
    }

    private void buildTitles() {
        // Removing every child first means the row can be rebuilt any number of times without
        // doubling titles; titles come from mTitles, so picked items survive a rebuild.
        removeAllViews();
        // For example, mMenuCount 3 with two titles builds two titles; the count never exceeds the
        // titles array.
        int count = Math.min(mMenuCount, mTitles.length);
        for (int i = 0; i < count; i++) {
            // A divider goes before every title except the first, so with dividers the children
            // alternate title, divider, title.
            if (i > 0 && mShowDivider) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.LTGRAY);
                addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
            }
            final int column = i;
            TextView title = new TextView(getContext());
            title.setText(mTitles[i]);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine();
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMenuTitleTextSize);
            title.setTextColor(mMenuTitleTextColor);
            title.setCompoundDrawablePadding(mArrowMarginTitle);
            setArrow(title, mDownArrow);
            title.setOnClickListener(v -> showList(column));
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private TextView titleAt(int column) {
        // With dividers, title k sits at child 2k: for column 2 the children are title, divider,
        // title, divider, title, so the index is 4.
        return (TextView) getChildAt(mShowDivider ? column * 2 : column);
    }

    private void setArrow(TextView title, int resId) {
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    private void showList(final int column) {
        // Columns that have a title but no item array open nothing.
        if (column >= mMenuItems.size()) {
            return;
        }
        final TextView title = titleAt(column);
        title.setTextColor(mMenuPressedTitleTextColor);
        title.setBackgroundColor(mMenuPressedBackColor);
        setArrow(title, mUpArrow);
        final String[] items = mMenuItems.get(column);
        ListView list = new ListView(getContext());
        if (mMenuListDivider != null) {
            list.setDivider(mMenuListDivider);
        }
        if (mMenuListBackDrawable != null) {
            list.setBackground(mMenuListBackDrawable);
        } else {
            list.setBackgroundColor(Color.WHITE);
        }
        if (mMenuListSelectorRes != 0) {
            list.setSelector(mMenuListSelectorRes);
        }
        // Resource id 0 is passed because getView builds its own TextView rows and never inflates
        // one.
        list.setAdapter(new ArrayAdapter<String>(getContext(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as TextViews, and every property is set again on each
                // call so nothing carries over from a previous position.
                TextView row = convertView == null ? new TextView(getContext()) : (TextView) convertView;
                int padding = dp(12);
                row.setPadding(padding, padding, padding, padding);
                row.setText(items[position]);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMenuListTextSize);
                // mSelectedRows is read when the row is bound, so the column's current pick is
                // marked each time the list opens.
                boolean selected = mSelectedRows.get(column) == position;
                row.setTextColor(selected ? mMenuListSelectedTextColor : mMenuListTextColor);
                row.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected && mShowCheck ? mCheckIcon : 0, 0);
                return row;
            }
        });
        // For example, 20 items with mShowCount 5 at density 2 give 5 × 88 = 440 px, while 4 items
        // keep WRAP_CONTENT.
        int height = mShowCount > 0 && items.length > mShowCount ? dp(44) * mShowCount : LayoutParams.WRAP_CONTENT;
        mPopup = new PopupWindow(list, LayoutParams.MATCH_PARENT, height, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(true);
        // Runs on every dismissal, whether by a pick or by a touch outside, and restores the
        // title's normal colour, background and down arrow.
        mPopup.setOnDismissListener(() -> {
            title.setTextColor(mMenuTitleTextColor);
            title.setBackground(null);
            setArrow(title, mDownArrow);
        });
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            mSelectedRows.set(column, position);
            // Writing the pick into mTitles keeps the picked text when buildTitles runs again.
            mTitles[column] = items[position];
            title.setText(items[position]);
            mPopup.dismiss();
            if (mMenuSelectedListener != null) {
                mMenuSelectedListener.onSelected(view, position, column);
            }
        });
        mPopup.showAsDropDown(this);
    }

    private int dp(int value) {
        // Truncates instead of rounding, unlike WindowUtils.dip2px: 13 dp at density 1.5 gives 19.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
