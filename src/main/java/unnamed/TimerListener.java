package unnamed;

/**
 * Called at the end of each period of motion sensing.
 */
public interface TimerListener {
	void publishAccuracy();
}
