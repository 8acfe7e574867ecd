package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Measures how much the device shakes: the standard deviation of the acceleration magnitude over
 * windows of WINDOW accelerometer samples. At the end of each window the tracker is told.
 */
final class MotionSensor {
	private static final int WINDOW = 25;

	TimerListener tracker;
	final Accelerometer accelerometer = new Accelerometer();

	void start() {
		SensorRegistry.register(accelerometer);
	}

	void stop() {
		SensorRegistry.unregister(accelerometer);
	}

	final class Accelerometer implements SensorEventListener {
		private double sum;
		private double sumOfSquares;
		private int count;
		private double deviation;

		/**
		 * The deviation of the last full window.
		 */
		synchronized double read() {
			return deviation;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
				return;
			}
			double magnitude = MathUtil.magnitude(event.values);
			synchronized (this) {
				sum += magnitude;
				sumOfSquares += magnitude * magnitude;
				if (++count < WINDOW) {
					return;
				}
				double mean = sum / count;
				deviation = Math.sqrt(Math.max(0, sumOfSquares / count - mean * mean));
				sum = sumOfSquares = count = 0;
			}
			if (tracker != null) {
				tracker.publishAccuracy();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
