/*
 * Declares one lookup that turns an application path into a file-system path.
 */
package JalbeTia;

/**
 * The web application the driver is hosted in: maps a path of the application to a file path.
 */
public interface AppContext {
	String getRealPath(String path);
}
