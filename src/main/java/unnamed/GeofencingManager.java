/*
 * Feeds each new position to every registered geofence. When a geofence is inside or outside and
 * that transition is still unreported, it posts one enter or exit notification per listener, then
 * flags the geofence so later positions in the same state post nothing.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class GeofencingManager
{
	public List listeners = new ArrayList();
	public List geofences = new ArrayList();

	/**
	 * Built with no looper argument, so it binds to the constructing thread's looper, and
	 * notifications run there rather than on the thread calling dispatchLocation.
	 */
	public Handler handler = new Handler();

	/**
	 * Notifies the listeners once per geofence transition and marks it as reported.
	 */
	public void dispatchLocation(final IndoorLocation position)
	{
		for (final Geofence geofence : (List<Geofence>) geofences)
		{
			geofence.update(position);
			if (geofence.isInside() && !geofence.isEnterReported())
			{
				for (final GeofenceListener listener : (List<GeofenceListener>) listeners)
				{
					this.handler.post(new GeofenceEnterNotification(listener, geofence));
				}

				geofence.setEnterReported();
			}
			else if (geofence.isOutside() && !geofence.isExitReported())
			{
				for (final GeofenceListener listener : (List<GeofenceListener>) listeners)
				{
					this.handler.post(new GeofenceExitNotification(listener, geofence));
				}

				geofence.setExitReported();
			}

		}
	}
}
