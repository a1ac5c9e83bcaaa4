/*
 * Inflates the shared toolbar layout in a plain Robolectric activity. It checks that the chained
 * setters fill the title and the right-hand text, and that a click on the right text reaches the
 * registered listener exactly once.
 */
package com.moor.cc.common.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.moor.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppToolbarTest {

    @Test
    public void inflatedToolbarShowsTitleAndRightAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppToolbar toolbar = (AppToolbar) LayoutInflater.from(activity).inflate(R.layout.common_toolbar, null);
        // A one-element array lets the lambda count clicks, because captured locals must be
        // effectively final.
        final int[] clicks = {0};
        toolbar.setTitleName("Calls").setRightText("Search");
        toolbar.setRightTextVisibility(View.VISIBLE);
        toolbar.setRightActionListner(v -> clicks[0]++);
        toolbar.findViewById(R.id.toolbar_right_text).performClick();
        assertEquals("Calls", ((TextView) toolbar.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Search", ((TextView) toolbar.findViewById(R.id.toolbar_right_text)).getText().toString());
        assertEquals(1, clicks[0]);
    }
}
