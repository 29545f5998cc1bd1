/*
 * Encoded attribute holding two integers, level then amount, written and read in that order with
 * the same width argument. The getters run ensureParsed before returning a field.
 */
package JalbeTia;

class LevelAmountRecord extends EncodedAttribute {
  private int level;
  private int amount;

  public LevelAmountRecord() {
    super.configure(5, false);
    this.level = 0;
    this.amount = 0;
  }

  public int getLevel() {
    ensureParsed();
    return level;
  }

  public int getAmount() {
    ensureParsed();
    return amount;
  }

  @Override
  protected void writeTo(DataBuffer w) throws SslException {
    super.writeInt(w, this.level, 1);
    super.writeInt(w, this.amount, 1);
  }

  @Override
  protected void readFields() throws SslException {
    this.level = super.readInt(1);
    this.amount = super.readInt(1);
  }

  @Override
  public String toString() {
    // The base toString fills the shared output buffer first; the level and amount lines are
    // appended to it before its text is returned.
    super.toString();
    super.output.append("\r\n\t\t\tLevel: ");
    super.output.append(getLevel());
    super.output.append("\r\n\t\t\tAmount: ");
    super.output.append(getAmount());
    return super.output.getText();
  }
}
