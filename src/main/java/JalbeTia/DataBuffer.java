/*
 * Holds bytes in an array that at least doubles when full, with length marking the end of the
 * content. clear keeps the array for reuse, and getText decodes only the content as UTF-8.
 */
package JalbeTia;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte buffer; text goes in and comes out as UTF-8.
 */
class DataBuffer {
	private byte[] data = new byte[32];
	private int length;

	public void append(byte[] bytes, int len) {
		if (this.length + len > this.data.length) {
			// Growth takes the larger of double the size and the exact need: at length 30,
			// appending 5 bytes grows 32 to 64, while appending 100 grows it to 130.
			this.data = Arrays.copyOf(this.data, Math.max(this.data.length * 2, this.length + len));
		}
		System.arraycopy(bytes, 0, this.data, this.length, len);
		this.length += len;
	}

	public void append(String text) {
		// A null text appends the four characters "null", through String.valueOf.
		byte[] bytes = String.valueOf(text).getBytes(StandardCharsets.UTF_8);
		this.append(bytes, bytes.length);
	}

	/**
	 * Appends the number as decimal text.
	 */
	public void append(int number) {
		this.append(Integer.toString(number));
	}

	/**
	 * The backing array: only the first length() bytes are content.
	 */
	public byte[] getBytes() {
		return this.data;
	}

	public int length() {
		return this.length;
	}

	public String getText() {
		return new String(this.data, 0, this.length, StandardCharsets.UTF_8);
	}

	public void clear() {
		this.length = 0;
	}
}
