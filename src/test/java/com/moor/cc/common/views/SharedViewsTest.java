/*
 * Tests shared widgets in plain Robolectric activities: the pull-to-refresh list with its empty
 * view and modes, the plan time picker dialog from PromptManager, and TagView's single selection.
 * Pulls are faked by the drag helper, which sends a down, two moves and an up at a fixed x. The
 * refresh listener appends each reported direction to the pulls list, so both order and count can
 * be asserted. The time picker is confirmed by clicking the first Button found in the dialog's
 * view tree.
 */
package com.moor.cc.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.utils.PromptManager;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.common.views.tagview.TagView;
import com.moor.cc.options.mobileassistant.model.Option;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

    /**
     * Holds each direction the refresh listener reports, in order. JUnit builds a new instance for
     * each test, so the list starts empty.
     */
    private final List<String> pulls = new ArrayList<>();

    @Test
    public void pullToRefreshFollowsItsModeAndShowsItsEmptyView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(activity);
        activity.setContentView(list);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls.add("up");
            }
        });

        // The empty view gets the given icon and text, and the ListView shows it only while its
        // adapter is empty.
        PullToRefreshListViewUtil.setEmptyView(activity, list, R.drawable.bg_circle_statu1, "暂无通话");
        View empty = list.getRefreshableView().getEmptyView();
        assertEquals("暂无通话", ((TextView) empty.findViewById(R.id.tv_empty_content)).getText().toString());
        assertTrue(((ImageView) empty.findViewById(R.id.iv_empty_icon)).getDrawable() != null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The default mode only lets the list be pulled down from its start.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        // A drag from y 0 to 400 pulls down and one from 400 to 0 pulls up. In this mode only the
        // first is reported.
        drag(list, 0, 400);
        drag(list, 400, 0);
        assertEquals(Arrays.asList("down"), pulls);
        // While refreshing, a pull is ignored until onRefreshComplete.
        drag(list, 0, 400);
        assertEquals(1, pulls.size());
        // onRefreshComplete ends the refresh so that the next pull is accepted again.
        list.onRefreshComplete();

        list.setMode(PullToRefreshBase.Mode.BOTH);
        // In BOTH mode an upward drag reports "up". Each refresh is completed before the next
        // drag, or that drag would be ignored.
        drag(list, 400, 0);
        list.onRefreshComplete();
        drag(list, 0, 400);
        list.onRefreshComplete();
        assertEquals(Arrays.asList("down", "up", "down"), pulls);

        list.setMode(PullToRefreshBase.Mode.DISABLED);
        // DISABLED ignores both directions, so the count stays at 3.
        drag(list, 0, 400);
        drag(list, 400, 0);
        assertEquals(3, pulls.size());

        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // A non-empty adapter hides the empty view.
        assertEquals(View.GONE, empty.getVisibility());
        // The pull indicator is the list's one header row.
        assertEquals(1, list.getRefreshableView().getHeaderViewsCount());
    }

    @Test
    public void planTimePickerOffersTodayAndLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Date> picked = new ArrayList<>();
        // One minute before now. The picked date may not be earlier, so the picker must default to
        // the present or later, with slack for clock movement during the test.
        long before = System.currentTimeMillis() - 60_000;
        PromptManager.showTimePickView(activity, (date, v) -> picked.add(date));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first Button in the dialog is taken as the confirm action, and the listener must
        // receive exactly one date.
        findButton(dialog.getWindow().getDecorView()).performClick();
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).getTime() >= before);
    }

    /**
     * Depth-first search that returns the first Button in child order, or null if the tree holds
     * none.
     */
    private static View findButton(View view) {
        if (view instanceof Button) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fakes a vertical drag at x 50: a down, a move to the midpoint, a move to the end and an up,
     * 10 ms apart, so the list sees a pull in the direction from fromY to toY.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void tagViewKeepsOneSelectionAndReportsWhatItClears() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagView tags = new TagView(activity);
        activity.setContentView(tags);
        List<Option> options = new ArrayList<>();
        for (String key : new String[]{"dialout", "normal", "transfer"}) {
            Option option = new Option();
            option.key = key;
            option.name = key;
            options.add(option);
        }
        List<Option> reported = new ArrayList<>();
        tags.initTagView(options, 0);
        // The way the search screens use it: the view's tag holds the selected key.
        tags.setOnSelectedChangeListener(changed -> {
            reported.addAll(changed);
            // The tag is set from the first changed option: its key while it is selected, null
            // once it is deselected.
            tags.setTag(changed.get(0).isSelected ? changed.get(0).key : null);
        });

        tags.getChildAt(0).performClick();
        // Selecting a second tag deselects the first, so only one option is selected at a time,
        // and SelectedPosition follows the chosen index.
        tags.getChildAt(1).performClick();
        assertEquals("normal", tags.getTag());
        assertFalse(options.get(0).isSelected);
        assertTrue(options.get(1).isSelected);
        assertEquals(1, tags.SelectedPosition);

        reported.clear();
        // Clearing reports exactly the one option it deselected and resets SelectedPosition to -1.
        tags.clearSelcted();
        assertNull(tags.getTag());
        assertEquals(Arrays.asList(options.get(1)), reported);
        assertFalse(options.get(1).isSelected);
        assertEquals(-1, tags.SelectedPosition);
        // With nothing selected there is nothing to report.
        tags.clearSelcted();
        // reported still holds only the entry from the first clear.
        assertEquals(1, reported.size());

        // Tapping the selected tag again deselects it.
        tags.getChildAt(2).performClick();
        tags.getChildAt(2).performClick();
        assertNull(tags.getTag());
    }
}
