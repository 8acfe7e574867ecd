package unnamed;

/**
 * A map node as a vertex of the path graph; equal by node id.
 */
public final class Vertex {
	final int id;
	final MapPosition position;

	Vertex(int id, MapPosition position) {
		this.id = id;
		this.position = position;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Vertex && ((Vertex) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
