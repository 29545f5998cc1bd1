/*
 * Block cipher set up as keyed, chained and padded; the key sits in its own CipherKeyState, which
 * finish passes with the base state to CipherSetup.initialize.
 */
package JalbeTia;

class KeyedBlockCipher extends BlockCipherBase {
	private CipherKeyState cipherState = new CipherKeyState();

	KeyedBlockCipher(byte[] key, byte[] data, int offset, int len) {
		super(data, 8, 8, offset, len, 8);
		this.cipherState.setKey(key);
		this.keyed = true;
		this.chained = true;
		this.padded = true;
	}

	@Override
	protected void finish() throws Exception {
		CipherSetup.initialize(this.state, this.cipherState);
	}
}
