package com.moor.cc.common.compat;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/** Picks the platform's way of doing things that changed between Android versions. */
public class ProjCompat {

    private static final ProjCompat instance = new ProjCompat();

    public static ProjCompat getInstance() {
        return instance;
    }

    /** Opens the gallery to pick one image; the fragment hears the result under requestCode. */
    public void startQueryImgPath(Fragment fragment, int requestCode) {
        Intent intent;
        // Below API 19 the gallery is reached through GET_CONTENT filtered to images; from 19 on,
        // through ACTION_PICK on external images.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // Started from the fragment, so onActivityResult lands there and not in the activity.
        fragment.startActivityForResult(intent, requestCode);
    }
}
