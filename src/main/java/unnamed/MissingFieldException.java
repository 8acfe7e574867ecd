package unnamed;

import com.fasterxml.jackson.core.JsonParseException;

/**
 * A parse error for a required map field that is absent; the message names the field.
 */
public class MissingFieldException extends JsonParseException {

	public MissingFieldException(String message) {
		super(null, message);
	}
}
