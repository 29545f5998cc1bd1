/*
 * A predicate node with an operator name and one operand, whose subclasses supply evaluate on a
 * NodeValue. Row evaluation computes the operand as an Expression, wraps the result in a
 * NodeValue, passes it through evaluateAll, and unwraps the answer. The data type starts as
 * BOOLEAN and can be changed with setDataType.
 */
package JalbeTia;

import java.sql.Types;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A condition over one operand (such as NOT): evaluate maps the operand's value to the result.
 */
public abstract class UnaryNode extends Predicate implements ExpressionNode {
	private final String operator;
	private final ExpressionNode operand;
	/**
	 * A java.sql.Types code; it stays BOOLEAN until set.
	 */
	private int dataType = Types.BOOLEAN;

	protected UnaryNode(String operator, ExpressionNode operand) {
		this.operator = operator;
		this.operand = operand;
	}

	public String getOperator() {
		return this.operator;
	}

	/** The parent is not kept: nothing reads it. */
	public void setParent(ParentNode parent) {
	}

	/**
	 * Hands the connection to the operand tree before evaluation.
	 */
	public void attach(ConnectionContext context) throws Exception {
		// Only a UnaryNode operand is passed the context; operands of other kinds receive nothing
		// here.
		if (this.operand instanceof UnaryNode) {
			((UnaryNode) this.operand).attach(context);
		}
	}

	public ExpressionNode getOperand() {
		return this.operand;
	}

	public int getDataType() {
		return this.dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	protected abstract NodeValue evaluate(NodeValue value);

	/**
	 * Every row evaluation goes through this hook, so a subclass that overrides it replaces the
	 * direct call to evaluate.
	 */
	protected NodeValue evaluateAll(NodeValue value) {
		return evaluate(value);
	}

	@Override
	public List<Predicate> getChildren() {
		// Only a Predicate operand counts as a child; any other operand gives an empty list.
		return this.operand instanceof Predicate ? Collections.singletonList((Predicate) this.operand) : Collections.<Predicate>emptyList();
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) throws BigQueryException {
		// The operand must also be an Expression, or the cast throws ClassCastException.
		return evaluateAll(new NodeValue(((Expression) this.operand).evaluate(row, parameters))).getValue();
	}
}
