/*
 * Finds shortest paths from one start vertex with Dijkstra's method, using linear scans over a
 * copied edge list instead of a priority queue. Edges are directed from source to destination.
 * findShortestPaths must run before getPath, because it creates the distance and predecessor maps
 * that getPath reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShortestPathFinder {
	private final List edges;
	private Set settled;
	private Set unsettled;
	private Map previous;
	private Map distance;

	/**
	 * The edge list is copied, so edges later added to or removed from the graph's own list are
	 * not seen by this finder.
	 */
	public ShortestPathFinder(Graph g) {
		this.edges = new ArrayList(g.edges);

	}

	public final void findShortestPaths(Vertex startNode) throws ShortestPathException {
		this.settled = new HashSet();
		this.unsettled = new HashSet();
		this.distance = new HashMap();
		this.previous = new HashMap();
		// Vertices with no entry in distance count as Double.MAX_VALUE in distanceTo, so only the
		// start begins reachable.
		this.distance.put(startNode, 0.0D);
		this.unsettled.add(startNode);

		while (this.unsettled.size() > 0) {
			Vertex node = this.extractMin(this.unsettled);
			this.settled.add(node);
			this.unsettled.remove(node);
			this.relaxNeighbors(node);
		}

	}

	private void relaxNeighbors(Vertex node) throws ShortestPathException {
		List adjacentNodes = new ArrayList();
		Iterator it = this.edges.iterator();

		while (it.hasNext()) {
			Edge edge = (Edge) it.next();
			// Only outgoing edges of node count, and settled destinations are skipped because
			// their distance is already final.
			if (edge.source.equals(node) && !this.settled.contains(edge.destination)) {
				adjacentNodes.add(edge.destination);
			}
		}

		it = adjacentNodes.iterator();

		while (it.hasNext()) {
			Vertex neighbor = (Vertex) it.next();
			// For example, distance 3 to node and an edge weight of 2 lower an unreached neighbor
			// from MAX_VALUE to 5. If there are parallel edges, edgeWeight uses the first matching
			// edge in list order.
			if (this.distanceTo(neighbor) > this.distanceTo(node) + this.edgeWeight(node, neighbor)) {
				this.distance.put(neighbor, this.distanceTo(node) + this.edgeWeight(node, neighbor));
				this.previous.put(neighbor, node);
				this.unsettled.add(neighbor);
			}
		}

	}

	private double edgeWeight(Vertex node, Vertex target) {
		Iterator it = this.edges.iterator();

		Edge edge;
		do {
			if (!it.hasNext()) {
				throw new RuntimeException("Shortest path error!");
			}

			edge = (Edge) it.next();
		} while (!edge.source.equals(node) || !edge.destination.equals(target));

		return edge.weight;
	}

	/**
	 * On a tie in distance, the vertex met first in the set's iteration order is kept.
	 */
	private Vertex extractMin(Set unsettledNodes) throws ShortestPathException {
		Vertex closest = null;
		Iterator it = unsettledNodes.iterator();

		while (it.hasNext()) {
			Vertex node = (Vertex) it.next();
			if (closest == null) {
				closest = node;
			} else if (this.distanceTo(node) < this.distanceTo(closest)) {
				closest = node;
			}
		}

		return closest;
	}

	private double distanceTo(Vertex tgt) throws ShortestPathException {
		Double d = (Double) this.distance.get(tgt);
		if (d == null) {
			return Double.MAX_VALUE;
		} else if (d.doubleValue() < 0.0D) {
			throw new ShortestPathException("Shortest path problem. Non-negative weight found!");
		} else {
			return d;
		}
	}

	public final LinkedList getPath(Vertex tgt) {
		LinkedList path = new LinkedList();
		// The start vertex has no predecessor, so getPath returns null for it as well as for
		// unreached vertices.
		if (this.previous.get(tgt) == null) {
			return null;
		} else {
			path.add(tgt);

			while (this.previous.get(tgt) != null) {
				tgt = (Vertex) this.previous.get(tgt);
				path.add(tgt);
			}

			// The path is collected from the target back to the start, so reversing it puts the
			// start first.
			Collections.reverse(path);
			return path;
		}
	}
}
