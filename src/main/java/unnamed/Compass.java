package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Computes the heading (azimuth, radians clockwise from north) from gravity and the magnetic
 * field, and hands each one to its listener with the magnetic sensor's accuracy.
 */
final class Compass implements SensorEventListener {
	HeadingListener listener;
	private double heading;
	private float[] gravity;

	void setHeading(double heading) {
		this.heading = heading;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			gravity = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && gravity != null) {
			float[] rotation = new float[9];
			float[] orientation = new float[3];
			if (SensorManager.getRotationMatrix(rotation, null, gravity, event.values)) {
				SensorManager.getOrientation(rotation, orientation);
				setHeading(orientation[0]);
				if (listener != null) {
					listener.setHeading(heading, event.accuracy);
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
