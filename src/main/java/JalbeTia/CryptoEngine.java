/*
 * Wraps JCA ciphers, MACs and signatures behind Base64 key strings and algorithm names. Each call
 * decodes its key afresh, derives the key type from the transformation, and takes the RSA path,
 * the path without an iv, or the iv path. The only state is the two sequence counters, which
 * initialize resets. Signing and verifying advance their counters separately, so counted MACs
 * match only when both sides make their calls in the same order. Any JCA or Base64 failure
 * surfaces as a CryptoException, except in a non-strict verify, which answers false.
 */
package JalbeTia;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The default crypto backend, over javax.crypto and java.security. Keys are Base64 (PEM armour
 * allowed): raw key bytes for a symmetric cipher or an Hmac, an X.509 public key or certificate
 * to encrypt and verify with RSA or EC, a PKCS#8 private key to decrypt and sign. An algorithm is
 * a JCA transformation ("AES/CBC/PKCS5Padding", "RSA/ECB/OAEPWithSHA-256AndMGF1Padding") or, to
 * sign, a hash ("SHA256") or an Hmac ("HmacSHA256"); padding 1 signs RSA with PSS, 0 with
 * PKCS#1 v1.5. With includeCounter the data is signed behind a 4-byte sequence number that counts
 * the engine's sign calls (verify calls keep their own count), as a packet MAC is.
 */
public class CryptoEngine {
	/**
	 * One generator shared by all engines, used only for the ivs that encrypt makes itself.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Sequence number of the next counted sign. An int increment wraps to negative after
	 * Integer.MAX_VALUE, and withCounter still writes all 32 bits.
	 */
	private int signCounter;
	private int verifyCounter;

	/** The session has no settings the engine uses; the sequence numbers start again. */
	public void initialize(CryptoSession session) {
		this.signCounter = 0;
		this.verifyCounter = 0;
	}

	/** The engine holds nothing open. */
	public void close() {
	}

