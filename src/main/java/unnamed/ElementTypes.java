package unnamed;

/**
 * The type code of a map node or link, as the map file gives it.
 */
public final class ElementTypes {
	final boolean link;
	final int code;

	private ElementTypes(boolean link, int code) {
		this.link = link;
		this.code = code;
	}

	static ElementTypes nodeType(int code) {
		return new ElementTypes(false, code);
	}

	static ElementTypes linkType(int code) {
		return new ElementTypes(true, code);
	}

	@Override
	public String toString() {
		return (link ? "link type " : "node type ") + code;
	}
}
