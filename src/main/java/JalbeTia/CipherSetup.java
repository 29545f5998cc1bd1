/*
 * Turns the held key into a key on the state: DES for 8 bytes, triple DES for 16 or 24. Any other
 * length, or no key, is rejected.
 */
package JalbeTia;

import java.security.InvalidKeyException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key schedule: applies a held key to a cipher state. An 8-byte key is DES, a 16- or 24-byte key
 * triple DES.
 */
final class CipherSetup {
	private CipherSetup() {
	}

	public static void initialize(CipherState state, CipherKeyState keyState) throws InvalidKeyException {
		byte[] key = keyState.getKey();
		if (key == null || (key.length != 8 && key.length != 16 && key.length != 24)) {
			throw new InvalidKeyException("The key must be 8, 16 or 24 bytes long.");
		}
		if (key.length == 16) {
			// two-key triple DES: the third key is the first
			byte[] full = new byte[24];
			System.arraycopy(key, 0, full, 0, 16);
			// A 16-byte key K1K2 becomes the 24-byte K1K2K1 by copying its first 8 bytes to the
			// end.
			System.arraycopy(key, 0, full, 16, 8);
			key = full;
		}
		// 8 bytes select DES; 24 bytes, including an expanded 16-byte key, select DESede.
		state.setKey(new SecretKeySpec(key, key.length == 8 ? "DES" : "DESede"));
	}
}
