/*
 * Evaluates a CASE expression over a flat argument array: values[0] is the operand, followed by
 * WHEN/THEN pairs and an optional trailing ELSE.
 */
package JalbeTia;

class CaseFunction extends QueryFunction {

  private static ValueComparator comparator = new ValueComparator();
  private boolean nullable = false;

  public CaseFunction() {
    this(false);
  }

  public CaseFunction(boolean nullable) {
    super("CASE", -99, 1, 255);
    this.nullable = nullable;
  }

  @Override
  public Object evaluate(EvaluationScope execContext, Object[] values) throws Exception {
    if(values.length > 0) {
      // An operand plus pairs gives an odd length, so an even length means a trailing ELSE; for
      // example, length 4 gives lastValue 2 and one pair at indexes 1 and 2.
      boolean hasElse = ((values.length % 2) == 0);
      int lastValue = 0;
      if(hasElse)
        lastValue = values.length - 2;
      else
        lastValue = values.length - 1;

      // A null operand selects the searched form: each WHEN is read as a boolean and the first
      // true one wins, with values that fail to convert counting as false.
      if(values[0] == null) {
        for(int j = 1; j <= lastValue; j+=2) {
          boolean whenVal = false;
          try {
        	whenVal = StringUtils.toBoolean(values[j].toString(), false);
          }
          catch(Exception ex) {}
          if(whenVal)
            return values[j+1];
        }
      }
      else {
        Object o = values[0];
        for(int j = 1; j <= lastValue; j+=2) {
          if(this.comparator.matches(o, values[j], ComparisonOperator.EQUAL))
            return values[j+1];
        }
      }
      if(hasElse)
        return values[values.length - 1];
    }
    return null;
  }

  @Override
  public boolean isNullable() {
    return this.nullable;
  }
}
