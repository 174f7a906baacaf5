package com.renmefen.delivery.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check used before server calls.
 */
public class Reachability {

    /**
     * True when there is an active network and it is connected. Needs the ACCESS_NETWORK_STATE
     * permission.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkingAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, which is treated as no network.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A connected network does not mean the server can be reached; the call itself can still
        // fail.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
