/*
 * Immutable pair of a name and a boolean; clone builds a new instance with the same two values.
 */
package JalbeTia;

public class NamedFlag {

  private String name = "";
  private boolean flag = false;

  public NamedFlag() {}

  public NamedFlag(String name, boolean flag) {
    this.name = name;
    this.flag = flag;
  }

  public String getName() {
    return this.name;
  }

  public boolean isFlag() {
    return this.flag;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return new NamedFlag(this.name, this.flag);
  }
}
