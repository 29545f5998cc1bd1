/*
 * Parses the script XML once in the constructor, collecting declared columns, inputs, outputs and
 * flags from every info element, then walks the document again on each run. During the walk, set
 * elements write settings, and push or call elements create an operation through createOperation
 * and execute it at once. The order of elements in the script is therefore the order of effects.
 * find locates a script by file name or by title, and createOperation maps op names to commands
 * without needing an instance.
 */
package JalbeTia;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Runs a script of ScriptRegistry: its info part declares the columns (attr: name, xs:type, key,
 * desc) and inputs; its body sets inputs (set attr= value=) and pushes operations (push op=), in the
 * block of the method asked for (script method="GET"...) or at the top. Each op name is mapped to
 * the operation that does it; the ado core op is chosen by the Operation input.
 */
public class ScriptRunner {
	/** A column a script declares. */
	public static class Column {
		public final String name;
		public final String type;
		public final boolean key;
		public final String description;
		public final boolean required;
		public final String defaultValue;

		/**
		 * getAttribute yields an empty string, not null, for a missing attribute; the type then
		 * falls back to "string" through valueOrDefault.
		 */
		Column(Element e) {
			this.name = e.getAttribute("name");
			this.type = StringUtils.valueOrDefault(e.getAttribute("xs:type"), "string");
			this.key = StringUtils.toBoolean(e.getAttribute("key"), false);
			this.description = StringUtils.valueOrDefault(e.getAttribute("desc"), e.getAttribute("description"));
			this.required = StringUtils.toBoolean(e.getAttribute("required"), false);
			// hasAttribute separates a missing default (null) from an explicitly empty one (""),
			// which getAttribute alone cannot do.
			this.defaultValue = e.hasAttribute("default") ? e.getAttribute("default") : null;
		}
	}

	private final Element root;
	private final ArrayList<Column> columns = new ArrayList<Column>();
	private final ArrayList<Column> inputs = new ArrayList<Column>();
	private final ArrayList<Column> outputs = new ArrayList<Column>();
	private String title;
	private String description;
	private boolean view;
	private boolean hidden;
	private boolean anyInput;

