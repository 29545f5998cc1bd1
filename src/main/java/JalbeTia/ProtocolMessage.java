/*
 * parse replaces the parts on each call, splitting on runs of whitespace, so "334  abc" gives two
 * parts; null or blank text gives none.
 */
package JalbeTia;

/**
 * A text reply of a server (such as a SASL reply), split into space-separated parts.
 */
class ProtocolMessage {
	private String[] parts = new String[0];

	public void parse(String reply) {
		String text = reply == null ? "" : reply.trim();
		this.parts = text.length() == 0 ? new String[0] : text.split("\\s+");
	}

	/**
	 * A part past the end reads as "".
	 */
	public String getPart(int index) {
		return index >= 0 && index < this.parts.length ? this.parts[index] : "";
	}

	/**
	 * A part that is not a number gives -1.
	 */
	protected int parseCode(String part) {
		try {
			// Empty text, which getPart returns past the end, and null both raise
			// NumberFormatException here, so both give -1.
			return Integer.parseInt(part);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
