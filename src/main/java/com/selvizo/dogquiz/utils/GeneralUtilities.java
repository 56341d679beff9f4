/*
 * Static helpers that show a short toast and check whether the Google Play services package is
 * installed.
 */
package com.selvizo.dogquiz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class GeneralUtilities {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether Google Play services are installed, so that market links can be opened.
     */
    public static boolean checkPlayServices(Activity activity) {
        // getPackageInfo throws NameNotFoundException when the package is absent, and that becomes
        // false; flags 0 ask for no extra package details.
        try {
            activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