	public ScriptRunner(String script) throws BigQueryException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness, prefixes stay in tag and attribute names, so elements
			// are matched through localName and attributes by their full prefixed names such as
			// xs:type.
			factory.setNamespaceAware(false);
			root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)))
					.getDocumentElement();
		} catch (Exception e) {
			throw new BigQueryException("GoogleBigQuery", "Invalid script: " + StringUtils.getErrorMessage(e), e);
		}
		// Every info element is read: columns, inputs and outputs accumulate across them, while
		// title, description and the flags keep the values of the last one.
		for (Element info : children(root, "info")) {
			// a procedure's title may be spaced ("Get OAuth Access Token"): its name has no spaces
			title = info.getAttribute("title").replace(" ", "");
			description = StringUtils.valueOrDefault(info.getAttribute("desc"), info.getAttribute("description"));
			view = StringUtils.toBoolean(info.getAttribute("other:isview"), false);
			hidden = StringUtils.toBoolean(info.getAttribute("other:ishidden"), false);
			for (Element attr : children(info, "attr"))
				columns.add(new Column(attr));
			// An input named * is not recorded as a column; it only sets anyInput.
			for (Element input : children(info, "input"))
				if (!input.getAttribute("name").equals("*"))
					inputs.add(new Column(input));
				else
					anyInput = true;
			// An output named * is skipped and recorded nowhere, so getOutputs lists only named
			// outputs.
			for (Element output : children(info, "output"))
				if (!output.getAttribute("name").equals("*"))
					outputs.add(new Column(output));
		}
	}

	public String getTitle() {
		return title;
	}

	/** The declared columns; none when the script outputs whatever its operation gives ("*"). */
	public ArrayList<Column> getColumns() {
		return columns;
	}

	/** The declared inputs (of a stored procedure, or a view's filters). */
	public ArrayList<Column> getInputs() {
		return inputs;
	}

	/** The declared outputs of a stored procedure. */
	public ArrayList<Column> getOutputs() {
		return outputs;
	}

	public String getDescription() {
		return description;
	}

	public boolean isView() {
		return view;
	}

	public boolean isHidden() {
		return hidden;
	}

	/** True when the script takes any input (input name="*"), as the system tables do. */
	public boolean takesAnyInput() {
		return anyInput;
	}

	/** The script of the view, system table (.rsd) or stored procedure (.rsb) of the name or title; null when none. */
	public static String find(String name, String extension) throws BigQueryException {
		ScriptRegistry registry = ScriptRegistry.forGoogleBigQuery();
		// The exact file name is tried first. Otherwise every script whose name ends with the
		// upper-cased extension is parsed and its title compared case-insensitively, so a lookup
		// by title costs one parse per candidate and returns the first match in getScriptNames
		// order.
		if (registry.hasScript(name + extension))
			return registry.getScript(name + extension);
		for (String file : registry.getScriptNames()) {
			if (!file.endsWith(extension.toUpperCase()))
				continue;
			String script = registry.getScript(file);
			// Titles lose their spaces in the constructor, so the name GetOAuthAccessToken matches
			// a title written with spaces.
			if (new ScriptRunner(script).getTitle().equalsIgnoreCase(name))
				return script;
		}
		return null;
	}

	/** Runs the script's body for the method (GET, POST, MERGE, DELETE) on the context. */
	public void run(String method, BigQueryClient context) throws BigQueryException {
		// Starts at the root, so top-level set and push elements run for every method, while
		// script blocks run only for their own method.
		runBlock(root, method, context);
	}

	private void runBlock(Element block, String method, BigQueryClient context) throws BigQueryException {
		// Children are visited in document order, with text and comment nodes skipped; each effect
		// completes before the next sibling is looked at.
		for (Node n = block.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			String name = localName(e);
			// A nested script block runs recursively only when its method attribute matches
			// case-insensitively, e.g. method="get" runs for GET; info and unknown elements match
			// no branch and are ignored.
			if (name.equals("script")) {
				if (method.equalsIgnoreCase(e.getAttribute("method")))
					runBlock(e, method, context);
			} else if (name.equals("set"))
				context.getSettings().set(e.getAttribute("attr"), e.getAttribute("value"));
			else if (name.equals("push") || name.equals("call"))
				createOperation(e.getAttribute("op"), context).execute(context);
		}
	}

	/** The operation an op name stands for, with the inputs the context holds. */
	public static ClientCommand createOperation(String op, BigQueryClient context) throws BigQueryException {
		// An absent Operation becomes "", so the switch and the error message below need no null
		// checks.
		String operation = StringUtils.valueOrDefault(context.getProperty("Operation"), "");
		// op is matched lower-cased, so op names in scripts are case-insensitive.
		switch (op.toLowerCase()) {
		case "googlebigqueryadosysdata":
			// Only the Get action yields a command here; any other action breaks out and ends at
			// the unsupported-operation error.
			if (StringUtils.equalsIgnoreCase(context.getProperty("action"), "Get"))
				return new BigQueryPagedQuery();
			break;
		case "googlebigqueryadosysschemas":
			return new CatalogSchemaLoader();
		case "googlebigqueryadogooglebigqueryadocore":
			// An unknown or empty Operation also breaks out to the error; for op foo with
			// Operation bar the message reads "The operation foo (bar) is not supported."
			switch (operation.toLowerCase()) {
			case "googlebigqueryjobsget":
				return new JobFetchCommand();
			case "googlebigqueryjobsinsert":
				return new BigQueryQueryJob();
			case "googlebigqueryjobscancel":
				return new JobCancelCommand();
			case "googlebigqueryjobsinsertload":
				return new LoadJobCommand();
			case "googlebigquerytablesdelete":
				return new TableDeleteCommand();
			case "googlebigquerypartitionsvalues":
				return new BigQueryTableEnumerator();
			case "googlebigquerydatasetslist":
			case "googlebigqueryprojectslist":
			case "googlebigquerypartitionslist":
				return new CatalogViewCommand();
			}
			break;
		case "googlebigqueryadosyscatalogs":
			return new SysCatalogsCommand();
		case "googlebigqueryadosystables":
			return new SysTablesCommand(false);
		case "googlebigqueryadocreatetable":
			return new CreateTableRequest();
		case "googlebigqueryadoaltertable":
			return new AlterTableCommand();
		case "googlebigqueryadodroptable":
			return new DeleteTableRequest();
		case "googlebigqueryadosystablecolumns":
			return new SysTablesCommand(true);
		case "googlebigqueryadooauth":
			return new OAuthCommand();
		case "googlebigqueryadotestconnection":
			// the connection works when its credentials can list the projects
			return c -> BaseConnection.listProjects(c, BaseConnection.getProperties(c, true));
		case "corecreateschema":
			return new SchemaFileCommand();
		case "coreinstalllicense":
			return new LicenseCommand();
		case "coreclearmetadatacache":
			// the driver keeps no metadata cache: there is nothing to clear
			return c -> {
			};
		case "corelistindexes":
			return new SysIndexesCommand();
		case "googlebigqueryadosysprocedures":
			return new SysProceduresCommand(false);
		case "googlebigqueryadosysprocedureparameters":
			return new SysProceduresCommand(true);
		}
		throw new BigQueryException("GoogleBigQuery", "The operation " + op
				+ (operation.isEmpty() ? "" : " (" + operation + ")") + " is not supported.");
	}

	private static String localName(Element e) {
		String tag = e.getTagName();
		// Everything after the first colon is kept, and a tag without one gives indexOf -1, so
		// substring(0) returns it whole: api:push gives push, info stays info.
		return tag.substring(tag.indexOf(':') + 1);
	}

	private static ArrayList<Element> children(Element parent, String name) {
		// Only direct children are returned, in document order, matched by local name so any
		// prefix is accepted.
		ArrayList<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && localName((Element) n).equals(name))
				list.add((Element) n);
		return list;
	}
}
