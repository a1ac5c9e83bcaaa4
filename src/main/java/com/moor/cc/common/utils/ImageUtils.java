package com.moor.cc.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Bitmap helpers for chat images.
 */
public class ImageUtils {

    /**
     * Cuts src to the outline of mask (the chat bubble), at the mask's size.
     */
    public static Bitmap getRoundCornerImage(Bitmap mask, Bitmap src) {
        int width = mask.getWidth();
        int height = mask.getHeight();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The mask is drawn first, with no mode, so it becomes the destination the source is kept
        // inside.
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // src is stretched to the mask, not cropped: a 200x100 src in a 100x100 mask is squeezed
        // sideways.
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(0, 0, width, height), paint);
        return out;
    }
}
