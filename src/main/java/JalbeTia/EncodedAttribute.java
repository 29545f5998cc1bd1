/*
 * Holds a type code and a raw payload whose fields are read lazily. decode stores the bytes and
 * marks them unparsed, and the first ensureParsed, which encode also calls, runs the subclass's
 * readFields with the read position reset to zero. readInt and readInto consume the payload from
 * that shared position after a bounds check, while writeInt and encodeString append to the buffer
 * that writeTo fills.
 */
package JalbeTia;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Base of the binary messages and attributes: a type code and a payload whose fields are parsed
 * on first read. Integers are big-endian of the given width; encode and decode turn the fields
 * into the payload and back.
 */
class EncodedAttribute {
	private int type;
	private boolean parsed;
	private byte[] payload;
	/**
	 * Read offset into payload; readInt and readInto advance it, and it is reset only before
	 * readFields.
	 */
	private int position;
	protected DataBuffer output = new DataBuffer();

	/**
	 * parsed false means the fields are still to be read from a payload, once one is decoded.
	 */
	protected void configure(int type, boolean parsed) {
		this.type = type;
		this.parsed = parsed;
	}

	public void decode(byte[] payload) {
		this.payload = payload;
		this.parsed = false;
	}

	public byte[] encode() throws SslException {
		// Loads a decoded payload's fields first, so writeTo writes them and not the defaults left
		// before parsing.
		this.ensureParsed();
		DataBuffer buffer = new DataBuffer();
		this.writeTo(buffer);
		// Only the first length() bytes of the buffer are returned.
		return Arrays.copyOf(buffer.getBytes(), buffer.length());
	}

	protected void ensureParsed() {
		if (!this.parsed) {
			// Set before reading, so fields are read at most once even if readFields throws.
			this.parsed = true;
			if (this.payload != null) {
				this.position = 0;
				this.readFields();
			}
		}
	}

	protected void writeTo(DataBuffer buffer) throws SslException {
	}

	protected void readFields() throws SslException {
	}

	protected void writeInt(DataBuffer buffer, int value, int width) {
		byte[] bytes = new byte[width];
		// Stores the lowest byte last: 0x0102 at width 3 gives 00 01 02; bytes above the width are
		// dropped.
		for (int i = width - 1; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>>= 8;
		}
		buffer.append(bytes, width);
	}

	protected int readInt(int width) throws SslException {
		this.checkAvailable(width);
		int value = 0;
		for (int i = 0; i < width; i++) {
			// Reads big-endian, so 00 01 02 gives 0x0102, which is 258.
			value = (value << 8) | (this.payload[this.position++] & 0xFF);
		}
		return value;
	}

	protected void readInto(DataBuffer buffer, int len) throws SslException {
		this.checkAvailable(len);
		buffer.append(Arrays.copyOfRange(this.payload, this.position, this.position + len), len);
		this.position += len;
	}

	protected void encodeString(DataBuffer buffer, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		buffer.append(bytes, bytes.length);
	}

	private void checkAvailable(int len) throws SslException {
		// Also rejects a negative length, so a bad length field raises an SslException before any
		// array access.
		if (len < 0 || this.position + len > this.payload.length) {
			throw new SslException(1, "Message too short: type " + this.type + " needs " + len + " more bytes at offset " + this.position + ".");
		}
	}

	/**
	 * Starts the text in output with the type; subclasses append their fields.
	 */
	@Override
	public String toString() {
		// Cleared on each call so that repeated toString calls do not pile up text.
		this.output.clear();
		this.output.append("Type: ");
		this.output.append(this.type);
		return this.output.getText();
	}
}
