/*
 * Maps a status key string, "status0" to "status9", to display resources for that status: either a
 * circle background drawable id or a resolved color value from the application's resources. Both
 * methods accept the same ten keys, and both fall back to the status6 entry for any other key.
 */
package com.moor.cc.gson;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;

public class DataUtils {

    /**
     * Returns a drawable resource id. For example, "status3" gives R.drawable.bg_circle_statu3,
     * while "status10" or "" gives the status6 drawable.
     */
    public static int getResIdBackground(String str) {
        int ResId;
        // A switch on a String calls hashCode on it, so a null str throws NullPointerException
        // instead of reaching default.
        switch (str) {
            case "status0":
                ResId = R.drawable.bg_circle_statu0;
                break;
            case "status1":
                ResId = R.drawable.bg_circle_statu1;
                break;
            case "status2":
                ResId = R.drawable.bg_circle_statu2;
                break;
            case "status3":
                ResId = R.drawable.bg_circle_statu3;
                break;
            case "status4":
                ResId = R.drawable.bg_circle_statu4;
                break;
            case "status5":
                ResId = R.drawable.bg_circle_statu5;
                break;
            case "status6":
                ResId = R.drawable.bg_circle_statu6;
                break;
            case "status7":
                ResId = R.drawable.bg_circle_statu7;
                break;
            case "status8":
                ResId = R.drawable.bg_circle_statu8;
                break;
            case "status9":
                ResId = R.drawable.bg_circle_statu9;
                break;
            // Unknown keys share the status6 drawable, so on screen they look the same as status6.
            default:
                ResId = R.drawable.bg_circle_statu6;
        }
        return ResId;
    }



    /**
     * Despite the local variable's name, this returns a resolved color int, not a resource id. It
     * reads the color through MobileApplication.getInstance().getResources(). A null str throws
     * NullPointerException here as well.
     */
    public static int getResIdOfColor(String str) {
        int ResId;
        switch (str){
        case "status0":
            ResId = MobileApplication.getInstance().getResources().getColor(R.color.customer_status0);
            break;
        case "status1":
            ResId = MobileApplication.getInstance().getResources().getColor(R.color.customer_status1);
            break;
        case "status2":
            ResId = MobileApplication.getInstance().getResources().getColor(R.color.customer_status2);
            break;
        case "status3":
            ResId = MobileApplication.getInstance().getResources().getColor(R.color.customer_status3);
            break;
        case "status4":
            ResId = MobileApplication.getInstance().getResources().getColor(R.color.customer_status4);
            break;
        case "status5":
            ResId = MobileApplication.getInstance().getResources().getColor(R.color.customer_status5);
            break;
        case "status6":
            ResId = MobileApplication.getInstance().getResources().getColor(R.color.customer_status6);
            break;
        case "status7":
            ResId = MobileApplication.getInstance().getResources().getColor(R.color.customer_status7);
            break;
        case "status8":
            ResId = MobileApplication.getInstance().getResources().getColor(R.color.customer_status8);
            break;
        case "status9":
            ResId = MobileApplication.getInstance().getResources().getColor(R.color.customer_status9);
            break;
        default:
            // Any key outside status0 to status9 gets the customer_status6 color, matching the
            // fallback in getResIdBackground.
            ResId = MobileApplication.getInstance().getResources().getColor(R.color.customer_status6);
    }
        return ResId;
}
}
