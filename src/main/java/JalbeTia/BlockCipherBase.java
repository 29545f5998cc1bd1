/*
 * Encrypts or decrypts a slice of a byte array in blocks with a keyed single-block transform. Each
 * call first runs the subclass's finish to set up state, then checks that a key exists when keyed
 * is set. encrypt can pad with PKCS#5; when chained, it writes a fresh random iv first and XORs
 * each plaintext block with the previous ciphertext block. decrypt reads the iv back from the
 * front, undoes the chaining, and checks and strips the padding.
 */
package JalbeTia;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Block cipher driver over a slice of data: splits it into blocks and runs the keyed block
 * transform of state on each. Flags set by the subclass: keyed (finish must give state a key),
 * chained (CBC: a random iv is put in front of the encrypted data and read back from there to
 * decrypt), padded (PKCS#5 padding, else the data must fill whole blocks).
 */
abstract class BlockCipherBase {
	/**
	 * One shared generator for every iv.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	protected final CipherState state = new CipherState();
	protected boolean keyed;
	protected boolean chained;
	protected boolean padded;
	private final byte[] data;
	private final int blockSize;
	private final int offset;
	private final int length;
	private final int ivSize;

	/**
	 * keySize is not stored. The slice is data from offset up to offset + length. When chained,
	 * the iv is XORed over a whole block, so ivSize must be at least blockSize.
	 */
	protected BlockCipherBase(byte[] data, int blockSize, int keySize, int offset, int length, int ivSize) {
		this.data = data;
		this.blockSize = blockSize;
		this.offset = offset;
		this.length = length;
		this.ivSize = ivSize;
	}

	/**
	 * Sets up state (its key) before any block is run.
	 */
	protected abstract void finish() throws Exception;

	public byte[] encrypt() throws Exception {
		// finish and the key check run on every call, not once.
		this.prepare();
		byte[] input = Arrays.copyOfRange(this.data, this.offset, this.offset + this.length);
		if (this.padded) {
			// Padding always adds between 1 and blockSize bytes. With 8-byte blocks, 13 bytes get
			// three bytes of value 3, and 16 bytes get a whole block of 8s, so decrypt can always
			// read the count from the last byte.
			int pad = this.blockSize - input.length % this.blockSize;
			input = Arrays.copyOf(input, input.length + pad);
			Arrays.fill(input, input.length - pad, input.length, (byte) pad);
		}
		// Only unpadded input can fail this check.
		this.checkWholeBlocks(input.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] previous = null;
		if (this.chained) {
			previous = new byte[this.ivSize];
			RANDOM.nextBytes(previous);
			out.write(previous);
		}
		for (int i = 0; i < input.length; i += this.blockSize) {
			byte[] block = Arrays.copyOfRange(input, i, i + this.blockSize);
			if (previous != null) {
				// Each plaintext block is XORed with the previous ciphertext block, or with the iv
				// for the first block.
				xor(block, previous);
			}
			block = this.state.transform(block, true);
			out.write(block);
			if (this.chained) {
				// When not chained, previous stays null, so each block is encrypted on its own.
				previous = block;
			}
		}
		return out.toByteArray();
	}

	public byte[] decrypt() throws Exception {
		this.prepare();
		int start = this.offset;
		byte[] previous = null;
		if (this.chained) {
			// Input shorter than its iv can't be read; exactly ivSize bytes leaves zero blocks.
			if (this.length < this.ivSize) {
				throw new IllegalArgumentException("The data is shorter than its iv.");
			}
			previous = Arrays.copyOfRange(this.data, start, start + this.ivSize);
			start += this.ivSize;
		}
		int end = this.offset + this.length;
		// What follows the iv must be whole blocks: an 8-byte iv plus 16 bytes passes, while plus
		// 15 bytes throws.
		this.checkWholeBlocks(end - start);
		byte[] out = new byte[end - start];
		for (int i = start; i < end; i += this.blockSize) {
			byte[] cipherBlock = Arrays.copyOfRange(this.data, i, i + this.blockSize);
			byte[] block = this.state.transform(cipherBlock, false);
			if (previous != null) {
				xor(block, previous);
				// Chaining uses the ciphertext block, copied before the transform, not the
				// decrypted one.
				previous = cipherBlock;
			}
			System.arraycopy(block, 0, out, i - start, this.blockSize);
		}
		if (!this.padded) {
			return out;
		}
		// Empty output gives a pad of 0, which fails the range check, so empty padded input is
		// rejected.
		int pad = out.length == 0 ? 0 : out[out.length - 1] & 0xFF;
		if (pad < 1 || pad > this.blockSize) {
			throw new IllegalArgumentException("Bad padding: the key or the data is wrong.");
		}
		// Every padding byte must equal the count; with a wrong key the last block decrypts to
		// noise and almost always fails here.
		for (int i = out.length - pad; i < out.length; i++) {
			if ((out[i] & 0xFF) != pad) {
				throw new IllegalArgumentException("Bad padding: the key or the data is wrong.");
			}
		}
		return Arrays.copyOf(out, out.length - pad);
	}

	private void prepare() throws Exception {
		this.finish();
		if (this.keyed && !this.state.hasKey()) {
			throw new IllegalStateException("The cipher has no key.");
		}
	}

	private void checkWholeBlocks(int len) {
		if (len % this.blockSize != 0) {
			throw new IllegalArgumentException("The data is not a whole number of " + this.blockSize + "-byte blocks.");
		}
	}

	private static void xor(byte[] block, byte[] with) {
		for (int i = 0; i < block.length; i++) {
			block[i] ^= with[i];
		}
	}
}
