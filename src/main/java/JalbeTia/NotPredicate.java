/*
 * Logical NOT node over one operand expression, using three-valued logic. A null operand yields
 * UNKNOWN, a value comparing equal to TRUE yields FALSE, and anything else yields TRUE.
 */
package JalbeTia;

public class NotPredicate extends UnaryNode implements ExpressionNode, ConditionalNode {

  private boolean negated = false;

  private ParentNode parentRef;
  private ConditionInfo condition;
  private ConnectionContext context;

  public NotPredicate(ParentNode parentRef, ExpressionNode expr, ConditionInfo condition, boolean negated) {
    super("NOT", expr);

    this.negated = negated;
    this.setParent(parentRef);
    this.parentRef = parentRef;
    this.condition = condition;
  }

  @Override
  public ConditionInfo getCondition() {
    return condition;
  }

  @Override
  public void attach(ConnectionContext context) throws Exception {

    super.attach(context);
    // Stored for the compare call in evaluate; until attach runs, evaluate passes null as the
    // context.
    this.context = context;

    ExpressionNode c = this.getOperand();
    if(c != null)
      this.setDataType(c.getDataType());
  }

  @Override
  protected NodeValue evaluate(NodeValue value) {

    if(value.isNull())
      return TruthValue.UNKNOWN;

    if(value.compare(TruthValue.TRUE, context) == 0)
      return TruthValue.FALSE;
    else
      return TruthValue.TRUE;
  }

  @Override
  public boolean isDeterministic() {
    return true;
  }

  @Override
  public boolean isNegated() {
    return super.isNegated() || negated;
  }

  @Override
  public boolean isConditional() {

    return condition != null || super.isConditional();
  }

  @Override
  public String getConditionName() {
    // Null when there is no condition or the condition has no column.
    return condition == null ? null : (condition.getColumn() == null ? null : condition.getColumn().getName());
  }

  @Override
  protected NodeValue evaluateAll(NodeValue value) {
    return evaluate(value);
  }

}
