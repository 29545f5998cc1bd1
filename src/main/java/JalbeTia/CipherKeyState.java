/*
 * Stores a copy of the key, so later changes to the caller's array don't reach it; getKey returns
 * null until setKey is called.
 */
package JalbeTia;

/**
 * Holds a cipher key until CipherSetup applies it to a cipher state.
 */
class CipherKeyState {
	private byte[] key;

	public void setKey(byte[] key) {
		this.key = key.clone();
	}

	public byte[] getKey() {
		return this.key;
	}
}
