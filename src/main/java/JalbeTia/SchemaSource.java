/*
 * Parses a byte array holding one IPC message: a little-endian length prefix, the FlatBuffers
 * Message table, then the body whose size the metadata states. Both parts are little-endian views
 * over the caller's array, not copies. Any out-of-range read surfaces as a BigQueryException.
 */
package JalbeTia;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.arrow.flatbuf.Message;

/**
 * One encapsulated Arrow IPC message (a schema or a record batch, as the Storage API sends them):
 * its FlatBuffers metadata, read with Arrow's format classes, and its body.
 */
public class SchemaSource {
	final Message message;
	final ByteBuffer body;

	public SchemaSource(byte[] data) throws BigQueryException {
		try {
			ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			int length = in.getInt();
			// the continuation marker of current IPC streams, before the metadata's length
			if (length == -1)
				length = in.getInt();
			// slice(index, length) takes an absolute start and leaves the position alone, so the
			// metadata begins right after the prefix. Example: bytes FF FF FF FF then 80 00 00 00
			// read as -1, then 128, so the metadata spans bytes 8 through 135.
			ByteBuffer metadata = in.slice(in.position(), length).order(ByteOrder.LITTLE_ENDIAN);
			message = Message.getRootAsMessage(metadata);
			// The body starts straight after the metadata (byte 136 in that example) and is
			// bodyLength bytes long; a length beyond the array throws and is reported as an
			// invalid message.
			body = in.slice(in.position() + length, (int) message.bodyLength()).order(ByteOrder.LITTLE_ENDIAN);
		} catch (RuntimeException e) {
			throw new BigQueryException("Arrow", "Invalid Arrow message: " + StringUtils.getErrorMessage(e), e);
		}
	}

	/** The message's metadata version (MetadataVersion: V4 = 3, V5 = 4). */
	public int getVersion() {
		return message.version();
	}
}
