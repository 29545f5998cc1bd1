/*
 * Holds one element's data under an optional schema as a list of repetitions. Each repetition has
 * a string value, used by simple elements, and a Repetition of child ElementValues, used by
 * composites. The values list and the repetitions vector are kept index-aligned, one entry per
 * repetition, and repeatIndex selects which entry every getter, setter and child accessor works
 * on. Children come in through addChild, which binds each one to the schema child at its position,
 * or through setValueAt, which pads any missing earlier children. appendTo writes the current
 * repetition with the format's separators, and the validate methods walk the repetitions, report
 * to an ErrorHandler, then move repeatIndex back to 0.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ElementCursor extends CursorBase
{
  private SchemaElement schema;
  private String localName;
  private String typeName;
  /**
   * One value per repetition, at the same index as its entry in repetitions.
   */
  private List<String> values;
  /**
   * Raw Vector of Repetition objects, one per repetition, so each read is cast back to Repetition.
   */
  private Vector repetitions;
  private int position;
  /**
   * Number of repetitions, kept in step with both list sizes by addRepetition and
   * removeRepetition.
   */
  private int repetitionCount;
  /**
   * Selects the repetition used by getValue, setValue and all child access.
   */
  private int repeatIndex;
  private int depth;
  private int index;
  /**
   * Switches getName and getSchemaName to schema-based names.
   */
  private boolean qualified;

  /**
   * Starts with one empty repetition and an empty value, so repeatIndex 0 is already valid before
   * any reset.
   */
  public ElementCursor()
  {
    localName = "";
    typeName = "";
    values = new ArrayList<>();
    repetitions = new Vector();
    this.schema = null;
    this.position = 0;
    repetitionCount = 1;
    repeatIndex = 0;
    repetitions.add(new Repetition());
    values.add("");
    qualified = false;
  }

  /**
   * Depth and index are copied by clone and passed into error reports and component-count checks.
   */
  public ElementCursor(int depth, int index)
  {
    this();
    this.depth = depth;
    this.index = index;
  }

  public void reset(SchemaElement schema)
  {
    resetWith(schema, "");
  }

  /**
   * Drops every repetition and leaves a single one holding value. Names come from the schema, or
   * are blanked when it is null, while the qualified flag keeps its current setting.
   */
  public void resetWith(SchemaElement schema, String value)
  {
    position = 0;
    repetitionCount = 1;
    repeatIndex = 0;
    this.schema = schema;
    if (this.schema != null)
    {
      localName = this.schema.getName();
      typeName = this.schema.getTypeName();
    }
    else
    {
      localName = "";
      typeName = "";
    }
    Repetition repetition = new Repetition();
    values.clear();
    repetitions.clear();
    repetitions.add(repetition);
    values.add(value);
  }

  /**
   * A qualified cursor reports the schema type name, but falls back to the local name when the
   * type name is empty.
   */
  public String getName()
  {
    if ((qualified) && (typeName.length() > 0))
      return typeName;
    else
      return localName;
  }

  /**
   * Precedence is the schema's name when qualified and a schema is set, then a non-blank local
   * name, then the type name.
   */
  public String getSchemaName()
  {
    String result;
    if ((qualified) && (getSchema() != null))
      result = getSchema().getName();
    else if (StringUtils.isBlank(localName) == false)
      result = localName;
    else
      result = typeName;
    return result;
  }

  public void setLocalName(String value)
  {
    localName = value;
  }

  public String getTypeName()
  {
    return typeName;
  }

  public Repetition currentRepetition()
  {
    return (Repetition)repetitions.get(getRepeatIndex());
  }

  /**
   * Pushes the flag to every child of every repetition, not only the current one; only children
   * present at the time of the call are touched.
   */
  public void setQualified(boolean value)
  {
    qualified = value;
    for (int i = 0; i < repetitions.size(); i++)
    {
      Repetition repetition = (Repetition)repetitions.get(i);
      for (int j = 0; j < repetition.size(); j++)
        repetition.get(j).setQualified(qualified);
    }
  }

  public String getValue()
  {
    return values.get(getRepeatIndex());
  }

  /**
   * Null is stored as an empty string, so getFirstChar and isEmptyValue see an empty value rather
   * than null.
   */
  public void setValue(String value)
  {
    if (null == value)
      value = "";
    values.set(getRepeatIndex(), value);
  }

  /**
   * Returns '\0' for an empty or null value.
   */
  public char getFirstChar()
  {
    String s = getValue();
    if ((s != null) && (s.length() > 0))
      return s.charAt(0);
    else return '\0';
  }

  public int getIntValue()
  {
    return ValueUtils.parseInt(getValue());
  }

  public String getText()
  {
    return getValue();
  }

  /**
   * The bound is the current repetition's child count rather than the schema's, so reading a child
   * that has not been created yet raises the index error.
   */
  public String getValueAt(int index) throws SslException
  {
    if ((index >= 0) && (index < getChildCount()))
      return getChild(index).getValue();
    else throw ValueUtils.indexError(getName(), index);
  }

  /**
   * The bound is the schema's child count, or effectively none without a schema, and missing
   * children up to index are created first. For example, writing index 3 into an empty repetition
   * leaves it with four children.
   */
  public void setValueAt(int index, String value) throws SslException
  {
    if ((index >= 0) && (index < getMaxChildCount()))
      getOrCreateChild(index).setValue(value);
    else throw ValueUtils.indexError(getName(), index);
  }

  /**
   * Uses the same bounds and child creation as setValueAt, but writes position xpathIndex inside
   * the child at index.
   */
  public void setChildValue(int index, int xpathIndex, String value) throws SslException
  {
    if ((index >= 0) && (index < getMaxChildCount()))
      getOrCreateChild(index).setValueAt(xpathIndex, value);
    else throw ValueUtils.indexError(getName(), index);
  }

  public SchemaElement getSchema()
  {
    return schema;
  }

  /**
   * Unlike resetWith, this keeps the existing values and repetitions. For a complex schema, child
   * j of every repetition is rebound to the schema's child j.
   */
  public void setSchema(SchemaElement schema)
  {
    Repetition repetition;
    ComplexSchema complex;

    this.schema = schema;
    if (this.schema != null)
    {
      localName = this.schema.getName();
      typeName = this.schema.getTypeName();
      if (this.schema.isComplex())
      {
        complex = (ComplexSchema)this.schema;
        // values and repetitions hold one entry per repetition, so the size of values bounds the
        // repetition loop.
        int size = values.size();
        for (int i = 0; i < size; i++)
        {
          repetition = (Repetition)repetitions.get(i);
          for (int j = 0; j < repetition.size(); j++)
            repetition.get(j).setSchema(complex.getChild(j));
        }
      }
    }
  }

  /**
   * A single repetition is reported as 0 rather than 1, so a nonzero result means more than one
   * repetition exists.
   */
  public int getRepeatCount()
  {
    return (repetitionCount > 1) ? repetitionCount : 0;
  }

  /**
   * Scans from the last repetition backwards and returns the count up to and including the last
   * one with content. For a composite, content means at least one child left after trailing
   * trimming; for a simple element, it means a non-empty value. With three repetitions where only
   * the first has content the result is 1, and with none it is 0.
   */
  public int findLastValidRepeat()
  {
    int count, savedIndex;

    count = repetitionCount;
    savedIndex = getRepeatIndex();
    while (count > 0)
    {
      setRepeatIndex(count - 1);
      if (((isComposite()) && (getLastNonEmptyChildCount() > 0)) ||
          ((isComposite() == false) && (isEmptyValue() == false)))
        break;
      count -= 1;
    }
    // Restores the caller's repetition; as a side effect this also resets position to 0.
    setRepeatIndex(savedIndex);
    return count;
  }

  public int getRepeatIndex()
  {
    return repeatIndex;
  }

  /**
   * The valid range is 0 to repetitionCount - 1, and any move resets position to 0.
   */
  public void setRepeatIndex(int value)
  {
    if ((value >= 0) && (value < repetitionCount))
    {
      repeatIndex = value;
      position = 0;
    }
    else throw new SslException(1022, "Invalid repeat index value.");
  }

  /**
   * With a schema, the schema decides. Without one, the element counts as composite once the
   * current repetition has any children.
   */
  public boolean isComposite()
  {
    if (schema != null) return schema.isComplex();
      else return (getChildCount() > 0);
  }

  /**
   * Past the end of the current repetition this returns null instead of throwing.
   */
  public ElementValue getChild(int index)
  {
    Repetition repetition;
    repetition = currentRepetition();
    if (repetition.size() <= index)
      return null;
    else return repetition.get(index);
  }

  public int getChildCount()
  {
    return currentRepetition().size();
  }

  /**
   * Trims trailing children from the end while each one is optional and either this element is
   * optional or that child is default, and stops at the first child that fails the test. For
   * example, four children whose last two are optional and default give 2.
   */
  public int getLastNonEmptyChildCount()
  {
    ElementValue child;
    int count;

    count = getChildCount();
    while (count > 0)
    {
      child = getChild(count - 1);
      if (child.isOptional() && (isOptional() || child.isDefault()))
        count -= 1;
      else break;
    }
    return count;
  }

  /**
   * An element without a schema is treated as optional.
   */
  public boolean isOptional()
  {
    return ((null == schema) || (schema.isOptional()));
  }

  public boolean isEmptyValue()
  {
    return ValueUtils.isEmpty(getValue());
  }

  /**
   * Decides on the first child of the current repetition whose name matches; if none matches the
   * result is false.
   */
  @Override
  public boolean isRequiredChild(String name)
  {
    ElementValue child;
    for (int i = 0; i < getChildCount(); i++)
    {
      child = getChild(i);
      if (ValueUtils.matchesName(name, child.getName()))
        return (child.isOptional() == false);
    }
    return false;
  }

  public int getDepth()
  {
    return depth;
  }

  public int getIndex()
  {
    return index;
  }

  /**
   * Appends an empty value and child holder, then advances repeatIndex by one. This lands on the
   * new repetition only when the cursor was already on the last one.
   */
  public void addRepetition()
  {
    repetitions.add(new Repetition());
    values.add("");
    repetitionCount += 1;
    repeatIndex += 1;
  }

  /**
   * Drops the last repetition's value and children and steps repeatIndex back by one.
   */
  public void removeRepetition()
  {
    if (repetitionCount > 0)
    {
      repetitions.removeElementAt(repetitions.size() - 1);
      values.remove(values.size() - 1);
      repetitionCount -= 1;
      repeatIndex -= 1;
    }
  }

  /**
   * Appends to the current repetition. A child with no schema of its own takes the complex
   * schema's child at its future position, which is the count before the add; a simple schema with
   * incoming children raises SslException 1099.
   */
  public void addChild(ElementValue child)
  {
    Repetition repetition;
    ComplexSchema complex;
    int count;

    repetition = currentRepetition();
    count = repetition.size();
    if ((child.getSchema() == null) && (schema != null))
    {
      if (schema.isComplex() == false)
      {
        String msg = "Schema says element " + getName() +
          " is simple, but document contains composites.";
        throw new SslException(1099, msg);
      }
      else
      {
        complex = (ComplexSchema)schema;
        child.setSchema(complex.getChild(count));
      }
    }
    repetition.add(child);
  }

  /**
   * An empty optional simple value writes nothing. Separators go only between written children.
   * Unless keepTrailing is set, trailing children trimmed by getLastNonEmptyChildCount are left
   * out.
   */
  public void appendTo(OutputFormat format, boolean keepTrailing, StringBuilder builder)
  {
    int lastIndex;

    if (isComposite() == false)
    {
      if ((isOptional() == false) || (isEmptyValue() == false))
        ElementWriter.appendValue((SimpleSchema)schema, getValue(), format, builder);
    }
    else
    {
      // For example, five children whose last two are trimmed give lastIndex 3, and the output is
      // child0, separator, child1, separator, child2.
      lastIndex = keepTrailing ? getChildCount() : getLastNonEmptyChildCount();
      for (int i = 0; i < lastIndex; i++)
      {
        ElementValue child = getChild(i);
        child.appendTo(format, keepTrailing, builder);
        if (i < lastIndex - 1)
          builder.append(format.getSeparator());
      }
    }
  }

  /**
   * Does nothing without both a schema and a handler. Code 32 is reported once when the
   * repetitions exceed the schema maximum; then every repetition is checked, composites through
   * their children and simple ones through the value check. repeatIndex always ends at 0.
   */
  public void validate(ValidationContext ctx, int line, ErrorHandler handler)
  {
    if ((schema == null) || (handler == null))
      return;
    if (repetitionCount > schema.getMaxRepeats())
    {
      String msg = "Field " + getName() + " has " + repetitionCount +
        " repetitions, but schema only allows " + schema.getMaxRepeats() + ".";
      handler.report(32, msg, ctx.getFileName(), ctx.getPath(),
        "000", "8", "12", line, ctx.getPositionAt(line), ctx.getColumnAt(line));
    }

    for (int i = 0; i < repetitionCount; i++)
    {
      setRepeatIndex(i);
      if (isComposite())
        validateChildren(ctx, line, handler);
      else ValidationContext.validateValue(ctx, handler, (SimpleSchema)schema, getValue(), line, 0);
    }
    setRepeatIndex(0);
  }

  /**
   * Works like validate but checks against the given schema instead of the cursor's own. Composite
   * repetitions go through validateComplex with the current repetition, after any plain value has
   * been turned into its first child.
   */
  public void validateAgainst(SchemaElement schema, int line, ValidationContext ctx, ErrorHandler handler)
  {
    if ((schema == null) || (handler == null))
      return;
    if (repetitionCount > schema.getMaxRepeats())
    {
      String msg = "Field " + getName() + " has " + repetitionCount +
        " repetitions, but schema only allows " + schema.getMaxRepeats() + ".";
      handler.report(32, msg, ctx.getFileName(), ctx.getPath(),
        "000", "8", "12", line, ctx.getPositionAt(line), ctx.getColumnAt(line));
    }

    for (int i = 0; i < repetitionCount; i++)
    {
      setRepeatIndex(i);
      if (schema.isComplex())
        ValidationContext.validateComplex(ctx, handler, (ComplexSchema)schema, line, getOrCreateFirstChild());
      else ValidationContext.  validateValue(ctx, handler, (SimpleSchema)schema, getValue(), line, 0);
    }
    setRepeatIndex(0);
  }

  /**
   * Checks only composite elements that have a schema. Each repetition's component count is handed
   * to the complex schema, and repeatIndex ends at 0.
   */
  public void validateRepeats(int line, String path, int column, ErrorHandler handler)
  {
    ComplexSchema complex;

    if ((schema == null) || (handler == null))
      return;
    if (isComposite())
    {
      complex = (ComplexSchema)schema;
      for (int i = 0; i < repetitionCount; i++)
      {
        setRepeatIndex(i);
        complex.validateComponentCount(this, line, path, column, depth, index, handler);
      }
      setRepeatIndex(0);
    }
  }

  /**
   * Returns the existing child at index in the current repetition, or creates one. When creating,
   * positions count to index - 1 are padded first with schema-initialised children so the new
   * child lands at index. For example, with 1 child and index 3, children 1 and 2 are padded and
   * the new one becomes child 3.
   */
  private ElementValue getOrCreateChild(int index)
  {
    ComplexSchema complex;
    Repetition repetition;
    ElementValue result, child, padChild;
    int count;

    result = null;
    repetition = currentRepetition();
    // schema may be null here; initChild then leaves new children without a schema.
    complex = (ComplexSchema)schema;
    count = repetition.size();
    if (index < count)
      result = repetition.get(index);
    if (result == null)
    {
      child = new ElementValue();
      initChild(child, complex, index);
      // A null slot inside the existing range gets the new child inserted at that position.
      if (index < count)
      {
        repetition.insert(child, index);
      }
      else if (index >= count)
      {
        // pad the missing children up to the requested index
        for (int i = count; i < index; i++)
        {
          padChild = new ElementValue();
          initChild(padChild, complex, i);
          repetition.add(padChild);
        }
        repetition.add(child);
      }
      result = repetition.get(index);
    }
    return result;
  }

  private int getMaxChildCount()
  {
    // without a schema there is no upper bound
    if (schema == null)
      return 999999999;
    else return ((ComplexSchema)schema).getChildCount();
  }

  private void initChild(ElementValue child, ComplexSchema complex, int index)
  {
    if (complex != null)
      child.initSchema(complex.getChild(index));
  }

  /**
   * Plain values are first turned into children. For an optional element, validation stops when
   * there are no children or the first child is optional. Otherwise each child is validated with
   * its 1-based position as the line. If the schema defines more children than are present, only
   * the first missing one is checked, and it is reported as code 13 when required.
   */
  private void validateChildren(ValidationContext ctx, int line, ErrorHandler handler)
  {
    ElementValue child;

    initChildrenFromValues();
    if (handler == null)
      return;
    child = null;
    if (isOptional())
    {
      if (getChildCount() > 0)
      {
        child = getChild(0);
        if (child.isOptional())
          return;
      }
      else return;
    }
    for (int i = 0; i < getChildCount(); i++)
    {
      child = getChild(i);
      child.validate(ctx, i + 1, handler);
    }
    if (schema != null)
    {
      ComplexSchema complex = (ComplexSchema)schema;
      if (complex.getChildCount() > getChildCount())
      {
        SchemaElement required = complex.getChild(getChildCount());
        if (required.isOptional() == false)
        {
          String msg = "Component " + required.getName() + " is required, but it's missing.";
          reportError(handler, 13, msg, ctx, "1", line, depth, index);
        }
      }
    }
  }

  /**
   * Fills in the fixed "000" and "8" fields with elementError, and puts depth and index in the
   * last two slots.
   */
  private void reportError(ErrorHandler handler, int code, String msg, ValidationContext ctx,
    String elementError, int line, int depth, int index)
  {
    handler.report(code, msg, ctx.getFileName(), ctx.getPath(), "000", "8", elementError, line, depth, index);
  }

  // returns the current repetition, turning a plain value into its first child
  private Repetition getOrCreateFirstChild()
  {
    ElementValue child;
    Repetition repetition;

    child = null;
    repetition = null;
    // A failure to fetch the repetition is swallowed, and null is then returned.
    try { repetition = currentRepetition(); }
    catch (Exception e) {}
    // Only an empty repetition with a non-empty value gets a child; the value itself stays in
    // values as well.
    if ((repetition != null) && (repetition.size() <= 0))
      if (ValueUtils.isEmpty(getValue()) == false)
      {
        child = new ElementValue();
        child.setValue(getValue());
        repetition.add(child);
      }
    return repetition;
  }

  /**
   * For composites, each repetition that has no children but has a non-empty value gets one child
   * holding that value, bound to the schema's first child. Missing repetition entries are added
   * first so both lists line up.
   */
  private void initChildrenFromValues()
  {
    if (isComposite() == false) return;
    ComplexSchema complex = (ComplexSchema)getSchema();
    SchemaElement firstChildSchema = complex.getChild(0);
    Repetition repetition;
    ElementValue child;

    int size = values.size();
    for (int i = 0; i < size; i++)
    {
      while (repetitions.size() <= i)
        repetitions.add(new Repetition());
      repetition = (Repetition)repetitions.get(i);
      if (repetition.size() <= 0)
        if (ValueUtils.isEmpty(values.get(i)) == false)
        {
          child = new ElementValue();
          child.setValue(values.get(i));
          child.setSchema(firstChildSchema);
          repetition.add(child);
        }
    }
  }

  /**
   * Copies names, schema, depth, index and the qualified flag, but only the current repetition.
   * Its value, or its child objects themselves, go into the clone's single repetition.
   * setQualified runs before the children are added, so it does not touch those shared children.
   */
  @Override
  public Object clone()
  {
    ElementCursor result = new ElementCursor();
    result.schema = this.schema;
    result.localName = this.localName;
    result.typeName = this.typeName;
    result.depth = this.depth;
    result.index = this.index;
    result.setQualified(this.qualified);

    if (this.isComposite())
      for (int i = 0; i < this.getChildCount(); i++)
        result.addChild(this.getChild(i));
    else result.setValue(this.getValue());

    return result;
  }
}
