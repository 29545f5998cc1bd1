/*
 * The Value constructor picks the tag from the held object's class; byte arrays and other objects
 * get STRING.
 */
package JalbeTia;

/**
 * Type tag of a literal Value.
 */
public enum ValueType {
	NULL, BOOLEAN, NUMBER, STRING, DATETIME
}
