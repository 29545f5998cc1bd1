/*
 * Declares what a connection exposes to the code it serves: settings, logger, driver information,
 * timeout, request, session, users and cursor, plus property lookup by name, reader and writer
 * creation, and read-only, closed and connected state.
 */
package JalbeTia;

import java.util.HashSet;

public interface ConnectionContext {
  public ContextSettings getSettings();
  public ContextLogger getLogger();
  public DriverInfo getDriver();
  public int getTimeout();
  public ContextRequest getRequest();
  public ContextSession getSession();
  /**
   * getProperty is the only accessor here declared to throw a checked exception.
   */
  public PropertyValue getProperty(String name) throws Exception;
  public ContextUser getUser();
  public ContextCursor getCursor();
  public ContextHandler getHandler();
  public HashSet<ContextUser> getUsers();
  public void setUsers(HashSet<ContextUser> users);
  public ContextReader createReader(boolean directExecution);
  public ContextWriter createWriter(boolean directExecution);
  public boolean isReadOnly();
  public ContextState getState();
  public ContextOptions getOptions();
  public boolean isClosed();
  public boolean isConnected();
  public void setAutoCommit(boolean autoCommit);
}
