/*
 * Walks the view tree depth-first from the decor view and writes each visible text view's text on
 * its own line. An empty edit field shows its hint in brackets; other empty text views are left
 * out.
 */
package com.moor.cc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/** Writes what a screen shows, one visible text view a line, for the start command and the tests. */
public final class ScreenText {

    private ScreenText() {
    }

    public static String of(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible hides its whole subtree from the output.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            // Only an EditText falls back to its hint; a null hint prints as "[null]".
            if ((shown == null || shown.length() == 0) && view instanceof EditText) {
                shown = "[" + text.getHint() + "]";
            }
            // Empty texts are skipped, so every line written has content.
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
