/*
 * Statement of type RENAME_TABLE that holds the target table as a SchemaMapping, given directly or
 * built from a plain name. It passes an empty argument list and sets all three superclass flags to
 * false.
 */
package JalbeTia;

public final class RenameTableStatement extends BaseStatement
{
  private SchemaMapping table;

  public RenameTableStatement(SchemaMapping table)
  {
    super(StatementType.RENAME_TABLE, new ArgumentList<ArgumentType>(), false, false, false);
    this.table = table;
  }

  /**
   * The plain name is wrapped in a SchemaMapping.
   */
  public RenameTableStatement(String table)
  {
    super(StatementType.RENAME_TABLE, new ArgumentList<ArgumentType>(), false, false, false);
    this.table = new SchemaMapping(table);
  }

  public SchemaMapping getTable()
  {
    return table;
  }

  public void setTable(SchemaMapping value)
  {
    table = value;
  }
}
