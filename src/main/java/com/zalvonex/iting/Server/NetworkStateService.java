package com.zalvonex.iting.Server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network availability check. Nothing starts this as a service; only its static members are used.
 */
public class NetworkStateService {

    /**
     * Type name of the active network ("WIFI", "MOBILE", ...) seen by the last
     * isNetworkAvailable call, or null when there was none.
     */
    public static String networkStatus;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        networkStatus = info == null ? null : info.getTypeName();
        return info != null && info.isConnected();
    }
}
