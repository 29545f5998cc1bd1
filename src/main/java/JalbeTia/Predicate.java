package JalbeTia;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A condition node (Operand): it evaluates to TRUE, FALSE or null (unknown) for a row.
 */
public abstract class Predicate extends Expression implements Condition, ExpressionNode {

	/**
	 * True when the condition holds for the row; unknown counts as false, as in a WHERE clause.
	 */
	public boolean matches(Map<String, Object> row, Object[] parameters) throws BigQueryException {
		return Boolean.TRUE.equals(evaluate(row, parameters));
	}

	public int getDataType() {
		return java.sql.Types.BOOLEAN;
	}

	public List<Predicate> getChildren() {
		return Collections.emptyList();
	}
}
