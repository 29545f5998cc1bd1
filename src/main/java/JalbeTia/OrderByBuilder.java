/*
 * Renders an ORDER BY list through the SQL expression writer of a dialect. create must be used,
 * because it sets that writer.
 */
package JalbeTia;

/**
 * Writes ORDER BY items as SQL in a dialect's form: each expression, DESC when descending.
 */
public class OrderByBuilder {
	private SqlExpressionWriter writer;

	public static OrderByBuilder create(SqlDialect dialect) {
		OrderByBuilder builder = new OrderByBuilder();
		builder.writer = dialect.getWriter();
		return builder;
	}

	/**
	 * Joins items with ", ". An OrderByItem is written through the dialect writer with DESC
	 * appended when it is descending, so keys x ascending and y descending give "x, y DESC". Any
	 * other element is written with its toString.
	 */
	public String format(ArgumentList arguments) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Object o : arguments) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			if (o instanceof OrderByItem) {
				OrderByItem item = (OrderByItem) o;
				sb.append(this.writer.write(item.getExpression())).append(item.isDescending() ? " DESC" : "");
			} else {
				sb.append(o);
			}
		}
		return sb.toString();
	}
}
