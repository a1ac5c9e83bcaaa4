/*
 * Drives two screens under Robolectric: the intro pager and the document picker. The intro is
 * started through its static starter and paged to its last card, and its finish button opens the
 * login screen. The picker scans a folder made on shadowed external storage and lists only the
 * document files. It returns the one picked path, refuses a second pick with a toast, and keeps
 * the tick when its page's view is rebuilt. The two tests share no state; each builds its own
 * activity.
 */
package com.moor.cc.options.intro2;

import static com.moor.cc.MiscTestSupport.texts;
import static com.moor.cc.MiscTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.moor.cc.MiscTestSupport;
import com.moor.cc.R;
import com.moor.cc.options.login.LoginActivity;
import com.vincent.filepicker.FilePickeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The intro pages leading to the login screen, and the document picker a file field opens. */
@RunWith(RobolectricTestRunner.class)
public class IntroAndFilePickTest {

    @Test
    public void introShowsItsCardsAndFinishesIntoLogin() {
        Intro2Activity.startIntro2Activity(RuntimeEnvironment.getApplication());
        // The starter's intent is read back from the application shadow and reused to build the
        // activity, so the activity gets whatever extras the starter set.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intro2Activity intro = Robolectric.buildActivity(Intro2Activity.class, start).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.ahoy_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts(pager).contains("移动客服|随时处理客服消息|"));
        // On the first of the three pages, neither the finish button nor the next arrow is shown.
        // Moving to the last page, index 2, brings up the finish label checked next.
        assertFalse(intro.findViewById(R.id.ahoy_btn_finish).isShown());
        assertFalse(intro.findViewById(R.id.ahoy_next).isShown());
        pager.setCurrentItem(2);
        assertTrue(texts(intro.findViewById(R.id.ahoy_root)).contains("开启|"));
        intro.findViewById(R.id.ahoy_btn_finish).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void pickerListsDocumentsTakesOneAndKeepsItOnANewScan() throws Exception {
        // The picker scans external storage, so the storage is marked mounted before the folder
        // and its three files are created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File docs = new File(Environment.getExternalStorageDirectory(), "docs");
        // mkdirs returns false when the folder already exists, so the isDirectory check keeps a
        // rerun in the same sandbox from failing.
        assertTrue(docs.mkdirs() || docs.isDirectory());
        for (String name : new String[]{"plan.pdf", "notes.txt", "photo.png"}) {
            assertTrue(new File(docs, name).createNewFile());
        }
        FilePickeMainActivity picker = Robolectric.buildActivity(FilePickeMainActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) picker.findViewById(R.id.rv_file_pick);
        // Three files exist but two rows are expected: the PNG is left out, as the assertion below
        // checks by name.
        waitFor("scan", () -> rows.getAdapter().getItemCount() == 2);
        assertFalse(picker.findViewById(R.id.pb_file_pick).isShown());
        String listed = texts(rows);
        assertTrue(listed, listed.contains("plan.pdf|") && listed.contains("notes.txt|") && !listed.contains("photo"));

        // Picking one file finishes the picker at once with RESULT_OK, and the full path comes
        // back as the first entry of the "paths" extra.
        MiscTestSupport.row(rows, "plan.pdf").performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("paths");
        assertEquals(new File(docs, "plan.pdf").getPath(), paths.get(0));
        // A second click after the single pick is refused with a toast, so the limit here is one
        // file.
        MiscTestSupport.row(rows, "notes.txt").performClick();
        assertEquals("最多只能选择1个文件", ShadowToast.getTextOfLatestToast());

        // the page's view made anew: one row per file, the picked one still ticked
        Fragment page = picker.getSupportFragmentManager().getFragments().get(0);
        // Detaching and then attaching the page fragment destroys and recreates its view, which
        // starts a new scan. The old RecyclerView reference is stale after this, so the list is
        // looked up again.
        picker.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        picker.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        RecyclerView again = (RecyclerView) picker.findViewById(R.id.rv_file_pick);
        // Both counts are awaited. The adapter count shows the scan has ended, and the child count
        // shows the rows are laid out, so the row lookup can reach the checkbox.
        waitFor("scan again", () -> again.getAdapter().getItemCount() == 2 && again.getChildCount() == 2);
        assertTrue(((CheckBox) MiscTestSupport.row(again, "plan.pdf").findViewById(R.id.cbx)).isChecked());
    }
}
