package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Detects steps in the accelerometer: a step is the magnitude of the acceleration rising above
 * HIGH and then falling below LOW (m/s^2). Each step moves the tracker and is reported as the
 * motion type STEP.
 */
final class StepListener implements SensorEventListener {
	private static final double HIGH = 11.5;
	private static final double LOW = 9.0;

	private final SensorListener tracker;
	private boolean rising;
	int stepCount;

	StepListener(SensorListener tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		double magnitude = MathUtil.magnitude(event.values);
		if (!rising && magnitude > HIGH) {
			rising = true;
		} else if (rising && magnitude < LOW) {
			rising = false;
			stepCount++;
			tracker.predict();
			NavigationEventBus.post(NavigationEvent.motionType(MotionType.STEP.value()));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
