/*
 * Decides whether to show an ad dialog of a given type and, if so, builds and shows an
 * AdDialogFragment. Nothing is shown offline. Otherwise welcome shows once, while open and close
 * use per-type counters and the disable flags the dialog's check boxes write.
 */
package com.my.online.ads.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class CustomAdsUtils {

    /**
     * Returns true only when the active network is CONNECTED or CONNECTING. With no active network
     * the null result throws, which is caught, so the answer is false.
     */
    public static boolean isNetworkOnline(FragmentActivity activity) {
        boolean status = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED
                    || manager.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTING) {
                status = true;
            } else if (manager.getActiveNetworkInfo().getState() == NetworkInfo.State.DISCONNECTED
                    || manager.getActiveNetworkInfo().getState() == NetworkInfo.State.DISCONNECTED) {
                status = false;
            }
        } catch (Exception e) {
            status = false;

        }
        return status;
    }


    public static boolean showAdd(FragmentActivity activity, int type, String uri, String appName, String title, int times) {
        boolean adShown = false;
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Offline calls return before any counter moves, so they do not count toward the next ad.
        if (!isNetworkOnline(activity)) {
            return false;
        }

        if (type == AdDialogFragment.DIALOG_WELCOME) {
            // first_run is cleared on the first showing, so the welcome dialog appears only once
            // for these preferences.
            boolean firstRun = defaultPrefs.getBoolean("first_run", true);

            if (firstRun) {
                adShown = true;
                defaultPrefs.edit().putBoolean("first_run", false).apply();
            }

        } else if (type == AdDialogFragment.DIALOG_OPEN) {
            boolean disable = defaultPrefs.getBoolean("disable_open", false);
            if (!disable) {
                int timeShown = defaultPrefs.getInt("times_opened", 0);
                // The counter is compared before it is raised. With times 2, the first two calls
                // raise it to 1 and 2, and the third sees 2, shows the ad and resets it to 0. That
                // is one ad every times plus one calls, and times 0 shows on every call.
                if (timeShown >= times) {
                    adShown = true;
                    defaultPrefs.edit().putInt("times_opened", 0).apply();
                } else {
                    defaultPrefs.edit().putInt("times_opened", defaultPrefs.getInt("times_opened", 0) + 1).apply();
                }


            }

        } else if (type == AdDialogFragment.DIALOG_CLOSE) {
            boolean disable = defaultPrefs.getBoolean("disable_close", false);
            if (!disable) {
                int timeShown = defaultPrefs.getInt("times_closed", 0);
                if (timeShown >= times) {
                    adShown = true;

                    defaultPrefs.edit().putInt("times_closed", 0).apply();
                } else {
                    defaultPrefs.edit().putInt("times_closed", defaultPrefs.getInt("times_closed", 0) + 1).apply();
                }


            }
        }

        if (adShown) {
            FragmentManager fm = activity.getSupportFragmentManager();
            AdDialogFragment adDialogFragment = new AdDialogFragment();
            // Not cancelable, so back presses and outside touches do not close it; only its
            // buttons do.
            adDialogFragment.setCancelable(false);
            // The fields are filled before show because onCreateDialog reads them when it builds
            // the dialog.
            adDialogFragment.CURRENT_DIALOG = type;
            adDialogFragment.uri = uri;
            adDialogFragment.appName = appName;
            adDialogFragment.title = title;
            adDialogFragment.show(fm, "cgames" + adDialogFragment.getId());
        }
        return adShown;
    }


}
