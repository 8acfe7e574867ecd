/*
 * Receiver of NavigationEventBus posts; handleEvent runs on the posting thread.
 */
package unnamed;

public interface NavigationEventListener {
	void handleEvent(NavigationEvent event);
}
