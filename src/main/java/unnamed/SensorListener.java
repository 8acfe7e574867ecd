package unnamed;

/**
 * Takes each step that the step detection finds.
 */
public interface SensorListener {
	void predict();
}
