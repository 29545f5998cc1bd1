/*
 * initialize sets port, level and secure together and never touches mode, which stays 0 until a
 * subclass assigns it.
 */
package JalbeTia;

/**
 * Settings of a protocol component: the port, a protocol level, whether the channel is secured,
 * and a mode that subclasses set directly (see DefaultSettings).
 */
class ProtocolBase {
	protected int port;
	protected int level;
	protected boolean secure;
	protected int mode;

	protected void initialize(int port, int level, boolean secure) {
		this.port = port;
		this.level = level;
		this.secure = secure;
	}
}
