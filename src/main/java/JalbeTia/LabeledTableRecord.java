/*
 * Copy of an existing record, built from its owner and attributes and then filled by copyFrom,
 * with a fixed label and flag attached.
 */
package JalbeTia;

class LabeledTableRecord extends TableRecord {
	private String label;
	private boolean flagged;

	public LabeledTableRecord(TableRecord source, String label, boolean flagged) {
		super(source.getOwner(), source.getAttributes());
		this.copyFrom(source);
		this.label = label;
		this.flagged = flagged;
	}

	public String getLabel() {
		return this.label;
	}

	public boolean isFlagged() {
		return this.flagged;
	}
}
