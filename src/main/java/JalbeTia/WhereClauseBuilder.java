/*
 * Collects pushdown conditions per table from a list of predicates and flattens them into WHERE
 * clause strings. buildQueryClauses calls buildOrderByMap, which clears conditionsByTable and lets
 * collectConditions refill it. collectConditions also moves sortable predicates into per-table
 * ORDER BY text and resets limit and offset to -1 when they cannot be applied. The kept conditions
 * are then crossed table by table, giving one clause per combination. buildPlans runs at most
 * once: it stores join plans in resultStore and then creates the ordering context, whose resolver
 * collectConditions uses only once it exists.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns predicates over one or more tables into WHERE clause strings, with ORDER BY, LIMIT and
 * OFFSET added only when a single clause results. It also builds join inference plans once per
 * instance through buildPlans.
 */
public class WhereClauseBuilder {
    
    /**
     * Holds the join plans stored by addPlan; getResult and the ordering context read from it.
     */
    private ResultStore resultStore = new ResultStore();
    /**
     * A value of -1 means none. collectConditions can set both to -1 and nothing restores them, so
     * later builds on the same instance keep the reset.
     */
    private int limit, offset;
    /**
     * Set only after buildPlans completes, so a buildPlans that throws can be called again.
     */
    private boolean finished = false;
    /**
     * One condition per table: a later predicate for the same table replaces the earlier entry
     * through put.
     */
    private HashMap<SchemaMapping, ColumnCondition> conditionsByTable = new HashMap<SchemaMapping, ColumnCondition>();
    private SqlDialect dialect;
    private ConnectionContext session;
    /**
     * Stays null until buildPlans, so earlier condition building runs without a column resolver.
     */
    private OrderingContext ordering;
    
    /**
     * One or more WHERE strings. exactMatch is true when any column's condition reported isFullMatch.
     */
    public class QueryClauses {
        private String[] sql;
        private boolean exactMatch;
    
        public QueryClauses(String[] sql, boolean exactMatch) {
            this.sql = sql;
            this.exactMatch = exactMatch;
        }
        
        public String[] getSql() {
            return sql;
        }
        
        public boolean isExactMatch() {
            return exactMatch;
        }
    }
    
    public WhereClauseBuilder(int limit, int offset, ConnectionContext session) throws Exception {
        this.limit = limit;
        this.offset = offset;
        this.session = session;        
        // The dialect comes from the session, so session must be non-null.
        this.dialect = session.getRequest();        
    }
    
    private boolean isEqualOperator(ComparisonOperator op)
    {
        return op.equals(ComparisonOperator.EQUAL);            
    }
    
    private boolean isAndOperator(LogicalOperator op)
    {
        return op.equals(LogicalOperator.And);            
    }

    /**
     * Zero or one table always counts as inner-only. Otherwise any joined table with a
     * non-INNER join makes it false. Unjoined tables never change the result.
     */
    private boolean isInnerOnly(List<SchemaMapping> tables)
    {
        if(tables.size() <= 1)
            return true;
        
        for(SchemaMapping p: tables)
        {
            if(p.isJoined() && p.getJoin().getType() != JoinType.INNER)
                return false;
        }
        
        return true;
    }

