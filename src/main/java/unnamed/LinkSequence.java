/*
 * Holds an ordered list of link ids by reference, without copying it; toString prints the list.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Link ids in walking order.
 */
public final class LinkSequence {
	final ArrayList linkIds;

	public LinkSequence(ArrayList linkIds) {
		this.linkIds = linkIds;
	}

	@Override
	public String toString() {
		return linkIds.toString();
	}
}
