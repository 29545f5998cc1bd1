/*
 * Describes one join. Its kind and target table are fixed at construction, while the ON condition
 * is set afterwards and stays null until setCondition is called.
 */
package JalbeTia;

/**
 * A join in a FROM clause: its kind, the table it joins and its ON condition (JoinPredicates).
 */
public class JoinInfo {
	private final JoinType type;
	private final SchemaMapping target;
	private Predicate condition;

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

	public Predicate getCondition() {
		return this.condition;
	}

	public void setCondition(Predicate condition) {
		this.condition = condition;
	}
}
