/*
 * Connectivity broadcasts received while the service exists are checked with
 * NetworkStateService.isNetworkAvailable, and the result goes to the one listener set through
 * setOnGetConnectState. A client binds, casts the IBinder it receives to MyBinder, calls
 * getService and then sets its listener.
 */
package com.zalvonex.iting.Server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that reports every connectivity change to its GetConnectState listener. It
 * listens from creation (the first bind) until it is destroyed (the last unbind).
 */
public class ReceiveMsgService extends Service {

    private GetConnectState onGetConnectState;

    /**
     * The same binder is returned to every client, so each one reaches this one service instance.
     */
    private final MyBinder binder = new MyBinder();

    /**
     * Each check also overwrites NetworkStateService.networkStatus. While no listener is set,
     * broadcasts are dropped.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (onGetConnectState != null) {
                onGetConnectState.GetState(NetworkStateService.isNetworkAvailable(context));
            }
        }
    };

    public interface GetConnectState {
        void GetState(boolean isConnected);
    }

    public class MyBinder extends Binder {
        public ReceiveMsgService getService() {
            return ReceiveMsgService.this;
        }
    }

    public void setOnGetConnectState(GetConnectState onGetConnectState) {
        this.onGetConnectState = onGetConnectState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while the service is still fully alive.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
