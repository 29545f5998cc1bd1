/*
 * Creates one shared instance in the static initializer, tagged with the single enum kind; the
 * private constructor keeps other code from creating more.
 */
package JalbeTia;

public class AnalyticDimensionHolder {
	private DimensionKind kind;
	public static AnalyticDimensionHolder analyticDimension;

	private AnalyticDimensionHolder(AnalyticDimensionHolder.DimensionKind dimensionKind) {
		this.kind = dimensionKind;
	}

	public static enum DimensionKind {
		AnalyticDimension
	}

	static {
		analyticDimension = new AnalyticDimensionHolder(AnalyticDimensionHolder.DimensionKind.AnalyticDimension);
	}
}
