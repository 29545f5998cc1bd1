/*
 * Evaluates JSON_EXTRACT by parsing the first argument with JsonReader, walking the path one step
 * at a time from the root node, and serializing the node it lands on with JsonWriter.write. Each
 * step is either a dot name or a bracket holding a quoted name or an integer index. A step that
 * misses sets the node to null, which ends the walk and gives a null result.
 */
package JalbeTia;

/**
 * JSON_EXTRACT(json, path): the JSON text at a path such as $.a.b[0] or $['a b'] (strings keep
 * their quotes); a path that finds nothing gives null.
 */
class JsonExtractFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    // The path is the second argument; a null JSON text or path returns null before anything is
    // parsed.
    String path = argAt(arg, settings, 1);
    if (arg == null || path == null) return null;
    path = path.trim();
    if (!path.startsWith("$")) throw error("JSON_EXTRACT", "A path must start with $.");
    JsonReader reader = new JsonReader();
    reader.parse(arg);
    JsonNode node = reader.getRoot();
    if (node == null) throw error("JSON_EXTRACT", "Invalid JSON.");
    // p starts at 1 to skip the leading $; each step leaves p on the next '.' or '[' so the loop
    // can dispatch on that character.
    int p = 1;
    while (p < path.length() && node != null)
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
        // A quoted key drops its first and last characters, so ['a b'] gives the name a b;
        // unquoted text must be an integer or parseInt throws NumberFormatException.
        if (key.startsWith("'") || key.startsWith("\""))
          name = key.substring(1, key.length() - 1);
        else
          index = Integer.parseInt(key);
        p = end + 1;
      }
      else throw error("JSON_EXTRACT", "Invalid path " + path + ".");
      // A name only matches inside an object and an index only within an array's bounds; any
      // mismatch makes node null, which stops the loop.
      if (name != null)
        node = node instanceof ObjectNode ? ((ObjectNode) node).get(name) : null;
      else
        node = node instanceof ArrayNode && index >= 0 && index < ((ArrayNode) node).size() ? ((ArrayNode) node).get(index) : null;
    }
    if (node == null) return null;
    StringBuilder sb = new StringBuilder();
    JsonWriter.write(node, sb);
    return sb.toString();
  }
}
