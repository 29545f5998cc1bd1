/*
 * Holds a DES-family key and runs one ECB operation without padding per call; BlockCipherBase
 * builds chaining and padding around it.
 */
package JalbeTia;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keyed block transform a BlockCipherBase drives: one block in, one block out, with no mode or
 * padding of its own.
 */
class CipherState {
	private SecretKeySpec key;

	void setKey(SecretKeySpec key) {
		this.key = key;
	}

	boolean hasKey() {
		return this.key != null;
	}

	byte[] transform(byte[] block, boolean encrypt) throws GeneralSecurityException {
		// A new Cipher is created and initialised for every block, so no state carries from one
		// block to the next.
		Cipher cipher = Cipher.getInstance(this.key.getAlgorithm() + "/ECB/NoPadding");
		cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, this.key);
		// With NoPadding, the input must be a whole number of cipher blocks or doFinal throws.
		return cipher.doFinal(block);
	}
}
