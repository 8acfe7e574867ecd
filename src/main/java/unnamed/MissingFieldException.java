package unnamed;

/**
 * A parse error for a required map field that is absent; the message names the field.
 */
public class MissingFieldException extends cE {

	public MissingFieldException(String message) {
		super(message);
	}
}
