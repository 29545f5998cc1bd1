package JalbeTia;

/**
 * JSON_EXTRACT(json, path): the JSON text at a path such as $.a.b[0] or $['a b'] (strings keep
 * their quotes); a path that finds nothing gives null.
 */
class JsonExtractFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String capitalizeFirst(String arg, String[] settings) throws BigQueryException
  {
    String path = argAt(arg, settings, 1);
    if (arg == null || path == null) return null;
    path = path.trim();
    if (!path.startsWith("$")) throw error("JSON_EXTRACT", "A path must start with $.");
    int[] pos = { 0 };
    skip(arg, pos);
    int p = 1;
    while (p < path.length())
    {
      String name = null;
      int index = -1;
      char c = path.charAt(p);
      if (c == '.')
      {
        int end = p + 1;
        while (end < path.length() && path.charAt(end) != '.' && path.charAt(end) != '[') end++;
        name = path.substring(p + 1, end);
        p = end;
      }
      else if (c == '[')
      {
        int end = path.indexOf(']', p);
        if (end < 0) throw error("JSON_EXTRACT", "Invalid path " + path + ".");
        String key = path.substring(p + 1, end).trim();
        if (key.startsWith("'") || key.startsWith("\""))
          name = key.substring(1, key.length() - 1);
        else
          index = Integer.parseInt(key);
        p = end + 1;
      }
      else throw error("JSON_EXTRACT", "Invalid path " + path + ".");
      if (!step(arg, pos, name, index)) return null;
    }
    int start = pos[0];
    skipValue(arg, pos);
    return arg.substring(start, pos[0]);
  }

  /**
   * Moves pos from an object or array to its member name (or element index); false when absent.
   */
  private static boolean step(String s, int[] pos, String name, int index) throws BigQueryException
  {
    if (pos[0] >= s.length()) return false;
    char open = s.charAt(pos[0]);
    if ((name != null && open != '{') || (name == null && open != '[')) return false;
    pos[0]++;
    for (int i = 0; ; i++)
    {
      skip(s, pos);
      if (pos[0] >= s.length() || s.charAt(pos[0]) == '}' || s.charAt(pos[0]) == ']') return false;
      boolean found;
      if (name != null)
      {
        int start = pos[0];
        skipValue(s, pos);
        String key = s.substring(start + 1, pos[0] - 1);
        skip(s, pos);
        if (pos[0] >= s.length() || s.charAt(pos[0]) != ':') throw error("JSON_EXTRACT", "Invalid JSON.");
        pos[0]++;
        skip(s, pos);
        found = key.equals(name);
      }
      else found = i == index;
      if (found) return true;
      skipValue(s, pos);
      skip(s, pos);
      if (pos[0] < s.length() && s.charAt(pos[0]) == ',') pos[0]++;
    }
  }

  private static void skipValue(String s, int[] pos) throws BigQueryException
  {
    int depth = 0;
    boolean inString = false;
    for (int i = pos[0]; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (inString)
      {
        if (c == '\\') i++;
        else if (c == '"')
        {
          inString = false;
          if (depth == 0) { pos[0] = i + 1; return; }
        }
      }
      else if (c == '"') inString = true;
      else if (c == '{' || c == '[') depth++;
      else if (c == '}' || c == ']')
      {
        if (depth == 0) { pos[0] = i; return; }
        if (--depth == 0) { pos[0] = i + 1; return; }
      }
      else if (depth == 0 && (c == ',' || Character.isWhitespace(c))) { pos[0] = i; return; }
    }
    if (depth > 0 || inString) throw error("JSON_EXTRACT", "Invalid JSON.");
    pos[0] = s.length();
  }

  private static void skip(String s, int[] pos)
  {
    while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) pos[0]++;
  }
}
