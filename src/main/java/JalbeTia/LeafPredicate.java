package JalbeTia;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A comparison: left op right, `left IN (list)`, `left LIKE pattern`, `left IS [NOT] NULL`.
 */
public class LeafPredicate extends Predicate {
	private final Expression left;
	private final ComparisonOperator operator;
	private final Expression right;
	private final ArgumentList<Expression> list;

	public LeafPredicate(Expression left, ComparisonOperator operator, Expression right) {
		this(left, operator, right, null);
	}

	public LeafPredicate(Expression left, ArgumentList<Expression> list) {
		this(left, ComparisonOperator.IN, null, list);
	}

	private LeafPredicate(Expression left, ComparisonOperator operator, Expression right, ArgumentList<Expression> list) {
		this.left = left;
		this.operator = operator;
		this.right = right;
		this.list = list;
	}

	public Expression getLeft() {
		return this.left;
	}

	public ComparisonOperator getOperator() {
		return this.operator;
	}

	public Expression getRight() {
		return this.right;
	}

	/**
	 * The values of an IN list.
	 */
	public ArgumentList<Expression> getList() {
		return this.list;
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) throws BigQueryException {
		Object a = this.left.evaluate(row, parameters);
		if (this.operator == ComparisonOperator.IS_NULL) {
			return a == null;
		}
		if (this.operator == ComparisonOperator.IS_NOT_NULL) {
			return a != null;
		}
		if (a == null) {
			return null;
		}
		if (this.operator == ComparisonOperator.IN) {
			boolean unknown = false;
			for (Expression e : this.list) {
				Object b = e.evaluate(row, parameters);
				if (b == null) {
					unknown = true;
				} else if (compare(a, b) == 0) {
					return true;
				}
			}
			return unknown ? null : Boolean.FALSE;
		}
		Object b = this.right.evaluate(row, parameters);
		if (b == null) {
			return null;
		}
		if (this.operator == ComparisonOperator.LIKE) {
			return likePattern(b.toString()).matcher(a.toString()).matches();
		}
		int c = compare(a, b);
		switch (this.operator) {
			case EQUAL: return c == 0;
			case NOT_EQUAL: return c != 0;
			case LESS_THAN: return c < 0;
			case LESS_EQUAL: return c <= 0;
			case GREATER_THAN: return c > 0;
			default: return c >= 0;
		}
	}

	/**
	 * Numbers (and numeric text against a number) compare by value, booleans against their text,
	 * anything else as strings.
	 */
	static int compare(Object a, Object b) {
		if (a instanceof Number || b instanceof Number) {
			try {
				return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim()));
			} catch (NumberFormatException e) {
				// compared as text below
			}
		}
		if (a instanceof Boolean || b instanceof Boolean) {
			return a.toString().equalsIgnoreCase(b.toString()) ? 0 : a.toString().compareToIgnoreCase(b.toString());
		}
		return a.toString().compareTo(b.toString());
	}

	/**
	 * SQL LIKE: % is any run of characters, _ any one character.
	 */
	static Pattern likePattern(String like) {
		StringBuilder sb = new StringBuilder();
		for (char ch : like.toCharArray()) {
			if (ch == '%') {
				sb.append(".*");
			} else if (ch == '_') {
				sb.append('.');
			} else {
				sb.append(Pattern.quote(String.valueOf(ch)));
			}
		}
		return Pattern.compile(sb.toString(), Pattern.DOTALL);
	}
}
