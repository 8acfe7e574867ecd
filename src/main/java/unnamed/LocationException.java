package unnamed;

/**
 * Exception class used by the location module to communicate unexpected issues.
 */
public final class LocationException extends RuntimeException {
    /**
     * Creates a new location module exception.
     */
    public LocationException() {
    }

    /**
     * Creates a new location module exception.
     *
     * @param detailMessage the message describing the exception.
     */
    public LocationException(String detailMessage) {
        // Unchecked, so callers need not declare or catch it. The message becomes the exception's
        // detail message.
        super(detailMessage);
    }
}
