package JalbeTia;

/**
 * One entry of a JobRegistry: its host and its id.
 */
class JobEntry {
	final RegistryHost host;
	final long id;

	public JobEntry(RegistryHost host, long id) {
		this.host = host;
		this.id = id;
	}
}
