/*
 * Holds a registry entry's id; the host argument is not stored.
 */
package JalbeTia;

/**
 * One entry of a JobRegistry: its id.
 */
class JobEntry {
	final long id;

	public JobEntry(RegistryHost host, long id) {
		this.id = id;
	}
}
