/*
 * Expression node that always yields the Value it was built with. It reports itself constant and
 * hands out that Value, and evaluate ignores both the row and the parameters.
 */
package JalbeTia;

import java.util.Map;

/**
 * Literal node: a string, number, boolean or NULL.
 */
public class ConstantArgument extends Expression {
	private final Value value;

	public ConstantArgument(Value value) {
		this.value = value;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public Value getConstantValue() {
		return this.value;
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) {
		// The Value's plain Java object is returned, not the Value itself.
		return this.value.getObject();
	}
}