    /**
     * Sorts each predicate into ORDER BY text, a per-table condition, or neither, and tracks
     * whether limit/offset still mean the same thing after pushdown. Any predicate that cannot be
     * fully expressed clears limitOffsetRequired. Sortable predicates are removed from the
     * caller's list.
     */
    private void collectConditions(List<Predicate> predicates, List<SchemaMapping> tables,
                                     HashMap<SchemaMapping, ColumnCondition> conditionsByTable, HashMap<SchemaMapping, String> orderByClausesByTable) throws Exception
    {        
        OrderByBuilder orderByClauseBuilder = OrderByBuilder.create(dialect);        
        boolean singleTable = false;
        boolean replaceOrderByLimitOffset = false;
        boolean limitOffsetRequired = false; 
        singleTable = (tables.size() == 1);
        // Limit/offset can survive only for a Partial-mode dialect over exactly one table. In
        // every other case they are always reset at the end.
        boolean orderByAllowed = dialect == null ? false : dialect.getMode() == MatchMode.Partial;
        replaceOrderByLimitOffset = orderByAllowed && singleTable;
        limitOffsetRequired = orderByAllowed && singleTable; 
        
        // An index loop is used because sortable predicates are removed while iterating.
        for(int i=0;i < predicates.size(); i++) {
            Predicate predicate = predicates.get(i);
            
            // These kinds are never pushed down, and their presence alone rules out limit/offset.
            if(predicate.isPlaceholder() || predicate.isAggregate() || predicate.isConditional() || predicate.isNegated()) {
                limitOffsetRequired = false; // Cannot be replaced by limit offset
                continue;
            }
            // Sortable predicates become ORDER BY only in the Partial, single-table case; in any
            // other case they fall to the condition branch below.
            if (replaceOrderByLimitOffset && orderByAllowed && predicate.isSortable()) {
                // replaceOrderByLimitOffset implies exactly one table, so the first one is the
                // only one.
                SchemaMapping p = tables.iterator().next();    
                //for Partial match dialects split ordering predicates by columns if the predicate is sortable.
                String orderByClause = orderByClause(predicate, p, orderByClauseBuilder);
                if(orderByClause != null) {
                    orderByClausesByTable.put(p, orderByClause);
                    // Removal mutates the caller's list; i-- keeps the index on the next element.
                    // For example, in [A, S, B] with S at 1, i drops to 0 and then advances to 1,
                    // which is now B.
                    predicates.remove(i--);
                } else {
                    limitOffsetRequired = false;
                }
            } else {
                if (predicate.isDeterministic()) {
                    // Without pushdown, no condition is applied at the source, so limit/offset
                    // cannot be applied there either.
                    boolean pushdownEnabled = dialect.isPushdownEnabled();
                    if(!pushdownEnabled)
                        limitOffsetRequired = false;
                    boolean inner = isInnerOnly(tables);
                    for (SchemaMapping p : tables) {
                        ColumnResolver resolver = null;
                        // A resolver is passed only for inner-only table sets, so resolved columns
                        // are never carried across a non-inner join.
                        if (ordering != null && inner)//Don't bother with conditions that are across a left join
                            resolver = ordering.getResolver();
                        // A fresh collector for each table keeps aggregates found for one table
                        // out of the others.
                        ConditionCollector extraConditions = new ConditionCollector();
                        ColumnCondition condition = buildCondition(predicate, p, resolver, extraConditions);                        
                        if (condition != null) {
                            condition.simplify();
                            if (condition.isUnsatisfiable()) {
                                limitOffsetRequired = false;
                            }
                            // A full match is stored only when pushdown is on; either way it skips
                            // the limit/offset reset below.
                            if (condition.isFullMatch()) {
                                if(pushdownEnabled)
                                    conditionsByTable.put(p, condition);
                                continue;
                            }
                            if (condition.isPartialMatch()) {
                                conditionsByTable.put(p, condition);
                                continue;
                            }
                            // Reached when a condition is neither a full nor a partial match.
                            limitOffsetRequired = false; // Cannot be replaced by limit offset                      
                        }
                    }
                } else {
                    limitOffsetRequired = false; // Cannot be replaced by limit offset
                }
            }
        }
        if(!limitOffsetRequired) {
            limit = -1;
            offset= -1;
        }
    }
    
    /**
     * Returns text with a leading space, ready to append after a WHERE clause. It returns null
     * when the dialect lacks ORDER BY, when the predicate is not an OrderByPredicate or does not
     * match, or when it has no arguments.
     */
    private String orderByClause(Predicate predicate, SchemaMapping p, OrderByBuilder orderByClauseBuilder) throws Exception
    {        
        if(!dialect.supportsOrderBy())
            return null;
        if (predicate instanceof OrderByPredicate && matchesCondition(predicate, p, getClauseValues(ClauseType.OrderBy), null, null, null)) {
            ArgumentList args = ((OrderByPredicate) predicate).getArguments();
            //Use arguments based match to check that all arguments are from the same column and just put them together in order
            if (args == null || args.size() == 0)
                return null;
            StringBuilder orderBy = new StringBuilder();
            orderBy.append(" ORDER BY ").append(orderByClauseBuilder.format(args));
            return orderBy.toString();
        }
        return null;
    }
    
