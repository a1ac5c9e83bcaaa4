/*
 * Puts an image into an ImageView, either directly from a drawable resource or from a URL loaded
 * by Glide.
 */
package com.moor.cc.common.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading into image views.
 */
public class GlideUtils {

    public static void displayNative(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    public static void displayNet(ImageView imageView, String url) {
        // Glide is tied to the view's context, so the load follows that context's lifecycle.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
