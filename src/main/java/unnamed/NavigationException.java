/*
 * A checked exception that carries only a message, with no cause.
 */
package unnamed;

public class NavigationException extends Exception {

	public NavigationException(String message) {
		super(message);
	}
}
