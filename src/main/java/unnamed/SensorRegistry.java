package unnamed;

import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the platform sensor events that SensorModule receives to the registered consumers (step
 * detection, compass, motion sensing).
 */
public final class SensorRegistry {
	private static final List<SensorEventListener> listeners = new CopyOnWriteArrayList<SensorEventListener>();

	private SensorRegistry() {
	}

	public static void register(SensorEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void unregister(SensorEventListener listener) {
		listeners.remove(listener);
	}

	static void dispatch(SensorEvent event) {
		for (SensorEventListener listener : listeners) {
			listener.onSensorChanged(event);
		}
	}
}
