package unnamed;

/**
 * A walkable link between two nodes; locA and locB are the nodes' locations.
 */
final class Link {
	final int id;
	final NodeLocation locA;
	final NodeLocation locB;
	final int nodeA;
	final int nodeB;
	final double width;
	final ElementTypes type;

	Link(int id, NodeLocation locA, NodeLocation locB, int nodeA, int nodeB, double width, ElementTypes type) {
		this.id = id;
		this.locA = locA;
		this.locB = locB;
		this.nodeA = nodeA;
		this.nodeB = nodeB;
		this.width = width;
		this.type = type;
	}

	/**
	 * Metres from locA to locB.
	 */
	double length() {
		return Math.hypot(locB.x - locA.x, locB.y - locA.y);
	}

	@Override
	public String toString() {
		return "Link{id=" + id + ", nodeA=" + nodeA + ", nodeB=" + nodeB + ", width=" + width + ", type=" + type + '}';
	}
}
