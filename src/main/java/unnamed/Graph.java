package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's path network: one vertex per node, and an edge each way per link, weighted by its
 * length.
 */
public final class Graph {
	final List vertices = new ArrayList();
	final List edges = new ArrayList();

	Graph(IndoorMap map, MapModel model) {
		vertices.add(null);
		for (int i = 1; i < map.nodes.size(); i++) {
			vertices.add(new Vertex(i, model.toMapPosition(((Node) map.nodes.get(i)).location)));
		}
		for (int i = 1; i < map.links.size(); i++) {
			Link link = (Link) map.links.get(i);
			Vertex a = (Vertex) vertices.get(link.nodeA);
			Vertex b = (Vertex) vertices.get(link.nodeB);
			edges.add(new Edge(a, b, link.length()));
			edges.add(new Edge(b, a, link.length()));
		}
	}
}
