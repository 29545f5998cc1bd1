/*
 * Describes an Avro enum through public, changeable fields. The symbols and aliases start as empty
 * lists, and the base type name is fixed to "enum".
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;

/**
 * An Avro enum: its symbols and default symbol.
 */
public class EnumSchema extends TableSchema {
	public String name;
	public String namespace;
	public String doc;
	public List<String> aliases = new ArrayList<String>();
	public List<String> symbols = new ArrayList<String>();
	public String defaultSymbol;

	public EnumSchema(String name) {
		super("enum");
		this.name = name;
	}
}
