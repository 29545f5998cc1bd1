package JalbeTia;

/**
 * Writes ORDER BY items as SQL: each expression, DESC when descending.
 */
public class OrderByBuilder {

	public static OrderByBuilder create() {
		return new OrderByBuilder();
	}

	public String format(ArgumentList arguments) {
		StringBuilder sb = new StringBuilder();
		for (Object o : arguments) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			if (o instanceof OrderByItem) {
				OrderByItem item = (OrderByItem) o;
				sb.append(item.getExpression()).append(item.isDescending() ? " DESC" : "");
			} else {
				sb.append(o);
			}
		}
		return sb.toString();
	}
}
