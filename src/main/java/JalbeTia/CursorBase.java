package JalbeTia;

/**
 * Base of the EDI cursors (elements and segments).
 */
public abstract class CursorBase {
	/**
	 * Whether the child of that name must be present.
	 */
	public abstract boolean isRequiredChild(String name);
}
