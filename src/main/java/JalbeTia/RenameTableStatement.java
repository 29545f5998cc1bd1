package JalbeTia;

/**
 * Holds only the table to rename. The argument list starts empty and all three base flags are
 * false.
 */
public final class RenameTableStatement extends BaseStatement
{
  private ProjectInfo table;

  public RenameTableStatement(ProjectInfo table)
  {
    super(StatementType.RENAME_TABLE, new ArgumentList<ArgumentType>(), false, false, false);
    this.table = table;
  }

  /**
   * The plain name is wrapped in a ProjectInfo.
   */
  public RenameTableStatement(String table)
  {
    super(StatementType.RENAME_TABLE, new ArgumentList<ArgumentType>(), false, false, false);
    this.table = new ProjectInfo(table);
  }

  public ProjectInfo getTable()
  {
    return table;
  }

  public void setTable(ProjectInfo value)
  {
    table = value;
  }
}
