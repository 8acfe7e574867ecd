package com.dorvofen.location.provider;

import com.dorvofen.location.PwLocationListener;

/**
 * A source of locations that an app subscribes to with a {@link PwLocationListener}.
 */
public interface PwLocationProvider {

    /**
     * Whether the provider can be used on this device right now.
     */
    boolean isAvailable();

    /**
     * The settings screen action where the user can enable what this provider needs.
     */
    String getSettingIntentAction();

    boolean isUpdating();

    void requestLocationUpdates(PwLocationListener pwLocationListener);

    void removeLocationUpdates(PwLocationListener pwLocationListener);
}
