package com.vincent.filepicker;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

/**
 * The file picker's host screen, started for result (request 1280 from the custom-field forms);
 * its pick page reports the chosen paths through filePathResult, which hands them back as the
 * result extra "paths".
 */
public class FilePickeMainActivity extends FragmentActivity {

    public void filePathResult(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("paths", paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
