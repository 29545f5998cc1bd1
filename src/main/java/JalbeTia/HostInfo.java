/*
 * Gives the local host name, and turns a host name into a node id: the CRC32 of its upper-cased
 * UTF-8 bytes.
 */
package JalbeTia;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * The name of this host, and the node id that identifies the machine by that name.
 */
public final class HostInfo {
	private HostInfo() {
	}

	public static String getHostName() throws Exception {
		return InetAddress.getLocalHost().getHostName();
	}

	public static String getNodeId(String hostname) {
		CRC32 crc = new CRC32();
		crc.update(hostname.toUpperCase().getBytes(StandardCharsets.UTF_8));
		// The result is always eight upper-case hex digits, zero-padded, and the case of the name
		// doesn't change it.
		return String.format("%08X", crc.getValue());
	}
}
