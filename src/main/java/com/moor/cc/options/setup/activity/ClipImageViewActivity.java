/*
 * Decodes the file at "imagePath" and shows it. The OK button crops the centre square, scales it
 * to SIZE, and writes it as a PNG named after the user id into getFilesDir(). It then sends that
 * file's URI string as im_icon through HttpManager.updateUserInfo. Only a succeeded response posts
 * UserInfoUpdate and closes the screen; every failure shows a toast and leaves the screen open.
 */
package com.moor.cc.options.setup.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.event.UserInfoUpdate;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Avatar crop: shows the picked image (extra "imagePath"); OK keeps its centre square at 200 by
 * 200, stores it in the app's files and makes it the user's avatar (im_icon) on the service, then
 * posts UserInfoUpdate.
 */
public class ClipImageViewActivity extends BaseSimpleActivity {

    static final int SIZE = 200;
    private Bitmap picked;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_clip_image;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("裁剪头像");
        String path = getIntent().getStringExtra("imagePath");
        // decodeFile yields null for a file it cannot read, and that leads to the toast and finish
        // below.
        picked = path == null ? null : BitmapFactory.decodeFile(path);
        if (picked == null) {
            ToastUtils.showShort("图片无法打开");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.clip_iv)).setImageBitmap(picked);
        findViewById(R.id.clip_btn_ok).setOnClickListener(v -> save());
    }

    /** The centre square of the image, scaled to SIZE by SIZE. */
    static Bitmap centreSquare(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        // A 300×200 image gives side 200, an x offset of 50 and a y offset of 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
    }

    private void save() {
        // The file name is fixed per user, so saving again overwrites the previous avatar file.
        File file = new File(getFilesDir(), "avatar_" + user._id + ".png");
        // The stream is closed even if writing fails; a write error returns before any request is
        // sent.
        try (FileOutputStream out = new FileOutputStream(file)) {
            centreSquare(picked).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtils.showShort("保存失败");
            return;
        }
        // The value sent is the file URI of the local copy.
        HttpManager.getInstance().updateUserInfo(user._id, "im_icon", Uri.fromFile(file).toString(), new ResponseListener() {
            @Override
            public void onSuccess(String responseString) {
                if (HttpParser.getSucceed(responseString)) {
                    RxBus.getInstance().send(new UserInfoUpdate());
                    finish();
                } else {
                    ToastUtils.showShort("保存失败");
                }
            }

            @Override
            public void onFailed() {
                ToastUtils.showShort("保存失败，请稍后重试");
            }
        });
    }
}
