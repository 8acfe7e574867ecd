// Stand-in for Google Play services' GooglePlayServicesClient: a client that connects to Play
// services and reports the outcome through the two nested callbacks.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    void connect();

    boolean isConnected();

    boolean isConnecting();
}
