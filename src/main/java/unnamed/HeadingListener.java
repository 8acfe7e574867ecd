package unnamed;

/**
 * Takes the heading, in radians clockwise from north, that a compass measures.
 */
public interface HeadingListener {
	void setHeading(double heading, int accuracy);
}