	/**
	 * Without an iv a random one is made; unless contentOnly, the iv is put in front of the
	 * result.
	 */
	public byte[] encrypt(byte[] data, boolean contentOnly, byte[] iv, String key, String algorithm) throws CryptoException {
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			String keyAlgorithm = keyAlgorithm(algorithm);
			// RSA encrypts the data whole with a public key. iv and contentOnly play no part, and
			// the data must fit within a single RSA operation.
			if (keyAlgorithm.equals("RSA")) {
				cipher.init(Cipher.ENCRYPT_MODE, publicKey(key, keyAlgorithm));
				return cipher.doFinal(data);
			}
			// Any other key algorithm uses the decoded key bytes as the raw secret;
			// "AES/CBC/PKCS5Padding" makes an AES key of however many bytes were decoded.
			SecretKeySpec secret = new SecretKeySpec(decodeKey(key), keyAlgorithm);
			// With no mode, or with ECB, no iv is used, and the output is the bare ciphertext even
			// when contentOnly is false.
			if (!needsIv(algorithm)) {
				cipher.init(Cipher.ENCRYPT_MODE, secret);
				return cipher.doFinal(data);
			}
			if (iv == null) {
				iv = new byte[ivLength(algorithm, cipher)];
				RANDOM.nextBytes(iv);
			}
			cipher.init(Cipher.ENCRYPT_MODE, secret, ivSpec(algorithm, iv));
			byte[] encrypted = cipher.doFinal(data);
			if (contentOnly) {
				return encrypted;
			}
			// The result is the iv followed by the ciphertext. With AES/CBC, a 16-byte iv and 20
			// data bytes give 32 ciphertext bytes, 48 in all.
			byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
			System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
			return result;
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CryptoException("Cannot encrypt with " + algorithm + ": " + e.getMessage(), e);
		}
	}

	/**
	 * With ivIncluded the iv is read from the front of data (as encrypt writes it), else iv is
	 * used.
	 */
	public byte[] decrypt(byte[] data, boolean ivIncluded, byte[] iv, String key, String algorithm) throws CryptoException {
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			String keyAlgorithm = keyAlgorithm(algorithm);
			if (keyAlgorithm.equals("RSA")) {
				// RSA decrypts with a PKCS#8 private key, tried as RSA and then as EC, and ignores
				// both iv arguments.
				cipher.init(Cipher.DECRYPT_MODE, privateKey(key));
				return cipher.doFinal(data);
			}
			SecretKeySpec secret = new SecretKeySpec(decodeKey(key), keyAlgorithm);
			if (!needsIv(algorithm)) {
				cipher.init(Cipher.DECRYPT_MODE, secret);
				return cipher.doFinal(data);
			}
			if (ivIncluded) {
				// The iv length must match the one encrypt used: 12 bytes for GCM, else the
				// cipher's block size.
				int n = ivLength(algorithm, cipher);
				if (data.length < n) {
					throw new CryptoException("Cannot decrypt with " + algorithm + ": the data is shorter than its iv.");
				}
				// An iv read from the data replaces any iv passed in.
				iv = Arrays.copyOf(data, n);
				data = Arrays.copyOfRange(data, n, data.length);
			}
			if (iv == null) {
				throw new CryptoException("Cannot decrypt with " + algorithm + ": no iv.");
			}
			cipher.init(Cipher.DECRYPT_MODE, secret, ivSpec(algorithm, iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CryptoException("Cannot decrypt with " + algorithm + ": " + e.getMessage(), e);
		}
	}

	public byte[] sign(byte[] data, String keyBase64, boolean includeCounter, String hashAlgorithm, int padding) throws CryptoException {
		try {
			// The counter is taken and advanced before signing, so it moves on even when the
			// signing then fails.
			byte[] input = includeCounter ? withCounter(this.signCounter++, data) : data;
			// Any name starting with Hmac, in any case, makes a MAC over the decoded raw key
			// instead of a public-key signature.
			if (hashAlgorithm.regionMatches(true, 0, "Hmac", 0, 4)) {
				return mac(hashAlgorithm, keyBase64, input);
			}
			PrivateKey key = privateKey(keyBase64);
			// The private key's own algorithm, RSA or EC, picks the signature scheme.
			Signature signature = signature(key.getAlgorithm(), hashAlgorithm, padding);
			signature.initSign(key);
			signature.update(input);
			return signature.sign();
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CryptoException("Cannot sign with " + hashAlgorithm + ": " + e.getMessage(), e);
		}
	}

	/**
	 * A bad key, algorithm or signature gives false, or with strict a CryptoException.
	 */
	public boolean verify(byte[] sig, String keyBase64, byte[] data, boolean includeCounter, String hashAlgorithm, int padding, boolean strict) throws CryptoException {
		try {
			byte[] input = includeCounter ? withCounter(this.verifyCounter++, data) : data;
			if (hashAlgorithm.regionMatches(true, 0, "Hmac", 0, 4)) {
				// The expected MAC is recomputed and compared over its full length with
				// MessageDigest.isEqual.
				return MessageDigest.isEqual(mac(hashAlgorithm, keyBase64, input), sig);
			}
			// With a null algorithm, the key is tried as RSA, then as EC, then as an X.509
			// certificate.
			PublicKey key = publicKey(keyBase64, null);
			Signature signature = signature(key.getAlgorithm(), hashAlgorithm, padding);
			signature.initVerify(key);
			signature.update(input);
			// A well-formed signature that does not match returns false without an exception, so
			// strict does not turn that case into one.
			return signature.verify(sig);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			if (strict) {
				throw new CryptoException("Cannot verify with " + hashAlgorithm + ": " + e.getMessage(), e);
			}
			return false;
		}
	}

	private static byte[] withCounter(int counter, byte[] data) {
		// Puts a big-endian sequence number in front of the data; counter 258 gives the prefix 00
		// 00 01 02.
		byte[] result = new byte[4 + data.length];
		result[0] = (byte) (counter >>> 24);
		result[1] = (byte) (counter >>> 16);
		result[2] = (byte) (counter >>> 8);
		result[3] = (byte) counter;
		System.arraycopy(data, 0, result, 4, data.length);
		return result;
	}

	private static byte[] mac(String algorithm, String keyBase64, byte[] input) throws GeneralSecurityException {
		Mac mac = Mac.getInstance(algorithm);
		mac.init(new SecretKeySpec(decodeKey(keyBase64), algorithm));
		return mac.doFinal(input);
	}

	private static Signature signature(String keyAlgorithm, String hashAlgorithm, int padding) throws GeneralSecurityException {
		// Dashes are dropped and letters upper-cased, so "sha-256" and "SHA256" both become
		// "SHA256".
		String hash = hashAlgorithm.replace("-", "").toUpperCase();
		if (keyAlgorithm.equals("RSA") && padding == 1) {
			// PSS needs the dashed JCA digest name, so "SHA256" becomes "SHA-256". The salt is as
			// long as the digest (32 bytes for SHA-256), with trailer field 1.
			String digest = hash.startsWith("SHA") ? "SHA-" + hash.substring(3) : hash;
			Signature signature = Signature.getInstance("RSASSA-PSS");
			int saltLength = MessageDigest.getInstance(digest).getDigestLength();
			signature.setParameter(new PSSParameterSpec(digest, "MGF1", new MGF1ParameterSpec(digest), saltLength, 1));
			return signature;
		}
		// Otherwise a JCA name such as "SHA256withRSA" (PKCS#1 v1.5) or "SHA256withECDSA" is
		// built; padding has no effect for EC keys.
		return Signature.getInstance(hash + "with" + (keyAlgorithm.equals("EC") ? "ECDSA" : "RSA"));
	}

	private static String keyAlgorithm(String transformation) {
		int slash = transformation.indexOf('/');
		// Takes the part before the first slash, upper-cased: "aes/gcm/NoPadding" gives "AES".
		return (slash < 0 ? transformation : transformation.substring(0, slash)).toUpperCase();
	}

	private static boolean needsIv(String transformation) {
		String[] parts = transformation.split("/");
		// True only when a mode is named and it is not ECB: "AES" and "AES/ECB/PKCS5Padding" give
		// false, and "AES/CBC/PKCS5Padding" gives true.
		return parts.length > 1 && !parts[1].equalsIgnoreCase("ECB");
	}

	private static int ivLength(String transformation, Cipher cipher) {
		return transformation.toUpperCase().contains("/GCM") ? 12 : cipher.getBlockSize();
	}

	private static AlgorithmParameterSpec ivSpec(String transformation, byte[] iv) {
		// GCM takes its iv with a 128-bit tag length, so its ciphertext ends in a 16-byte tag;
		// other modes take a plain IvParameterSpec.
		return transformation.toUpperCase().contains("/GCM") ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv);
	}

	private static byte[] decodeKey(String key) {
		// PEM header and footer lines are cut out. The MIME decoder then skips line breaks and
		// other characters outside the Base64 alphabet.
		return Base64.getMimeDecoder().decode(key.replaceAll("-----[A-Z ]+-----", ""));
	}

	/**
	 * An X.509 public key, else a certificate; algorithm null tries RSA, then EC.
	 */
	private static PublicKey publicKey(String key, String algorithm) throws GeneralSecurityException {
		byte[] bytes = decodeKey(key);
		for (String a : algorithm != null ? new String[] { algorithm } : new String[] { "RSA", "EC" }) {
			try {
				return KeyFactory.getInstance(a).generatePublic(new X509EncodedKeySpec(bytes));
			} catch (InvalidKeySpecException e) {
				// not a key of this algorithm; try the next, then a certificate
			}
		}
		return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(bytes)).getPublicKey();
	}

	private static PrivateKey privateKey(String key) throws GeneralSecurityException {
		byte[] bytes = decodeKey(key);
		try {
			// A PKCS#8 key is tried as RSA first. If the RSA factory rejects the spec, the key is
			// read as EC, and an EC failure propagates.
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(bytes));
		} catch (InvalidKeySpecException e) {
			return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(bytes));
		}
	}
}
