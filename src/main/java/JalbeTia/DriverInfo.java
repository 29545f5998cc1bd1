/*
 * Exposes only a driver class name, so callers depend on no concrete description.
 */
package JalbeTia;

/**
 * Names a JDBC driver class (such as the one behind a cache database).
 */
public interface DriverInfo {
	String getDriverName();
}
