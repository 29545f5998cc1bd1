/*
 * Walks the sys_schemas rows from SysTablesCommand.schemas and emits each distinct non-null
 * BaseCatalogName once, in the order first seen, through setOutput and pushRow.
 */
package JalbeTia;

import java.util.ArrayList;

/**
 * sys_catalogs: one row (CatalogName) per catalog that sys_schemas lists.
 */
public class SysCatalogsCommand implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		ArrayList<String> seen = new ArrayList<String>();
		for (ConnectionProperties2 schema : SysTablesCommand.schemas(context)) {
			String catalog = schema.get("BaseCatalogName");
			if (catalog != null && !seen.contains(catalog)) {
				seen.add(catalog);
				context.setOutput("CatalogName", catalog);
				context.pushRow();
			}
		}
	}
}
