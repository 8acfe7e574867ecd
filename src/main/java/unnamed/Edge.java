package unnamed;

/**
 * A directed, weighted edge of the path graph.
 */
public final class Edge {
	final Vertex source;
	final Vertex destination;
	final double weight;

	Edge(Vertex source, Vertex destination, double weight) {
		this.source = source;
		this.destination = destination;
		this.weight = weight;
	}
}
