/*
 * Reports whether the device has a network link that is connected or still connecting, using the
 * context passed to init.
 */
package com.selvizo.dogquiz.context;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Internet {

    //region -- fields --

    private Context context;

    //endregion

    //region -- init --

    public void init(Context context) {
        this.context = context;
    }

    //endregion

    //region -- public methods --

    public boolean isConnected() {
        boolean res = false;

        // Any failure is caught and leaves the result false, including the case where no network
        // is active and getActiveNetworkInfo returns null.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // A connecting link also counts as available, so a link still being set up already
            // returns true.
            if (connectivity.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED || connectivity.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTING)
                res = true;

            else if (connectivity.getActiveNetworkInfo().getState() == NetworkInfo.State.DISCONNECTED || connectivity.getActiveNetworkInfo().getState() == NetworkInfo.State.DISCONNECTED) {
                res = false;
            }
        }
        catch (Exception e) {

        }

        return res;
    }

    //endregion
}