    /**
     * Builds a condition recursively for table p; a null from any part makes the whole result
     * null. And-combination is given the session; or-combination is not.
     */
    private ColumnCondition buildCondition(Predicate predicate, SchemaMapping p, ColumnResolver resolver, ConditionCollector extraConditions) throws Exception {        
        if(predicate instanceof LeafPredicate) {
            FieldReplacementMap replacementMap = null;
            // The map exists only with a resolver, so matchesCondition has somewhere to record
            // resolved fields.
            if (resolver != null)//Resolve only
                replacementMap = new FieldReplacementMap();

            LeafPredicate leafPredicate = (LeafPredicate) predicate;
            List<Object> values = getClauseValues(ClauseType.Where);
            boolean matchesCondition = matchesCondition(predicate, p, values, resolver,
                                       replacementMap, extraConditions);                
            return leafPredicate.evaluate(dialect, matchesCondition, p, replacementMap, extraConditions, session);
        } else if(predicate instanceof BinaryPredicate){
            BinaryPredicate binPredicate = (BinaryPredicate) predicate;
            ColumnCondition conditionLeft = buildCondition(binPredicate.getLeft(), p, resolver, extraConditions);
            // A null left side returns before the right side is built.
            if(conditionLeft == null)
                return null;            
            ColumnCondition conditionRight = buildCondition(binPredicate.getRight(), p, resolver, extraConditions);
            if(conditionRight == null)
                return null;
            
            return binPredicate.getOperator() == LogicalOperator.And ? conditionLeft.and(conditionRight, session) : conditionLeft.or(conditionRight);             
        } else if(predicate instanceof NotPredicate) {
            NotPredicate notpredicate = (NotPredicate) predicate;
            // Only the first child is negated.
            ColumnCondition condition = buildCondition(notpredicate.getChildren().get(0), p, resolver, extraConditions);
            if(condition == null)
                return null;
            return condition.not(session);
        }
        return null;
    }
    
    private List<Object> getClauseValues(ClauseType clauseType)
    {
        return dialect.getSupportedOperators(clauseType);
    }
    
    /**
     * A field matches when its table name equals p's name, and a trivial leaf always matches. An
     * unsupported predicate fails, recording aggregates in the collector or else clearing the map.
     * With neither a map nor a collector, the first failing child stops the walk. Otherwise every
     * child is visited so resolutions and aggregates are all recorded, and the result is still
     * false.
     */
    private boolean matchesCondition(Predicate predicate, SchemaMapping p, List<Object> values, ColumnResolver resolver,
            FieldReplacementMap replaceMap, ConditionCollector collector) {
        if(predicate.isUnsupportedBy(values)) {
            if (predicate instanceof AggregatePredicate && collector != null) {
                collector.add(predicate);
            } else {
                if (replaceMap != null)
                    replaceMap.clear();
            }
            return false;
        }
        
        List<Predicate> children = predicate.getChildren();
        if (children != null) {
            boolean matchesAll = true;
            for (Predicate subOperand : children) {
                boolean matched = matchesCondition(subOperand, p, values, resolver,
                                                   replaceMap, collector);
                if (!matched) {
                    if(replaceMap == null && collector == null)
                        return false;
                    else
                        matchesAll = false;
                }
            }
            return matchesAll;
        }
        
        if(predicate.isTrivial())
            return true;
        if(predicate instanceof SchemaField) {
            SchemaField schemaField =  (SchemaField) predicate;
            String tableName = schemaField.getTable().getName();            
            if (ValueComparisons.sameName(tableName, p.getName()))
                return true;
            // A field resolved to p is recorded in the map but still counts as unmatched here;
            // callers pass a map whenever they pass a resolver.
            if (resolver != null) {
                SchemaField resolvedValue = resolver.resolve(schemaField, p);
                if (resolvedValue != null)
                    replaceMap.put(schemaField, resolvedValue);
            }
            return false;
        }
        
        // Any other non-trivial leaf fails and discards resolutions gathered so far.
        if(replaceMap != null)
            replaceMap.clear();
        return false;
    }    
    
