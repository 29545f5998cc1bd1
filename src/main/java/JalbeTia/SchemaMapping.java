/*
 * Keeps the parts of a table name, fixed at construction, plus an alias and a join link that are
 * set afterwards. The one-argument constructor leaves project and dataset null, and
 * SqlExpressionWriter.writeTable then fills them from its defaults.
 */
package JalbeTia;

/**
 * A table reference as written in SQL: [project.][dataset.]table, or a driver view or #TEMP name
 * (a single part), with its alias.
 */
public class SchemaMapping {
	private final String project;
	private final String dataset;
	private final String table;
	private String alias;
	private JoinInfo join;

	public SchemaMapping(String table) {
		this(null, null, table);
	}

	public SchemaMapping(String project, String dataset, String table) {
		this.project = project;
		this.dataset = dataset;
		this.table = table;
	}

	public String getProject() {
		return this.project;
	}

	public String getDataset() {
		return this.dataset;
	}

	public String getTable() {
		return this.table;
	}

	public String getAlias() {
		return this.alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * The name as written, its parts joined with dots.
	 */
	public String getName() {
		// Null parts are skipped along with their dot: (p, d, t) gives "p.d.t", (null, d, t) gives
		// "d.t" and a single-part name gives "t".
		StringBuilder sb = new StringBuilder();
		if (this.project != null) {
			sb.append(this.project).append('.');
		}
		if (this.dataset != null) {
			sb.append(this.dataset).append('.');
		}
		return sb.append(this.table).toString();
	}

	@Override
	public String toString() {
		return getName();
	}

	// The FROM-clause links the query planner reads: a table JOINed in a FROM clause carries its
	// join; the parser makes no derived tables.

	public JoinInfo getJoin() {
		return this.join;
	}

	public void setJoin(JoinInfo join) {
		this.join = join;
	}

	public boolean isJoined() {
		return getJoin() != null;
	}

	/**
	 * Always null here, so isDerived is always false for this class, and isJoined depends only on
	 * whether setJoin was given a non-null join.
	 */
	public SchemaMapping getParent() {
		return null;
	}

	public boolean isDerived() {
		return getParent() != null;
	}
}
