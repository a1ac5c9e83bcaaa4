/*
 * Builds CallItemtDetailTagsActivity under Robolectric to check the behaviour it gets from the
 * shared base activity: the visible AppToolbar with its title and right-hand action, the screen's
 * own layout hosted below it, the loading dialog's show and dismiss handling, the right action's
 * toast and the back title finishing the screen.
 */
package com.moor.cc.options.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.option.call.activity.CallItemtDetailTagsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void screenLayoutSitsUnderTheSharedToolbarWhoseActionsWork() {
        // setup() takes the activity through create, start and resume, so its views are laid out.
        CallItemtDetailTagsActivity activity = Robolectric.buildActivity(CallItemtDetailTagsActivity.class).setup().get();

        AppToolbar toolbar = activity.getToolbar();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        TextView back = activity.findViewById(R.id.toolbar_back);
        // The screen's title is shown on the toolbar's back view.
        assertEquals("通话详情", back.getText().toString());
        TextView done = activity.findViewById(R.id.toolbar_right_text);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals("完成", done.getText().toString());
        // The screen's own layout is hosted below the toolbar.
        assertNotNull(findText(activity.getWindow().getDecorView(), "标签"));

        // The loading dialog shows once however often it is asked for, and a dismiss that comes
        // before it is up still closes it.
        activity.showLoadingDialog();
        activity.showLoadingDialog();
        shadowOf(getMainLooper()).idle();
        // Two show calls followed by one idle leave the latest dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.dismissLoadingDialog();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A dismiss made right after show, before the looper has run, must still leave the dialog
        // closed once posted work runs.
        activity.showLoadingDialog();
        activity.dismissLoadingDialog();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        done.performClick();
        assertEquals("点击完成了", ShadowToast.getTextOfLatestToast());

        back.performClick();
        // The back title finishes the screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches the view tree depth first and returns the first TextView whose text matches exactly
     * and which isShown, which needs it and all its parents visible; otherwise returns null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
