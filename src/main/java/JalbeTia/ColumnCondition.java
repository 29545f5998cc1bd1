/*
 * Keeps the pushable part of a predicate as an OR of SQL fragments, plus whether it matches
 * exactly, and combines such parts while the predicate tree is walked. There are three states:
 * null values means nothing is pushed, an empty list means no row can match, and otherwise the
 * fragments are ORed. and, or and not follow what each side implies, so exactness is kept only
 * when both sides are exact and is lost whenever a side pushes nothing.
 */
package JalbeTia;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of a predicate that one table's source query can filter by: fragments ORed together.
 * A full match filters exactly by the predicate; a partial match only by a condition the predicate
 * implies, so the rows are checked again; with no fragments (null) nothing is pushed.
 */
public class ColumnCondition {
	/**
	 * Not final, since simplify replaces it with the deduplicated list.
	 */
	private List<WhereFragment> values;
	private final boolean exact;

	public ColumnCondition(List<WhereFragment> values, boolean exact) {
		this.values = values;
		this.exact = exact;
	}

	/**
	 * Nothing of the predicate can be pushed to the table.
	 */
	public static ColumnCondition none() {
		return new ColumnCondition(null, false);
	}

	public static ColumnCondition of(String sql, boolean exact) {
		List<WhereFragment> values = new ArrayList<WhereFragment>();
		values.add(new WhereFragment(sql));
		return new ColumnCondition(values, exact);
	}

	/**
	 * Drops fragments that repeat an earlier one.
	 */
	public void simplify() {
		if (this.values == null) {
			return;
		}
		List<WhereFragment> kept = new ArrayList<WhereFragment>();
		List<String> seen = new ArrayList<String>();
		for (WhereFragment f : this.values) {
			// Fragments are compared by their SQL text, case included, and the first of each is
			// kept.
			if (!seen.contains(f.getSql())) {
				seen.add(f.getSql());
				kept.add(f);
			}
		}
		this.values = kept;
	}

	/**
	 * An OR of no fragments: no row can match.
	 */
	public boolean isUnsatisfiable() {
		return this.values != null && this.values.isEmpty();
	}

	public boolean isFullMatch() {
		return this.values != null && this.exact;
	}

	public boolean isPartialMatch() {
		return this.values != null && !this.exact;
	}

	public List<WhereFragment> getValues() {
		return this.values;
	}

	/**
	 * Every pair of fragments ANDed. A side with nothing pushed leaves the other side, no longer
	 * exact.
	 */
	public ColumnCondition and(ColumnCondition other, ConnectionContext context) {
		if (this.values == null || other.values == null) {
			// An AND with an unknown side still filters by the known side: A AND (nothing) pushes
			// A, but marked inexact, since rows must still be checked against the rest.
			List<WhereFragment> v = this.values != null ? this.values : other.values;
			return new ColumnCondition(v, false);
		}
		// Distributes AND over the two ORs: (A OR B) AND C gives (A AND C) OR (B AND C), so the
		// fragment count is the product of the sizes. An empty side gives an empty product, so an
		// unsatisfiable side stays unsatisfiable.
		List<WhereFragment> product = new ArrayList<WhereFragment>();
		for (WhereFragment a : this.values) {
			for (WhereFragment b : other.values) {
				product.add(a.and(b, context));
			}
		}
		return new ColumnCondition(product, this.exact && other.exact);
	}

	/**
	 * The fragments of both sides; a side with nothing pushed lets every row through, so then
	 * nothing is pushed.
	 */
	public ColumnCondition or(ColumnCondition other) {
		// A OR (nothing) can let any row through, so no filter can be pushed.
		if (this.values == null || other.values == null) {
			return none();
		}
		List<WhereFragment> union = new ArrayList<WhereFragment>(this.values);
		union.addAll(other.values);
		return new ColumnCondition(union, this.exact && other.exact);
	}

	/**
	 * Only an exact condition can be negated; the negation of a weaker one is not implied.
	 */
	public ColumnCondition not(ConnectionContext context) {
		// An empty exact list, where no row matches, gives nothing pushed rather than a negation.
		if (!isFullMatch() || this.values.isEmpty()) {
			return none();
		}
		if (this.values.size() == 1) {
			// One fragment x = 1 gives NOT (x = 1); the fragments a and b give NOT ((a) OR (b)).
			return of("NOT (" + this.values.get(0).getSql() + ")", true);
		}
		StringBuilder sb = new StringBuilder("NOT (");
		for (int i = 0; i < this.values.size(); i++) {
			sb.append(i > 0 ? " OR " : "").append('(').append(this.values.get(i).getSql()).append(')');
		}
		return of(sb.append(')').toString(), true);
	}
}
