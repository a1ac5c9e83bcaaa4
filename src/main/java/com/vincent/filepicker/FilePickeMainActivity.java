package com.vincent.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.vincent.filepicker.activity.NormalFilePickFragment;

import java.util.ArrayList;

/**
 * The file picker's host screen, started for result (request 1280 from the custom-field forms);
 * its pick page reports the chosen paths through filePathResult, which hands them back as the
 * result extra "paths".
 */
public class FilePickeMainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs an id so the fragment can be added to it and found again after
        // recreation.
        container.setId(R.id.file_pick_container);
        setContentView(container);
        // After recreation the fragment manager restores the page itself; adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.file_pick_container, new NormalFilePickFragment()).commit();
        }
    }

    public void filePathResult(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("paths", paths);
        // The result is only set here, so leaving by back returns RESULT_CANCELED.
        setResult(RESULT_OK, data);
        finish();
    }
}
