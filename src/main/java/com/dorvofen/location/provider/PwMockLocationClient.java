package com.dorvofen.location.provider;

import android.content.Context;

import com.google.android.gms.location.LocationClient;

/** The LocationClient that PwMockLocationProvider drives in mock mode to play back its fixes. */
public class PwMockLocationClient extends LocationClient {

    public PwMockLocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        super(context, connectionCallbacks, connectionFailedListener);
    }
}
