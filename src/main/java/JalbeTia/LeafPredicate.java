/*
 * Represents one comparison in a WHERE tree and serves two roles. evaluate(row, parameters)
 * computes its three-valued result against a row in memory, while the planner methods expose its
 * operands as child nodes and decide what filter a given table's query may carry. The IN form
 * keeps its values in list with right null; the other forms keep right. compare and likePattern
 * are shared static helpers, and the second evaluate rewrites columns through a
 * FieldReplacementMap and renders SQL with the dialect's writer.
 */
package JalbeTia;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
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
		// IS NULL and IS NOT NULL are checked before the null test below, because they are the
		// only operators that give true or false for a null left value.
		if (this.operator == ComparisonOperator.IS_NULL) {
			return a == null;
		}
		if (this.operator == ComparisonOperator.IS_NOT_NULL) {
			return a != null;
		}
		// For every other operator, a null left operand makes the result unknown, returned as
		// null.
		if (a == null) {
			return null;
		}
		if (this.operator == ComparisonOperator.IN) {
			// This follows SQL IN: a match wins even after a null item, and when nothing matches,
			// any null item makes the result null rather than false, so 3 IN (1, NULL) is null.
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
			// The whole text of a must match the pattern made from b, not just a part of it.
			return likePattern(b.toString()).matcher(a.toString()).matches();
		}
		return new ValueComparator().matches(a, b, this.operator);
	}

	/**
	 * Numbers (and numeric text against a number) compare by value, booleans against their text,
	 * anything else as strings.
	 */
	static int compare(Object a, Object b) {
		// When either side is a Number, both sides are parsed as BigDecimal, so 2 and "2.00"
		// compare equal; if one side is not numeric text, the NumberFormatException falls through
		// to the text rules.
		if (a instanceof Number || b instanceof Number) {
			try {
				return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim()));
			} catch (NumberFormatException e) {
				// compared as text below
			}
		}
		if (a instanceof Boolean || b instanceof Boolean) {
			// With a Boolean on either side, text is compared ignoring case, so true equals
			// "TRUE".
			return a.toString().equalsIgnoreCase(b.toString()) ? 0 : a.toString().compareToIgnoreCase(b.toString());
		}
		// Otherwise the strings compare by String.compareTo, so "10" sorts before "9".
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
				// Every other character is quoted on its own so regex metacharacters match
				// literally; a_b% becomes \Qa\E.\Qb\E.*.
				sb.append(Pattern.quote(String.valueOf(ch)));
			}
		}
		// DOTALL lets % and _ match line breaks too.
		return Pattern.compile(sb.toString(), Pattern.DOTALL);
	}

	// ---- the query planner's view (WhereClauseBuilder)

	/** The operands, as condition nodes. */
	@Override
	public List<Predicate> getChildren() {
		List<Predicate> children = new ArrayList<Predicate>();
		// Operands are wrapped as Predicate nodes so isCovered can recurse through them like any
		// other condition.
		children.add(ExpressionOperand.of(this.left));
		if (this.right != null) {
			children.add(ExpressionOperand.of(this.right));
		}
		if (this.list != null) {
			for (Expression e : this.list) {
				children.add(ExpressionOperand.of(e));
			}
		}
		return children;
	}

	@Override
	public boolean isUnsupportedBy(List<Object> supported) {
		// A null supported list means there is no restriction.
		return supported != null && !supported.contains(this.operator);
	}

	/** The operator gives no value to carry to a joined column. */
	public boolean isInactive() {
		return this.operator == ComparisonOperator.NOT_EQUAL || this.operator == ComparisonOperator.LIKE
				|| this.operator == ComparisonOperator.IS_NULL || this.operator == ComparisonOperator.IS_NOT_NULL;
	}

	public boolean allowsPropagation() {
		return this.operator == ComparisonOperator.EQUAL;
	}

	/**
	 * What `table`'s query can filter by: the comparison itself when it matched the table, the
	 * comparison with the replaced columns (implied, so partial) when those cover every column, else
	 * nothing.
	 */
	public ColumnCondition evaluate(SqlDialect dialect, boolean matched, SchemaMapping table, FieldReplacementMap replacements,
			ConditionCollector collector, ConnectionContext context) throws Exception {
		SqlExpressionWriter writer = dialect.getWriter();
		// A comparison that matched the table is written unchanged with true; the rewritten form
		// below passes false.
		if (matched) {
			return ColumnCondition.of(writer.write(this), true);
		}
		// With no replacements, or when some column belongs neither to this table nor to the map,
		// the table's query gets no filter.
		if (replacements == null || replacements.isEmpty() || !isCovered(this, table, replacements)) {
			return ColumnCondition.none();
		}
		LeafPredicate replaced;
		// The copy keeps its form: an IN list has each value rewritten, while other forms rewrite
		// left and right under the same operator and keep a null right.
		if (this.list != null) {
			ArgumentList<Expression> values = new ArgumentList<Expression>();
			for (Expression e : this.list) {
				values.add(replace(e, replacements));
			}
			replaced = new LeafPredicate(replace(this.left, replacements), values);
		} else {
			replaced = new LeafPredicate(replace(this.left, replacements), this.operator, this.right == null ? null : replace(this.right, replacements));
		}
		return ColumnCondition.of(writer.write(replaced), false);
	}

	private static boolean isCovered(Predicate node, SchemaMapping table, FieldReplacementMap replacements) {
		if (node instanceof SchemaField) {
			// A column is covered when its table has the same name as this table, checked by
			// ValueComparisons.sameName, or when it has a replacement.
			return ValueComparisons.sameName(((SchemaField) node).getTable().getName(), table.getName()) || replacements.containsKey(node);
		}
		if (node.isTrivial()) {
			return true;
		}
		List<Predicate> children = node.getChildren();
		// A non-trivial node with no children cannot be shown to be covered, so it counts as not
		// covered.
		if (children == null || children.isEmpty()) {
			return false;
		}
		for (Predicate child : children) {
			if (!isCovered(child, table, replacements)) {
				return false;
			}
		}
		return true;
	}

	private static Expression replace(Expression e, FieldReplacementMap replacements) {
		if (e instanceof ColumnReference) {
			// The reference is wrapped in a SchemaField for the lookup; with no entry, the column
			// is kept as it is.
			SchemaField r = replacements.get(new SchemaField((ColumnReference) e));
			return r != null ? r.getColumn() : e;
		}
		if (e instanceof FunctionExpression) {
			FunctionExpression f = (FunctionExpression) e;
			ArgumentList<Expression> args = new ArgumentList<Expression>();
			for (Expression a : f.getArguments()) {
				args.add(replace(a, replacements));
			}
			// Functions and binary expressions are rebuilt rather than changed in place, so the
			// original predicate keeps its columns; DISTINCT is carried over, and other
			// expressions are returned unchanged.
			FunctionExpression copy = new FunctionExpression(f.getName(), args);
			copy.setDistinct(f.isDistinct());
			return copy;
		}
		if (e instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) e;
			return new BinaryExpression(b.getOperator(), replace(b.getLeft(), replacements), replace(b.getRight(), replacements));
		}
		return e;
	}
}
