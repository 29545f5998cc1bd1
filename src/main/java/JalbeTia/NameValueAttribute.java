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
		// Fields are parsed lazily on first access.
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
		DataBuffer by2 = new DataBuffer();
		DataBuffer by3 = new DataBuffer();
		this.encodeString(by2, this.name.getText());
		this.encodeString(by3, this.value.getText());
		this.writeInt(buffer, this.flags, 4);
		this.writeInt(buffer, by2.length(), 2);
		this.writeInt(buffer, by3.length(), 2);
		buffer.append(by2.getBytes(), by2.length());
		buffer.append(by3.getBytes(), by3.length());
	}

	@Override
	protected void readFields() throws SslException {
		// Must read fields in the same order and widths that writeTo writes them.
		this.flags = this.readInt(4);
		int name = this.readInt(2);
		int val = this.readInt(2);
		this.name.clear();
		this.readInto(this.name, name);
		this.value.clear();
		this.readInto(this.value, val);
	}

	@Override
	public String toString() {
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
