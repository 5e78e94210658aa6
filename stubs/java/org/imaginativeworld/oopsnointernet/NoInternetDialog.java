/*
 * Replacement for Oops-No-Internet 1.x's NoInternetDialog (org.imaginativeworld.oopsnointernet),
 * a library not served here: from build() until destroy() it watches connectivity through
 * ConnectivityManager, shows a plain dialog while the device is offline, and reports the state
 * first seen and each change after it to the ConnectionCallback, on the main looper.
 */
package org.imaginativeworld.oopsnointernet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

public class NoInternetDialog {

    private final Activity activity;
    private final ConnectionCallback connectionCallback;
    private final ConnectivityManager connectivityManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ConnectivityManager.NetworkCallback networkCallback =
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    main.post(NoInternetDialog.this::check);
                }

                @Override
                public void onLost(Network network) {
                    main.post(NoInternetDialog.this::check);
                }
            };
    private AlertDialog dialog;
    private Boolean connected;
    private boolean destroyed;

    private NoInternetDialog(Activity activity, ConnectionCallback connectionCallback) {
        this.activity = activity;
        this.connectionCallback = connectionCallback;
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        main.post(this::check);
    }

    /** Stops watching and closes the dialog. */
    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            connectivityManager.unregisterNetworkCallback(networkCallback);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private void check() {
        if (destroyed) {
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            destroy();
            return;
        }
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        boolean now = network != null && network.isConnected();
        if (connected != null && connected == now) {
            return;
        }
        connected = now;
        if (now && dialog != null) {
            dialog.dismiss();
        } else if (!now) {
            if (dialog == null) {
                // The dialog is a plain AlertDialog with a fixed English title and message and no
                // buttons, unlike the library's dialog, which offers buttons that turn on Wi-Fi or
                // mobile data and takes its texts from the builder.
                dialog = new AlertDialog.Builder(activity)
                        .setTitle("No internet connection")
                        .setMessage("Check your Wi-Fi or mobile data. This closes by itself once you are back online.")
                        .create();
            }
            dialog.show();
        }
        if (connectionCallback != null) {
            connectionCallback.hasActiveConnection(now);
        }
    }

    public static class Builder {
        private final Activity activity;
        private ConnectionCallback connectionCallback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void setConnectionCallback(ConnectionCallback connectionCallback) {
            this.connectionCallback = connectionCallback;
        }

        public NoInternetDialog build() {
            return new NoInternetDialog(activity, connectionCallback);
        }
    }
}
