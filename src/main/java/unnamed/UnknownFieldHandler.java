package unnamed;

import com.fasterxml.jackson.core.JsonParser;

/**
 * Decides about map fields that the parser does not know; it handles none of them, so the
 * parser skips them. It also records whether the last parsed map had a start and an end.
 */
final class UnknownFieldHandler {
	private static final UnknownFieldHandler instance = new UnknownFieldHandler();

	boolean startAndEndAvailable;

	static UnknownFieldHandler getInstance() {
		return instance;
	}

	boolean handleField(JsonParser parser, String fieldName) {
		return false;
	}
}