    /**
     * Builds plans only for leaf and binary predicates; others give null. For a non-And operator,
     * the strength passed down is whichever of ValuePropagation and strength compares lower, so an
     * Or never raises the incoming strength.
     */
    private ColumnPlan buildPlan(Predicate predicate, SchemaMapping p, List<SchemaMapping> mappedTables, boolean isLeftJoined, boolean combinable,
                                        PlanStrength strength, PlanContext context) throws Exception {
        if(predicate instanceof LeafPredicate) {
            LeafPredicate leafPredicate = (LeafPredicate) predicate;            
            return buildLeafPlan(leafPredicate, p, mappedTables, isLeftJoined, combinable, strength);
        } else if(predicate instanceof BinaryPredicate){
            BinaryPredicate binPredicate = (BinaryPredicate) predicate;
            PlanStrength innerStrength = strength;
            if (!isAndOperator(binPredicate.getOperator())) {                
                innerStrength = PlanStrength.ValuePropagation;
                if (innerStrength.compareTo(strength) > 0) {
                    innerStrength = strength;
                }
            }
            // Both sides are always built, even when one is null, and ResultStore combines them.
            ColumnPlan conditionLeft = buildPlan(binPredicate.getLeft(), p, mappedTables, isLeftJoined, combinable, innerStrength, context);
            ColumnPlan conditionRight = buildPlan(binPredicate.getRight(), p, mappedTables, isLeftJoined, combinable, innerStrength, context);

            return binPredicate.getOperator() == LogicalOperator.And ? ResultStore.and(conditionLeft, conditionRight, innerStrength, context) : ResultStore.or(conditionLeft, conditionRight, innerStrength, context);             
        }
        return null;
    }
    
    /**
     * Yields a plan only when a field names p and at least one other field lies in mappedTables.
     * Any non-field operand, unresolvable field, or unmapped column gives null.
     */
    private ColumnPlan buildLeafPlan(LeafPredicate predicate, SchemaMapping p, List<SchemaMapping> mappedTables, boolean isLeftJoined, boolean combinable,
                                        PlanStrength strength) {
        SchemaField activeColumn = null;
        ConditionList conditions = null;
        PlanStrength innerStrength;
        boolean inactive = predicate.isInactive();
        // An inactive predicate is always Inactive; an equality keeps the caller's strength; any
        // other operator is capped at ValuePropagation the same way buildPlan caps non-And
        // operators.
        if (inactive)
            innerStrength = PlanStrength.Inactive;
        else if (isEqualOperator(predicate.getOperator()))
            innerStrength = strength;
        else {
            innerStrength = PlanStrength.ValuePropagation;
            if (innerStrength.compareTo(strength) > 0)
                innerStrength = strength;
        }
        for(Predicate operand: predicate.getChildren()) {
            if(operand instanceof SchemaField) {
                if (operand.isUnresolvable())//Fail fast. No inferencing if the plan is not complete.
                    return null;
                SchemaMapping pCurr =  ((SchemaField) operand).getTable();
                if(ValueComparisons.sameName(pCurr.getName(), p.getName())) {
                    activeColumn = (SchemaField) operand;
                } else if(isReferenced(operand, mappedTables)) {
                    // In a non-inner joined plan, a ValuePropagation condition becomes Inactive
                    // unless the operand is trivial and the predicate allows propagation.
                    if (innerStrength == PlanStrength.ValuePropagation && isLeftJoined && !combinable) {
                        if (!(operand.isTrivial() && predicate.allowsPropagation()))
                            innerStrength = PlanStrength.Inactive;  //In the On-clause inferred values cannot be propagated
                    }
                    if (conditions == null)
                        conditions = new ConditionList();
                    // Each condition is keyed by the other column under the current session state.
                    ConditionEntry condition = new ConditionEntry(new ColumnKey((SchemaField) operand, session.getState()), predicate.getOperator(), innerStrength);
                    conditions.add(condition);
                } else {
                    return null; //If any column is not referenced then it cannot be evaluated or inferred
                }
            } else
                return null; //Cannot extract if there is anything else
        }

        // For example, a.x = b.y planned for a with b already in mappedTables yields activeColumn
        // a.x, conditions [b.y], and a plan keyed on a.x. If b is not mapped yet, the leaf returns
        // null.
        if(activeColumn != null && conditions != null) {
            ColumnKey columnKey = new ColumnKey(activeColumn, session.getState());
            ColumnGroup group = new ColumnGroup(columnKey, conditions);
            return new ColumnPlan(columnKey, group, session);
        }
        return null;
    }
    
