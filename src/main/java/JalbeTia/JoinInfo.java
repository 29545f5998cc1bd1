package JalbeTia;

/**
 * A join in a FROM clause: its kind and the table it joins.
 */
public class JoinInfo {
	private final JoinType type;
	private final SchemaMapping target;

	public JoinInfo(JoinType type, SchemaMapping target) {
		this.type = type;
		this.target = target;
	}

	public JoinType getType() {
		return this.type;
	}

	public SchemaMapping getTarget() {
		return this.target;
	}
}
