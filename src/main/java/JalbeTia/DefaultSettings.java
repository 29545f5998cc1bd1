/*
 * Protocol base preset at construction with fixed initialization values and a fixed mode.
 */
package JalbeTia;

class DefaultSettings extends ProtocolBase {
	public DefaultSettings() {
		super();
		initialize(23, 4, false);
		mode = 3;
	}
}
