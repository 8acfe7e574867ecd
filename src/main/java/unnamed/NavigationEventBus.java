/*
 * Listeners live in one static, process-wide list; the copy-on-write list lets post iterate a
 * snapshot while listeners are added or removed, even from inside handleEvent.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted navigation event to every registered listener, on the posting thread.
 */
public final class NavigationEventBus {
	private static final List<NavigationEventListener> listeners = new CopyOnWriteArrayList<NavigationEventListener>();

	private NavigationEventBus() {
	}

	public static void register(NavigationEventListener listener) {
		// A listener already present is skipped, so it gets each event once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void unregister(NavigationEventListener listener) {
		listeners.remove(listener);
	}

	public static void post(NavigationEvent event) {
		for (NavigationEventListener listener : listeners) {
			listener.handleEvent(event);
		}
	}
}
