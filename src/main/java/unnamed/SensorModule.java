/*
 * Holds the platform SensorManager and a single listener that passes every sensor change on to
 * SensorRegistry.dispatch, so consumers register with the registry rather than with the platform.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The platform sensors of the navigation; sensorListener hands their events to SensorRegistry.
 */
final class SensorModule {
	final Settings config = Settings.get();
	final SensorManager sensorManager;
	boolean registered;

	final SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			SensorRegistry.dispatch(event);
		}

		// Accuracy changes are not passed on to any consumer.
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	SensorModule(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
}