    /**
     * Constants always count. A column counts when its name matches a mapped column, any other
     * leaf fails, and an inner node needs every child. With an empty mappedTables only constants
     * pass.
     */
    private boolean isReferenced(Predicate predicate, List<SchemaMapping> mappedTables) {

        List<Predicate> children = predicate.getChildren();
        if (children == null || children.size() == 0) {
            if (predicate.isTrivial())
                return true; //If it is a const value the it is referenced/contatained
            else if (predicate instanceof SchemaField) {
                SchemaMapping column = ((SchemaField) predicate).getTable();
                for (SchemaMapping m : mappedTables) {
                    if (ValueComparisons.sameName(column.getName(), m.getName()))
                        return true;
                }
                return false;
            }
            return false;
        } else {
            for (Predicate child : children) {
                if (!isReferenced(child, mappedTables))
                    return false;
            }
            return true;
        }
    }
    
    /**
     * A derived table first plans from its parent, recursively. It is then planned as the target
     * of the parent's join, not as itself. Each planned table joins mappedTables afterwards, so
     * table order decides what later tables may reference.
     */
    private void addPlan(JoinPredicate predicate, SchemaMapping p, List<SchemaMapping> mappedTables, boolean isLeftJoin, boolean combinablePredicate, PlanContext context) throws Exception {
        if(p.isDerived()) {
            SchemaMapping pParent = p.getParent();
            //Broaden the scope of the plan by inferring from the perspective of parent or nested parent tables
            addPlan(predicate, pParent, mappedTables, isLeftJoin, combinablePredicate, context);  // break up from the perspective of the parent table
            // The parent must be joined here, because its join target replaces p for the rest of
            // the method.
            p = pParent.getJoin().getTarget();
        }
        ColumnPlan plan = buildPlan(predicate, p, mappedTables, isLeftJoin, combinablePredicate, PlanStrength.Optimized, context);        
        // The plan is stored before p joins mappedTables, so p's own leaf plan is built against
        // only the tables that came before it.
        resultStore.store(p, plan, context);
        mappedTables.add(p);
    }
    
    /**
     * Aggregate, sortable, non-deterministic and negated predicates are skipped, and only
     * JoinPredicates yield plans. mappedTables restarts for each predicate.
     */
    public void buildPlans(List<Predicate> predicates, List<SchemaMapping> tables, PlanContext context) throws Exception { 
        if (finished)
            return;
        
        for (Predicate predicate : predicates) {
            // Negated and non-deterministic predicates are skipped along with aggregates and
            // sortables.
            if (predicate.isAggregate() || predicate.isSortable() || !predicate.isDeterministic() || predicate.isNegated())
                continue;//We cannot infer aggregate predicates.
            if(predicate instanceof JoinPredicate) {                
                JoinPredicate joinPredicate = (JoinPredicate) predicate;
                JoinInfo join = joinPredicate.getJoin();
                boolean isJoined = join != null;
                // inner is passed as combinablePredicate, so non-inner joins get the stricter
                // propagation rule in buildLeafPlan.
                boolean inner = isJoined && (join.getType().equals(JoinType.INNER));
                ArrayList<SchemaMapping> mappedTables = new ArrayList<SchemaMapping>();
                for(SchemaMapping p : tables) {
                    addPlan(joinPredicate, p, mappedTables, isJoined, inner, context);                    
                }
            }
        }
        // The ordering context is created after all plans are stored, so it sees the complete
        // resultStore.
        initSorter(tables, context);
        finished = true;
    }
    
    private void initSorter(List<SchemaMapping> tables, PlanContext context) throws Exception {
        // Created only once; later calls keep the first context.
        if (ordering == null)
            ordering = new OrderingContext(tables, resultStore, context);
    }
    
    public ColumnPlan getResult(SchemaMapping table, int level, PlanContext context) throws Exception {
        // Plans are always read at Optimized strength, the strength addPlan builds them with.
        return resultStore.get(table, level, PlanStrength.Optimized, context);
    }
    
    /**
     * Pairs every fragment of listA with every fragment of listB, so 2 and 3 fragments give 6. An
     * empty side gives an empty product.
     */
    private List<WhereFragment> crossProduct(List<WhereFragment> listA, List<WhereFragment> listB) throws Exception {        
        List<WhereFragment> product = new ArrayList<WhereFragment>();
        for (WhereFragment a : listA) {
            for (WhereFragment b : listB)
                product.add(a.and(b, session));
        }
        return product;
    }
                
