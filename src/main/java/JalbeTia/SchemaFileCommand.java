/*
 * Builds the schema document as text in one pass. It copies the opening root tag of the built-in
 * sys_data script, then writes an info block with one attr per column the connection lists. After
 * that come four script blocks, each setting the action and pushing the sys_data operation. The
 * UTF-8 bytes go to a file or come back base64-encoded, and one result row is pushed last.
 */
package JalbeTia;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The CreateSchema procedure: writes a schema file (.rsd) for the table TableName, its columns as
 * attrs and the sys_data methods as its body, to FileName, or gives it back as FileData (base64).
 * Outputs Result.
 */
public class SchemaFileCommand implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		String table = context.getProperty("TableName");
		if (StringUtils.isNullOrEmpty(table))
			throw new BigQueryException("GoogleBigQuery", "TableName required to create a schema");
		// The last argument tells splitTableName whether the name uses the colon form; names[0],
		// names[1] and names[2] are then used as catalog, schema and table.
		String[] names = ConnectorTaskBase.splitTableName(context.getProperty("DataProjectId"), context.getProperty("DatasetId"), table,
				table.contains(":"));
		ConnectionProperties4 connection = (ConnectionProperties4) context.getAttribute("connection");
		StringBuilder sb = new StringBuilder();
		// the root element (with its namespaces) of the driver's own scripts
		String script = ScriptRegistry.forGoogleBigQuery().getScript("sys_data.rsd");
		// Copies everything up to and including the first '>', the root start tag with its
		// namespace declarations, so the prefixes written below resolve; the closing tag appended
		// at the end matches it only when that root is api:script.
		sb.append(script, 0, script.indexOf('>') + 1).append('\n');
		sb.append("  <api:info title=\"").append(xml(names[2])).append("\" other:catalog=\"").append(xml(names[0]))
				.append("\" other:schema=\"").append(xml(names[1])).append("\">\n");
		for (ColumnSchema c : connection.listColumns(names[0], names[1], names[2])) {
			sb.append("    <attr name=\"").append(xml(c.getColumnName())).append("\" xs:type=\"").append(xml(c.getTypeName())).append('"');
			// A nullable flag of 0 is written as required="true"; any other value leaves the
			// attribute out.
			if (c.getNullable() == 0)
				sb.append(" required=\"true\"");
			// xml() turns null into an empty string, so these two attributes are written even when
			// the column has no value for them.
			sb.append(" other:dataType=\"").append(xml(c.getAttribute("other:dataType"))).append("\" other:mode=\"")
					.append(xml(c.getAttribute("other:mode"))).append('"');
			if (c.getDescription() != null)
				sb.append(" desc=\"").append(xml(c.getDescription())).append('"');
			sb.append(" />\n");
		}
		sb.append("  </api:info>\n");
		// The action is the method in title case, built from the first character plus the
		// lowercased rest, e.g. MERGE gives Merge.
		for (String method : new String[] { "GET", "MERGE", "POST", "DELETE" })
			sb.append("  <api:script method=\"").append(method).append("\">\n    <api:set attr=\"action\" value=\"")
					.append(method.charAt(0)).append(method.substring(1).toLowerCase())
					.append("\" />\n    <api:push op=\"googlebigqueryadoSysData\" />\n  </api:script>\n");
		sb.append("</api:script>\n");
		byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
		// A non-empty FileName wins: the bytes go to disk and FileData is not set; otherwise the
		// document is returned base64-encoded and nothing is written.
		String file = context.getProperty("FileName");
		if (!StringUtils.isNullOrEmpty(file)) {
			try {
				Files.write(Paths.get(file), data);
			} catch (Exception e) {
				throw new BigQueryException("GoogleBigQuery", "Cannot write the schema file " + file + ": " + StringUtils.getErrorMessage(e), e);
			}
		} else
			context.setOutput("FileData", java.util.Base64.getEncoder().encodeToString(data));
		context.setOutput("Result", "Success");
		context.pushRow();
	}

	private static String xml(String s) {
		// Escapes & first so the entities added for quotes and angle brackets are not escaped
		// again, e.g. a<b becomes a&lt;b; null gives an empty string.
		return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
