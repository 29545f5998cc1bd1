/*
 * Looks up one connection setting by its name and returns its text value.
 */
package JalbeTia;

/**
 * Settings a connection is made with, read by name (such as MaxThreads).
 */
public interface ConnectionSettings {
	String getSetting(String name);
}
