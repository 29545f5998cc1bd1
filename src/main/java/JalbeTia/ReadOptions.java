/*
 * Builds the schema tree through addField, linking each node to its parent and next sibling; the
 * root holds the options and the cached column list. Columns come from a depth-first walk in which
 * an expanded record gives its own columns in place of itself. Before finishSchema, the list is
 * rebuilt on every getter call; afterwards the cached list is used, so fields added later stay
 * unseen until finishSchema runs again. The layout arrays are separate: setLayout sets them whole,
 * and the getters read them back unchanged.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A node of a result's schema tree, as BigQuery describes it (schema.fields: name, type, mode and
 * nested fields). The root holds the reading options: with FlattenObjects a record that is not
 * repeated gives one column per nested field ("rec.field"); any other record or repeated field is
 * one column holding its JSON text.
 */
public class ReadOptions {
	private final ReadOptions parent;
	private final String ownName;
	private final String type;
	private final String mode;
	private final ArrayList<ReadOptions> children = new ArrayList<ReadOptions>();
	private ReadOptions next;
	private boolean unnestArrays;
	/**
	 * Only the root's value counts, since isExpanded reads it through root(); it starts on.
	 */
	private boolean flattenObjects = true;
	private String[] nestedModes = new String[0];
	private String[] nestedTypes = new String[0];
	/**
	 * Filled only on the root, by finishSchema; while it is null, columns() rebuilds the list on
	 * each call.
	 */
	private ArrayList<ReadOptions> columns;

	protected ReadOptions() {
		this(null, null, null, null);
	}

	private ReadOptions(ReadOptions parent, String name, String type, String mode) {
		this.parent = parent;
		this.ownName = name;
		this.type = type;
		this.mode = mode;
	}

	public static ReadOptions createRoot() {
		return new ReadOptions();
	}

	private ReadOptions root() {
		ReadOptions r = this;
		while (r.parent != null)
			r = r.parent;
		return r;
	}

	public void setUnnestArrays(boolean unnestArrays) {
		this.unnestArrays = unnestArrays;
	}

	public void setFlattenObjects(boolean flattenObjects) {
		this.flattenObjects = flattenObjects;
	}

	/** Adds a field under this node and gives the new node. */
	public ReadOptions addField(String name, String type, String mode) {
		// A null mode becomes NULLABLE. Linking the previous last child to the new one lets
		// nextSibling walk the children in insertion order.
		ReadOptions child = new ReadOptions(this, name, type, StringUtils.valueOrDefault(mode, "NULLABLE"));
		if (!children.isEmpty())
			children.get(children.size() - 1).next = child;
		children.add(child);
		return child;
	}

	public ReadOptions firstChild() {
		return children.isEmpty() ? null : children.get(0);
	}

	public ReadOptions nextSibling() {
		return next;
	}

	public ReadOptions getParent() {
		return parent;
	}

	/** The column name: the field's name, under its record's name with FlattenObjects; null for the root. */
	public String getName() {
		if (parent == null)
			return null;
		// Below the top level, names join their ancestors with dots: field c in record b in
		// top-level record a reads "a.b.c".
		return parent.parent == null ? ownName : parent.getName() + "." + ownName;
	}

	public String getFieldName() {
		return ownName;
	}

	public String getType() {
		return type;
	}

	public String getMode() {
		return mode;
	}

	boolean isRepeated() {
		return "REPEATED".equalsIgnoreCase(mode);
	}

	boolean isRecord() {
		return "RECORD".equalsIgnoreCase(type) || "STRUCT".equalsIgnoreCase(type);
	}

	/** True when the node's nested fields are columns of their own rather than the node itself. */
	boolean isExpanded() {
		// With flattening on, a NULLABLE record addr holding city and zip gives the columns
		// addr.city and addr.zip; made REPEATED, it gives the single column addr.
		return !children.isEmpty() && root().flattenObjects && !isRepeated();
	}

	private void collectColumns(ArrayList<ReadOptions> list) {
		for (ReadOptions child : children) {
			// The recursion means a nested expanded record is also replaced by its own columns.
			if (child.isExpanded())
				child.collectColumns(list);
			else
				list.add(child);
		}
	}

	private ArrayList<ReadOptions> columns() {
		ReadOptions r = root();
		if (r.columns == null) {
			ArrayList<ReadOptions> list = new ArrayList<ReadOptions>();
			r.collectColumns(list);
			return list;
		}
		return r.columns;
	}

	/** The first column of the tree (in field order). */
	public ReadOptions firstField() {
		ArrayList<ReadOptions> list = columns();
		return list.isEmpty() ? null : list.get(0);
	}

	/** The column after this one. */
	public ReadOptions nextField() {
		ArrayList<ReadOptions> list = columns();
		// The search is linear and uses identity, as equals is not overridden. A node outside the
		// list, such as the root or an expanded record, gives null.
		int i = list.indexOf(this);
		return i < 0 || i + 1 >= list.size() ? null : list.get(i + 1);
	}

	/** Fixes the column list once the whole schema is read. */
	public void finishSchema() {
		ReadOptions r = root();
		// Clearing the cache first makes columns() rebuild instead of returning the old list.
		r.columns = null;
		r.columns = columns();
	}

	public String[] getColumnNames() {
		ArrayList<ReadOptions> list = columns();
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = list.get(i).getName();
		return names;
	}

	public String[] getColumnTypes() {
		ArrayList<ReadOptions> list = columns();
		String[] types = new String[list.size()];
		for (int i = 0; i < types.length; i++)
			types[i] = list.get(i).type;
		return types;
	}

	public String[] getColumnModes() {
		ArrayList<ReadOptions> list = columns();
		String[] modes = new String[list.size()];
		for (int i = 0; i < modes.length; i++)
			modes[i] = list.get(i).mode;
		return modes;
	}

	public boolean[] getArrayColumns() {
		ArrayList<ReadOptions> list = columns();
		boolean[] arrays = new boolean[list.size()];
		for (int i = 0; i < arrays.length; i++)
			arrays[i] = list.get(i).isRepeated();
		return arrays;
	}

	public boolean[] getNestedColumns() {
		ArrayList<ReadOptions> list = columns();
		boolean[] nested = new boolean[list.size()];
		for (int i = 0; i < nested.length; i++)
			nested[i] = list.get(i).isRecord() || list.get(i).parent.parent != null;
		return nested;
	}

	/** The modes and types of the nested levels of a field read from schema metadata (NestedSchemaMeta). */
	public static void applyNestedModes(ReadOptions node, String[] modes, String[] types, HashMap<String, String> dividers) {
		node.nestedModes = modes;
		node.nestedTypes = types;
	}

	// the layout of the columns a Storage API read gives (TableSchemaInfo)
	private int[] indexes = new int[0];
	private int[] types = new int[0];
	private boolean[] nullable = new boolean[0];
	private int[] sizes = new int[0];

	/** Sets each read column's output index, JDBC type, nullability and size. */
	public void setLayout(int[] indexes, int[] types, boolean[] nullable, int[] sizes) {
		// The four arrays are kept as given, with no copy and no check that their lengths agree.
		this.indexes = indexes;
		this.types = types;
		this.nullable = nullable;
		this.sizes = sizes;
	}

	public int[] getIndexes() {
		return indexes;
	}

	public int[] getTypes() {
		return types;
	}

	public boolean[] getNullable() {
		return nullable;
	}

	public int[] getSizes() {
		return sizes;
	}
}
