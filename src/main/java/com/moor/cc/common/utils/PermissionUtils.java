/*
 * Handles runtime permission requests. requestPermissions drops the permissions already granted,
 * records the rest as asked in the "permission_asked" preferences, then adds a RequestFragment and
 * asks through it. The fragment's result callback works out the denied list and calls the
 * listener. hasAlwaysDeniedPermission reads those records to tell a permanent refusal apart from a
 * permission that was never requested.
 */
package com.moor.cc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks through a view-less fragment added to the activity, so the answer
 * reaches the listener without the activity forwarding it.
 */
public class PermissionUtils {

    private static final String PREFS = "permission_asked";
    private static final String TAG = "PermissionUtils";

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions);
    }

    /**
     * True when the permission is not granted and the user has refused it for good: it was asked
     * before and the system no longer offers to ask again.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // shouldShowRequestPermissionRationale is also false before the first request, so the
        // stored flag is what separates never asked from refused for good.
        boolean asked = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(permission, false);
        return asked && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** Grants at once what is already granted; otherwise asks, and reports the user's answer. */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // The flags are written before asking, so they are kept even if no answer arrives; apply
        // saves them in the background.
        SharedPreferences.Editor asked = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String p : denied) {
            asked.putBoolean(p, true);
        }
        asked.apply();
        // The cast requires a FragmentActivity; a plain Activity throws ClassCastException here.
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.requestCode = requestCode;
        fragment.permissions = denied.toArray(new String[0]);
        // commitNowAllowingStateLoss attaches the fragment at once, which the next call needs
        // because a fragment must be attached to its host before it can request permissions.
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        // Only the denied permissions are requested; requestCode comes back in the result so the
        // fragment can match it.
        fragment.requestPermissions(fragment.permissions, requestCode);
    }

    /** Receives the permission answer for requestPermissions. */
    public static class RequestFragment extends Fragment {
        /**
         * Plain fields set by requestPermissions. A fragment recreated by the system starts with
         * them empty, so the check at the top of the result callback ignores its results.
         */
        OnPermissionListener listener;
        int requestCode;
        String[] permissions;

        @Override
        public void onRequestPermissionsResult(int code, String[] asked, int[] grantResults) {
            // Ignores results for other codes; with no listener nothing is reported and the
            // fragment is not removed.
            if (code != requestCode || listener == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                // A missing grant entry counts as denied. An empty result, which the platform
                // sends when the request is interrupted, falls through to the else branch with an
                // empty array.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(asked[i]);
                }
            }
            if (getFragmentManager() != null) {
                // The fragment removes itself once the answer is in, so it does not stay in the
                // activity; the null check covers a fragment that is already detached.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            // Granted needs at least one asked permission and none denied. For example, asking
            // [CAMERA, RECORD_AUDIO] with results [granted, denied] reports [RECORD_AUDIO] as
            // denied.
            if (asked.length > 0 && denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied.toArray(new String[0]));
            }
        }
    }
}
