/*
 * Provider whose setLimit and grantPrivilege calls do nothing and whose privilege check returns
 * true for select, show-database, show-view and execute privileges for any user name. The database
 * name defaults to INFORMATION_SCHEMA, while the other two superclass arguments are the same in
 * both constructors.
 */
package JalbeTia;

final class InformationSchemaProvider extends BaseProvider
{
  private final int defaultLength = 24;

  public InformationSchemaProvider()
  {
    super("INFORMATION_SCHEMA", "ProviderBase", "database=INFORMATION_SCHEMA");
  }

  public InformationSchemaProvider(String databaseName)
  {
    super(databaseName, "ProviderBase", "database=INFORMATION_SCHEMA");
  }

  @Override
  public void setLimit(String value, int newValue) throws Exception {}
  @Override
  public void grantPrivilege(String userName, Privilege priv) throws Exception {}

  @Override
  public boolean hasPrivilege(String userName, Privilege priv) throws Exception
  {
    return (priv == Privilege.Select_priv) || (priv == Privilege.Show_db_priv) ||
      (priv == Privilege.Show_view_priv) || (priv == Privilege.Execute_priv);
  }
  @Override
  public String[] getPrivilegeNames()
  {
    return new String[0];
  }
  
}
