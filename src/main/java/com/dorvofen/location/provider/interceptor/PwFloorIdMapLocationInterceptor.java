package com.dorvofen.location.provider.interceptor;

import android.location.Location;
import android.os.Bundle;

import java.util.Map;

/**
 * Simple PwLocationInterceptor implementation which attempts
 * to extract a mapIndex Bundle property from any Locations coming from the provider.
 * If present, this information is then expected in a specified Map that maps
 * a mapIndex property String to a specific Long.
 *
 * The resulting Long is added as a property of Long type
 * to the Location Bundle result with key "com.dorvofen.location.LocationExtras.FloorId".
 *
 * The status/provider callbacks are ignored; only onLocationChanged does any work.
 */
public class PwFloorIdMapLocationInterceptor extends PwLocationInterceptor {
    
    // An internal Map, specifying how the mapping Index String value from
    // supported Locations maps to floor Id Long value
    private Map mFloorIdMap;

    
    /**
     * Constructor.
     * @param floorIdMap A structure that maps a mapIndex String to a Long value,
     * which represents the floor id
     */
    public PwFloorIdMapLocationInterceptor(Map floorIdMap) {
        // The map is kept by reference, not copied. A null map means no floor id is ever added.
        mFloorIdMap = floorIdMap;
    }


    /**
     * This method is final, so subclasses change the lookup only through getFloorIdMapKey. The
     * listener is called whether or not a floor id was found.
     */
    @Override
    public final void onLocationChanged(Location location) {
        if(location == null)
            return;
        
        String mapIndex = getFloorIdMapKey(location);
        Bundle b = location.getExtras();
        if (b == null) {
            b = new Bundle();
            location.setExtras(b);
        }
        
        // Map values must be Long. Any other type throws ClassCastException, and a key mapped to
        // null throws on unboxing.
        if(mFloorIdMap != null && mFloorIdMap.containsKey(mapIndex)) {
                b.putLong("com.dorvofen.location.LocationExtras.FloorId", (Long) mFloorIdMap.get(mapIndex));
        }
        if(mPwLocationListener != null)
            mPwLocationListener.onLocationChanged(location);
    }

    /**
     * Get the associated key String for a valid Location object where the default behavior
     * is to try to extract a mapIndex String value from the Location Bundle extras.
     * For some custom mapIndex situations, consider overriding this default implementation.
     * 
     * @param location
     * @return mapIndex extracted from location Bundle result, or null if not present
     */
    protected String getFloorIdMapKey(Location location) {
        if(location == null)
            return null;
        
        Bundle b = location.getExtras();
        // An empty Bundle is treated like missing extras, so the key is null.
        if (b != null && !b.isEmpty()) {
            return b.getString("mapIndex");
        }
        return null;
    }


    public void onProviderDisabled(String provider) {
    }


    public void onProviderEnabled(String provider) {
    }


    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    
}
