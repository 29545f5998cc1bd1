/*
 * Holds a base execution mode as a bit set and derives the mode actually used for each command.
 * Sorted mode is dropped for single-threaded or non-query cases, and a no-paging flag is added
 * when client paging is on and the select has no positive limit. applyScanMode sets a scan bit
 * that the next computeMode consumes.
 */
package JalbeTia;

class ExecutionFlags {
  public static int MODE_NONE = 0x00000000;
  public static int MODE_SORTED = 0x00000001;
  public static int MODE_SCAN = 0x00000002;
  public static int FLAG_NO_PAGING = 0x00000004;
  public static int FLAG_SKIP = 0x00000008;
  
  public static ExecutionFlags SORTED = new ExecutionFlags(ExecutionFlags.MODE_SORTED);
  public static ExecutionFlags NONE = new ExecutionFlags(ExecutionFlags.MODE_NONE);
  public static ExecutionFlags SCAN = new ExecutionFlags(ExecutionFlags.MODE_SCAN);
  public static ExecutionFlags SKIP = new ExecutionFlags(ExecutionFlags.FLAG_SKIP);
  private int baseMode;
  private int mode;

  public ExecutionFlags(int mode) {
    this.baseMode = mode;
    this.mode = mode;
    
  }

  protected ExecutionFlags() {
    this(ExecutionFlags.MODE_NONE);
  }

  public int computeMode(ConnectionSettings props, QueryCommand command) {

    StatementType operation = command.getStatement().getType();

    int mode = this.mode;
    if(this.mode == MODE_SORTED)
    {
      // If StringUtils.toInt throws, 5 is used, which keeps sorted mode.
      int maxThreads = parseIntOr(props.getSetting("MaxThreads"), 5);

      if (maxThreads <= 1 ||
          QueryUtils.isQuerySettings(props) ||
          (operation != StatementType.SELECT &&
              operation != StatementType.GETDELETED))
        mode &= MODE_NONE;
    }

    if(props instanceof ConnectionProperties4)
    {
      if(((ConnectionProperties4)props).isEnabled(ConnectionOption.ClientPagingMode))
      {
        SelectQuery pageRequest = command.getStatement().getSelect();
        if(pageRequest != null && pageRequest.getLimit() <= 0)
        {
          mode |= FLAG_NO_PAGING;
        }
      }
    }

    // The mode is reset to the base after each call, so a scan bit from applyScanMode affects only
    // one computeMode.
    this.mode = this.baseMode;
    return mode;
  }

  protected void applyScanMode() {
    mode = baseMode | MODE_SCAN;
  }

  protected static int parseIntOr(String s, int defaultVal)
  {
    try
    {
      return StringUtils.toInt(s, defaultVal);
    }
    catch(Exception ex)
    {
      return defaultVal;
    }
  }

  protected static boolean parseBoolOr(String s, boolean defaultVal)
  {
    try
    {
      return StringUtils.toBoolean(s, defaultVal);
    }
    catch(Exception ex)
    {
      return defaultVal;
    }
  }
}
