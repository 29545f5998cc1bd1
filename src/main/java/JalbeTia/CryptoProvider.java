/*
 * A crypto backend used in a fixed order: connect with a session, then any number of encrypt,
 * decrypt, sign and verify calls, then close. In verify the data comes before the signature.
 */
package JalbeTia;

/**
 * A pluggable crypto backend: connect with a session, then encrypt, decrypt, sign and verify.
 */
public interface CryptoProvider {
	void connect(CryptoSession session) throws CryptoException;

	CryptoSession getSession();

	void close();

	byte[] encrypt(byte[] data, boolean contentOnly, byte[] iv, String key, String algorithm) throws CryptoException;

	byte[] decrypt(byte[] data, boolean ivIncluded, byte[] iv, String key, String algorithm) throws CryptoException;

	byte[] sign(byte[] data, String keyBase64, boolean includeCounter, String hashAlgorithm, int padding) throws CryptoException;

	boolean verify(byte[] data, byte[] signature, String keyBase64, boolean includeCounter, String hashAlgorithm, int padding, boolean strict) throws CryptoException;
}
