/*
 * Lists the procedure scripts of the registry, either one row per procedure or, with parameters
 * on, one row per input and then per output column. It first finds the driver's own schema as the
 * sys_schemas row with no other:region value. It returns nothing when there is no such schema or
 * when the SchemaName input names another schema. ProcedureName filters the procedures by title,
 * ignoring case.
 */
package JalbeTia;

/**
 * sys_procedures and sys_procedureparameters: the stored procedures of ScriptRegistry (its .rsb
 * scripts, less the hidden ones), in the driver's own schema, with their inputs and outputs.
 */
public class SysProceduresCommand implements ClientCommand {
	/**
	 * True makes execute write sys_procedureparameters rows instead of sys_procedures rows.
	 */
	private final boolean parameters;

	public SysProceduresCommand(boolean parameters) {
		this.parameters = parameters;
	}

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		String procedure = context.getProperty("ProcedureName");
		String catalog = null;
		String schema = null;
		// The loop does not stop at a match, so when several schemas lack a region, the last one
		// wins.
		for (ConnectionProperties2 row : SysTablesCommand.schemas(context))
			if (row.getCount("other:region") == 0) {
				catalog = row.get("BaseCatalogName");
				schema = row.get("BaseSchemaName");
			}
		String schemaName = context.getProperty("SchemaName");
		// An empty SchemaName matches the driver's schema; a given one must equal it exactly, with
		// case counted.
		if (catalog == null || (!StringUtils.isNullOrEmpty(schemaName) && !schemaName.equals(schema)))
			return;
		ScriptRegistry registry = ScriptRegistry.forGoogleBigQuery();
		for (String name : registry.getScriptNames()) {
			// endsWith counts case, so only names ending in upper-case .RSB are taken.
			if (!name.endsWith(".RSB"))
				continue;
			ScriptRunner script = new ScriptRunner(registry.getScript(name));
			String title = script.getTitle();
			if (script.isHidden() || (!StringUtils.isNullOrEmpty(procedure) && !procedure.equalsIgnoreCase(title)))
				continue;
			if (!parameters) {
				context.setOutput("CatalogName", catalog);
				context.setOutput("SchemaName", schema);
				context.setOutput("ProcedureName", title);
				context.setOutput("Description", script.getDescription());
				context.pushRow();
				continue;
			}
			// Ordinals run on across inputs and outputs: a procedure with two inputs and one
			// output gives IN 1, IN 2, OUT 3.
			int ordinal = 0;
			for (ScriptRunner.Column c : script.getInputs())
				parameter(context, catalog, schema, title, c, "IN", ++ordinal);
			for (ScriptRunner.Column c : script.getOutputs())
				parameter(context, catalog, schema, title, c, "OUT", ++ordinal);
		}
	}

	/**
	 * Writes one parameter row. A required column is reported as not nullable, and DataType is the
	 * number ResultTypes.sqlType gives for the type name, as text.
	 */
	private static void parameter(BigQueryClient context, String catalog, String schema, String procedure,
			ScriptRunner.Column c, String direction, int ordinal) {
		context.setOutput("CatalogName", catalog);
		context.setOutput("SchemaName", schema);
		context.setOutput("ProcedureName", procedure);
		context.setOutput("ColumnName", c.name);
		context.setOutput("Direction", direction);
		context.setOutput("DataTypeName", c.type);
		context.setOutput("DataType", "" + ResultTypes.sqlType(c.type));
		context.setOutput("IsNullable", c.required ? "false" : "true");
		context.setOutput("Ordinal", "" + ordinal);
		context.setOutput("Description", c.description);
		context.setOutput("Default", c.defaultValue);
		context.pushRow();
	}
}
