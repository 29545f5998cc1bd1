/*
 * Node list whose addNode appends nested lists directly and passes other nodes to the base
 * handling; every node gets default order 0.
 */
package JalbeTia;

class NestedNodeList extends NodeListBase {
	public NestedNodeList() {
		super(true, "", null, null, null);
	}

	@Override
	public int compare(BaseNode node, ConnectionContext context) {
		return this.compareNode((ListNode) node, context);
	}

	@Override
	protected int defaultOrder(ListNode node) {
		return 0;
	}

	@Override
	public void addNode(ListNode node) {
		if (node instanceof NestedNodeList) {
			this.add(node);
		} else {
			super.addNode(node);
		}
	}
}
