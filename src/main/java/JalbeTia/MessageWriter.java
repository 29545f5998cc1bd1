package JalbeTia;

/**
 * The DataBuffer a MessageBase writes its fields into.
 */
class MessageWriter extends DataBuffer {
	public void appendNumber(int number) {
		this.append(number);
	}
}
