/*
 * The constants are declared in rising strength, so ordinal() or compareTo ranks two strengths.
 */
package JalbeTia;

/**
 * How far an inferred join condition may be used, weakest first: Inactive is not used,
 * ValuePropagation only carries values across, Optimized also resolves columns.
 */
public enum PlanStrength {
	Inactive, ValuePropagation, Optimized
}
