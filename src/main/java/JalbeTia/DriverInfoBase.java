/*
 * Leaves both the driver name and the making of a new description to each subclass, and adds no
 * state of its own.
 */
package JalbeTia;

/**
 * Base of the driver descriptions: each names its driver class and makes a fresh description.
 */
abstract class DriverInfoBase implements DriverInfo {
	@Override
	public abstract String getDriverName();

	protected abstract DriverInfo createInfo();
}
