/*
 * Reads the first message part as a SASL code and accepts only 0 through 4.
 */
package JalbeTia;

class SaslResponseReader extends ProtocolMessage {
	public int getSaslCode() {
		int v = this.parseCode(this.getPart(0));
		if (v >= 0 && v <= 4) {
			return v;
		} else {
			throw new SslException(600, "Invalid SASL Code.");
		}
	}
}
