/*
 * Holds the parts of a parsed MERGE, which the parser fills through the setters after
 * construction. The target doubles as the statement's table reference, and the actions start as an
 * empty list.
 */
package JalbeTia;

/**
 * MERGE target USING source ON condition WHEN [NOT] MATCHED THEN ... .
 */
public class MergeStatement extends BaseStatement {
	private SchemaMapping target;
	private SchemaMapping source;
	private Predicate condition;
	/**
	 * Starts empty, so getActions never returns null unless setActions is given null.
	 */
	private ArgumentList<MergeClause> actions = new ArgumentList<>();

	public MergeStatement(ParseContext context) {
		// The statement type is fixed to MERGE and it starts with an empty argument list.
		super(StatementType.MERGE, new ArgumentList<ArgumentType>(), false, true, false);
	}

	public SchemaMapping getTarget() {
		return this.target;
	}

	public void setTarget(SchemaMapping target) {
		this.target = target;
	}

	/**
	 * Code that asks any statement for its table reference gets the MERGE target here, never the
	 * source.
	 */
	@Override
	public SchemaMapping getTableRef() {
		return this.target;
	}

	public SchemaMapping getSource() {
		return this.source;
	}

	public void setSource(SchemaMapping source) {
		this.source = source;
	}

	public Predicate getCondition() {
		return this.condition;
	}

	public void setCondition(Predicate condition) {
		this.condition = condition;
	}

	public ArgumentList<MergeClause> getActions() {
		return this.actions;
	}

	/**
	 * The list is taken as passed, without checking its element type, and replaces the default
	 * empty list.
	 */
	public void setActions(ArgumentList actions) {
		this.actions = actions;
	}
}
