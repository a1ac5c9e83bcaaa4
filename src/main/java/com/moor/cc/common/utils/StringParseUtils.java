/*
 * Reads a default-image number from a fixed position near the end of an image URL.
 */
package com.moor.cc.common.utils;

public class StringParseUtils {
    public static int getDefaultId(String imgUrl){
        int defImg = 0;
        // Example: for "p_5abcdefgh", "5" sits ninth from the end and "_" tenth from the end,
        // giving 5; a URL shorter than 10 characters throws.
        String type = imgUrl.substring(imgUrl.length()-9,imgUrl.length()-8);
        String sub = imgUrl.substring(imgUrl.length() - 10, imgUrl.length() - 9);
        if (sub.equals("_")){
            defImg = Integer.parseInt(type);
        }
        return defImg;
    }
}
