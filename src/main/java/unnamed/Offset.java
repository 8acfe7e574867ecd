package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * An x, y pair of a Micello transformation.
 */
public class Offset {
	public final double x;
	public final double y;

	Offset(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Reads an object {"x": .., "y": ..} with the stream on its start token.
	 */
	static Offset parse(JsonParser in) throws IOException {
		Double x = null;
		Double y = null;
		while (in.nextToken() != JsonToken.END_OBJECT) {
			String field = in.currentName();
			in.nextToken();
			if ("x".equals(field)) {
				x = in.getDoubleValue();
			} else if ("y".equals(field)) {
				y = in.getDoubleValue();
			} else if (in.currentToken() != null) {
				in.skipChildren();
			}
		}
		if (x == null) {
			throw new MissingFieldException("x field is missing");
		}
		if (y == null) {
			throw new MissingFieldException("y field is missing");
		}
		return new Offset(x, y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
