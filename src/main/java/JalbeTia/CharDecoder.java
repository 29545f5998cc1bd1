/*
 * Turns bytes that arrive in pieces into characters for a listener, keeping the bytes of an
 * unfinished character between calls. decode joins the leftover bytes with the new piece, decodes
 * as far as it can and keeps the rest. flush must be called at the end: it decodes the leftovers
 * with end of input set and resets the decoder for reuse.
 */
package JalbeTia;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Decodes bytes that arrive in pieces into characters for a CharacterListener; a character split
 * between two pieces is kept until the rest arrives.
 */
public class CharDecoder {
	private final CharsetDecoder decoder;
	private final CharacterListener listener;
	private ByteBuffer pending = ByteBuffer.allocate(0);

	public CharDecoder(String charset, CharacterListener listener) {
		// Malformed or unmappable input becomes the replacement character instead of throwing.
		this.decoder = Charset.forName(charset).newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		this.listener = listener;
	}

	public void decode(byte[] data, int offset, int length) throws Exception {
		ByteBuffer in = ByteBuffer.allocate(pending.remaining() + length);
		in.put(pending).put(data, offset, length).flip();
		// Sized from maxCharsPerByte, plus one, so the whole joined input fits.
		CharBuffer out = CharBuffer.allocate((int) (in.remaining() * (double) decoder.maxCharsPerByte()) + 1);
		decoder.decode(in, out, false);
		// The buffer's remaining bytes are the undecoded tail, such as the first two bytes of a
		// three-byte UTF-8 character, and they lead the next call.
		pending = in;
		deliver(out);
	}

	/** Decodes what is left at the end of the input. */
	public void flush() throws Exception {
		CharBuffer out = CharBuffer.allocate(pending.remaining() + 2);
		decoder.decode(pending, out, true);
		decoder.flush(out);
		pending = ByteBuffer.allocate(0);
		decoder.reset();
		deliver(out);
	}

	private void deliver(CharBuffer out) throws Exception {
		out.flip();
		// A piece that completes no character delivers nothing.
		if (out.remaining() > 0)
			listener.onChars(out.array(), 0, out.remaining());
	}
}
