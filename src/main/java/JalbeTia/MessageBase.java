package JalbeTia;

/**
 * EncodedAttribute under the message spelling: setType, writeFields into a MessageWriter, and
 * buffer as the text output.
 */
class MessageBase extends EncodedAttribute {
	protected MessageWriter buffer = new MessageWriter();

	public MessageBase() {
		this.output = this.buffer;
	}

	protected void setType(int type, boolean parsed) {
		this.configure(type, parsed);
	}

	@Override
	protected void writeTo(DataBuffer out) throws SslException {
		MessageWriter w = new MessageWriter();
		this.writeFields(w);
		out.append(w.getBytes(), w.length());
	}

	protected void writeFields(MessageWriter w) throws SslException {
	}
}
