/*
 * Marks which of six kinds a JSON node is; strings use CString.
 */
package JalbeTia;

/**
 * The kind of a JsonNode.
 */
public enum NodeType {
	Object, Array, CString, Number, Boolean, Null
}
