/*
 * Attribute holding flags, a name and a value in a binary layout that writeTo and readFields
 * share; each getter calls ensureParsed before reading the fields that readFields fills.
 */
package JalbeTia;

class NameValueAttribute extends EncodedAttribute {
	private DataBuffer name = new DataBuffer();
	private DataBuffer value = new DataBuffer();
	private int flags;

	public NameValueAttribute() {
		this.configure(20, false);
		this.flags = 0;
	}

	public int getFlags() {
		this.ensureParsed();
		return this.flags;
	}

	public String getName() {
		this.ensureParsed();
		return this.name.getText();
	}

	public String getValue() {
		this.ensureParsed();
		return this.value.getText();
	}

	@Override
	protected void writeTo(DataBuffer buffer) throws SslException {
		DataBuffer nameBytes = new DataBuffer();
		DataBuffer valueBytes = new DataBuffer();
		this.encodeString(nameBytes, this.name.getText());
		this.encodeString(valueBytes, this.value.getText());
		// Layout is 4-byte flags, 2-byte name length, 2-byte value length, then the encoded name
		// and value bytes; readFields reads them back in this order.
		this.writeInt(buffer, this.flags, 4);
		this.writeInt(buffer, nameBytes.length(), 2);
		this.writeInt(buffer, valueBytes.length(), 2);
		buffer.append(nameBytes.getBytes(), nameBytes.length());
		buffer.append(valueBytes.getBytes(), valueBytes.length());
	}

	@Override
	protected void readFields() throws SslException {
		this.flags = this.readInt(4);
		int nameLength = this.readInt(2);
		int valueLength = this.readInt(2);
		// Buffers are cleared before reading, so a second parse does not append to old text.
		this.name.clear();
		this.readInto(this.name, nameLength);
		this.value.clear();
		this.readInto(this.value, valueLength);
	}

	@Override
	public String toString() {
		// super.toString() fills the inherited output buffer, and the three fields are appended to
		// it as indented lines.
		super.toString();
		output.append("\r\n\t\t\tFlags: ");
		output.append(this.getFlags());
		output.append("\r\n\t\t\tName: ");
		output.append(this.getName());
		output.append("\r\n\t\t\tValue: ");
		output.append(this.getValue());
		return output.getText();
	}
}
