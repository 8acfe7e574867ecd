/*
 * A checked exception whose only content is its message.
 */
package unnamed;

public class ShortestPathException extends Exception {

	public ShortestPathException(String message) {
		super(message);
	}
}
