/*
 * Holds list elements in insertion order and orders two lists lexicographically. addNode is how
 * elements are usually added: a nested list passed to it is spliced in, one level deep, rather
 * than stored as one element. compareNode hands any node that is not a list to the subclass's
 * defaultOrder.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of nodes (an IN list or a tuple). addNode flattens a list into its elements; lists
 * compare element by element, then by length, and against a node that is no list by
 * defaultOrder.
 */
abstract class NodeListBase extends ListNode {
	private final List<ListNode> nodes = new ArrayList<ListNode>();

	/**
	 * The arguments are not stored by this base class; each instance starts with an empty list.
	 */
	protected NodeListBase(boolean nested, String name, Object value, BaseNode parent, ConnectionContext context) {
	}

	public void add(ListNode node) {
		this.nodes.add(node);
	}

	public void addNode(ListNode node) {
		if (node instanceof NodeListBase) {
			// Children are added with add, not addNode, so lists inside the nested list stay as
			// single elements; only one level is flattened.
			for (ListNode child : ((NodeListBase) node).nodes) {
				this.add(child);
			}
		} else {
			this.add(node);
		}
	}

	protected int compareNode(ListNode node, ConnectionContext context) {
		if (!(node instanceof NodeListBase)) {
			return this.defaultOrder(node);
		}
		NodeListBase other = (NodeListBase) node;
		// Only the common prefix is compared element by element; any length difference decides
		// only after that.
		int n = Math.min(this.nodes.size(), other.nodes.size());
		for (int i = 0; i < n; i++) {
			int c = this.nodes.get(i).compare(other.nodes.get(i), context);
			if (c != 0) {
				return c;
			}
		}
		// Example: [1, 2] against [1, 2, 3] matches on both shared elements, then 2 < 3 makes the
		// shorter list sort first.
		return Integer.compare(this.nodes.size(), other.nodes.size());
	}

	/**
	 * The order of this list against a node that is no list.
	 */
	protected abstract int defaultOrder(ListNode node);
}
