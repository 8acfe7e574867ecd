package unnamed;

/**
 * Thrown when a map file cannot be parsed; the cause, if any, tells why.
 */
public class MapParseException extends Exception {

	public MapParseException(String message) {
		super(message);
	}

	public MapParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