    public HashMap<SchemaMapping, String> buildOrderByMap(List<Predicate> predicates, List<SchemaMapping> tables) throws Exception {
        // Clearing first means conditions from an earlier build never leak into this one.
        conditionsByTable.clear();        
        HashMap<SchemaMapping, String> orderByMap = new HashMap<SchemaMapping, String>();
        collectConditions(predicates, tables, conditionsByTable, orderByMap);
        
        return orderByMap;
    }
    
    public QueryClauses buildQueryClauses(List<Predicate> predicates, List<SchemaMapping> tables, String whereFragment) throws Exception {
        //Flatten in the right order
        HashMap<SchemaMapping, String> orderByMap = buildOrderByMap(predicates, tables);
        List<WhereFragment> whereFragments = new ArrayList<WhereFragment>();
        boolean exactMatch = false;
        // Tables without a stored condition are skipped, and the first table with one supplies the
        // starting fragments.
        for(SchemaMapping table: tables) {
            ColumnCondition condition = null;
            if (conditionsByTable.containsKey(table))
                condition = conditionsByTable.get(table);
            else 
                continue;
            if(condition.isFullMatch())
                exactMatch = true;
            List<WhereFragment> conditionList = condition.getValues();
            // A table whose condition has no fragments empties the product when fragments already
            // exist; if it comes first, the next table's fragments take its place.
            if(whereFragments.size() > 0)
                whereFragments = crossProduct(whereFragments, conditionList);
            else
                whereFragments = conditionList;
        }
        
        // At least one slot, so a single clause exists even with no fragments.
        String[] whereClauseSqlArr = new String[whereFragments.size() > 0 ? whereFragments.size() : 1];
        
        // Used only when no fragments exist: the pushed-down fragment alone, or an empty string.
        whereClauseSqlArr[0] = whereFragment != null ? "WHERE " + whereFragment: ""; //include predicate pushdown
        
        // With fragments, every slot is overwritten and the pushed-down fragment is ANDed onto
        // each.
        for (int i=0; i < whereFragments.size(); i++) {
            whereClauseSqlArr[i] = "WHERE " + whereFragments.get(i).getSql();
            if(whereFragment != null)
                whereClauseSqlArr[i] += " AND " + whereFragment;
        }        
        
        // With several clauses, ORDER BY, LIMIT and OFFSET are never added.
        if(whereClauseSqlArr.length > 1) // Cannot do limit/offset with multiple clauses
            return new QueryClauses(whereClauseSqlArr, exactMatch);
        else {
            StringBuilder whereClauseSql = new StringBuilder(whereClauseSqlArr[0]);
            
            // tables must not be empty.
            SchemaMapping rootTable = tables.get(0);
            // Only the root table's ORDER BY is used; tables must be non-empty here.
            String orderBy = orderByMap.containsKey(rootTable) ? orderByMap.get(rootTable) : "";
            if(orderBy.length() > 0)
                whereClauseSql.append(orderBy);
            boolean isLimitAllowed = dialect.isLimitAllowed(offset);
            boolean isOffsetSupported = dialect.isOffsetSupported();
            // A limit reset to -1 adds nothing. With limit 10, offset 20 and no OFFSET support,
            // this appends LIMIT 30 and no OFFSET; with support, it appends LIMIT 10 OFFSET 20.
            if(limit >= 0 && isLimitAllowed) { 
                int modifiedLimit = limit;
                if (offset >= 0 && !isOffsetSupported)
                    modifiedLimit = limit + offset;
                whereClauseSql.append(" LIMIT ").append(modifiedLimit);
            }
            // An offset of 0 is never written.
            if(offset > 0 && isOffsetSupported)
                whereClauseSql.append(" OFFSET ").append(offset);
            
            whereClauseSqlArr[0] = whereClauseSql.toString(); 
            return new QueryClauses(whereClauseSqlArr, exactMatch);
        }
    }
    
    /**
     * True only when the last buildOrderByMap stored a partial-match condition for rootTable.
     */
    public boolean isConditionDefinite(SchemaMapping rootTable) {
        ColumnCondition rootCondition = null;
        if (conditionsByTable.containsKey(rootTable))
            rootCondition = conditionsByTable.get(rootTable);
        if (rootCondition == null)
            return false;
        else
            return rootCondition.isPartialMatch();
    }
}
