/*
 * A single process-wide mutable static field that every reader and writer shares.
 */
package JalbeTia;

/**
 * What is known of the machine the driver runs on: the EC2 instance id once looked up ("" when it
 * is no EC2 machine, null before the lookup).
 */
public final class InstanceInfo {
	public static String instanceId = null;

	private InstanceInfo() {
	}
}
