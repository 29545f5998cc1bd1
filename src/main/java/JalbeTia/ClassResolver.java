/*
 * Loads a class by its full name without initialising it and gives it back only if it implements
 * Formatter; unknown names and classes that fail to link give null instead of throwing.
 */
package JalbeTia;

/**
 * Finds a formatter class outside FormatterRegistry's table by its full class name (such as
 * JalbeTia.CapitalizingFormatter); a name that is no Formatter class gives null.
 */
final class ClassResolver
{
  private ClassResolver() {}

  public static Class resolve(String name)
  {
    try
    {
      Class c = Class.forName(name, false, ClassResolver.class.getClassLoader());
      return Formatter.class.isAssignableFrom(c) ? c : null;
    }
    catch (ClassNotFoundException | LinkageError e)
    {
      return null;
    }
  }
}
