package unnamed;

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
	static Offset parse(cF in) throws IOException {
		Double x = null;
		Double y = null;
		while (in.a() != cJ.END_OBJECT) {
			String field = in.d();
			in.a();
			if ("x".equals(field)) {
				x = in.j();
			} else if ("y".equals(field)) {
				y = in.j();
			} else if (in.c() != null) {
				in.b();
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
