/*
 * Holds the database's identity and leaves limits and privileges to each subclass: setting a named
 * limit, granting and checking a user's privilege, and naming the privileges.
 */
package JalbeTia;

/**
 * A database the SQL engine serves from the provider itself (such as INFORMATION_SCHEMA): its name,
 * the provider it belongs to and its connection string. Each database says which limits, grants and
 * privileges it keeps.
 */
abstract class BaseProvider
{
  /**
   * The three identity values are fixed at construction and open to subclasses.
   */
  protected final String databaseName;
  protected final String providerName;
  protected final String connectionString;

  protected BaseProvider(String databaseName, String providerName, String connectionString)
  {
    this.databaseName = databaseName;
    this.providerName = providerName;
    this.connectionString = connectionString;
  }

  public abstract void setLimit(String value, int newValue) throws Exception;

  public abstract void grantPrivilege(String userName, Privilege priv) throws Exception;

  public abstract boolean hasPrivilege(String userName, Privilege priv) throws Exception;

  /**
   * Names of the privileges this database knows, as each subclass defines them.
   */
  public abstract String[] getPrivilegeNames();
}
