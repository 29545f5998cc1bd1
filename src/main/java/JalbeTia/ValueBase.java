/*
 * Lets callers read any typed value without knowing its subclass.
 */
package JalbeTia;

/**
 * Base of the typed values (StringValue and its kin): each one answers its value as an object.
 */
abstract class ValueBase {
	public abstract Object getValue();
}
