/*
 * A select-list item for a bare or table-qualified star. It names itself "*" and has no value of
 * its own, because callers expand it into columns.
 */
package JalbeTia;

import java.util.Map;

/**
 * The `*` (or `t.*`) of a select list.
 */
public class StarItem extends SelectItem {
	private final String qualifier;

	public StarItem(String qualifier) {
		this.qualifier = qualifier;
	}

	public String getQualifier() {
		return this.qualifier;
	}

	@Override
	public String getName() {
		return "*";
	}

	@Override
	public Object evaluate(Map<String, Object> row, Object[] parameters) throws BigQueryException {
		throw new BigQueryException("GoogleBigQuery", "* has no single value");
	}
}
