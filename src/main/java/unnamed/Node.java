package unnamed;

import java.util.ArrayList;

/**
 * A node of the map's path network, with the links that touch it.
 */
final class Node {
	final int id;
	final ArrayList links;
	final NodeLocation location;
	final ElementTypes type;

	Node(int id, ArrayList links, NodeLocation location, ElementTypes type) {
		this.id = id;
		this.links = links;
		this.location = location;
		this.type = type;
	}

	@Override
	public String toString() {
		return "Node{id=" + id + ", location=" + location + ", type=" + type + '}';
	}
}
