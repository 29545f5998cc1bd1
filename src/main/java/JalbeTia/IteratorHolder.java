/*
 * A mutable holder whose only state is the public task reader.
 */
package JalbeTia;

/**
 * Keeps a statement's Storage API reader in the StateStore between its pages.
 */
public class IteratorHolder {
	public StorageReader task;
}
