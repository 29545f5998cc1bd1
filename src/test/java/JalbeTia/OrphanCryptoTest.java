/*
 * Calls the cipher, signing and message-record classes directly and checks them by round trip:
 * what is encrypted, signed or encoded must come back unchanged through the matching decrypt,
 * verify or decode. Each test builds its own objects, so no state is shared between tests.
 */
package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/** The crypto pieces and the binary message framework, called as their own callers would. */
class OrphanCryptoTest {
	@Test
	void keyedBlockCipherRoundTripsAndRefusesAnotherKey() throws Exception {
		byte[] data = "nineteen bytes long".getBytes(StandardCharsets.UTF_8);
		byte[] encrypted = new KeyedBlockCipher("8bytekey".getBytes(), data, 0, data.length).encrypt();
		// 8-byte iv, then 19 bytes padded to 24
		assertEquals(32, encrypted.length);
		assertArrayEquals(data, new KeyedBlockCipher("8bytekey".getBytes(), encrypted, 0, encrypted.length).decrypt());
		// another key gives bad padding, or (rarely, when the padding happens to look valid) other bytes
		byte[] other;
		// A wrong key may throw or may return other bytes; the catch turns a throw into null, and
		// Arrays.equals against null is false, so both outcomes pass.
		try {
			other = new KeyedBlockCipher("otherkey".getBytes(), encrypted, 0, encrypted.length).decrypt();
		} catch (Exception e) {
			other = null;
		}
		assertFalse(Arrays.equals(data, other));
	}

	@Test
	void channelWrapperEncryptsAndSignsThroughTheEngine() throws Exception {
		ChannelWrapper channel = new ChannelWrapper();
		channel.connect(new CryptoSession());
		// A 16-byte key, Base64-encoded as the wrapper takes its keys; the same string serves as
		// the MAC key below.
		String aesKey = Base64.getEncoder().encodeToString(new byte[16]);
		byte[] data = "secret".getBytes(StandardCharsets.UTF_8);
		byte[] sealed = channel.encrypt(data, false, null, aesKey, "AES/CBC/PKCS5Padding");
		assertArrayEquals(data, channel.decrypt(sealed, true, null, aesKey, "AES/CBC/PKCS5Padding"));

		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String priv = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
		String pub = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
		// Only the matching public key verifies, and changing one letter of the data must make
		// verification fail.
		byte[] sig = channel.sign(data, priv, false, "SHA256", 1);
		assertTrue(channel.verify(data, sig, pub, false, "SHA256", 1, true));
		assertFalse(channel.verify("Secret".getBytes(StandardCharsets.UTF_8), sig, pub, false, "SHA256", 1, true));
		// a sequence-numbered MAC verifies only in step: the second verify expects number 1
		byte[] mac = channel.sign(data, aesKey, true, "HmacSHA256", 0);
		assertTrue(channel.verify(data, mac, aesKey, true, "HmacSHA256", 0, true));
		assertFalse(channel.verify(data, mac, aesKey, true, "HmacSHA256", 0, true));
	}

	@Test
	void cryptoAwareConnectionRoutesItsOptions() throws Exception {
		CryptoAwareConnection conn = new CryptoAwareConnection(null, null);
		// A bare name reads an option, "name=value" sets it and returns an empty string, and names
		// match without regard to case, as the lowercase read shows.
		assertEquals("False", conn.config("UseOAEP"));
		assertEquals("", conn.config("UseOAEP=True"));
		assertEquals("True", conn.config("useoaep"));
		// LocalFile is routed to its own property and is read back through getLocalFile, not
		// config.
		conn.config("LocalFile=out.bin");
		assertEquals("out.bin", conn.getLocalFile());
		conn.config("UseCryptoAPI=True");
		assertEquals("True", conn.config("UseCryptoAPI"));
	}

	@Test
	void nameValueAttributeReadsAndWritesItsFields() {
		byte[] wire = { 0, 0, 0, 7, 0, 2, 0, 3, 'i', 'd', '4', '2', 'x' };
		NameValueAttribute attr = new NameValueAttribute();
		attr.decode(wire);
		assertEquals(7, attr.getFlags());
		assertEquals("id", attr.getName());
		assertEquals("42x", attr.getValue());
		// encode must rebuild exactly the bytes that decode read.
		assertArrayEquals(wire, attr.encode());
		LevelAmountRecord alert = new LevelAmountRecord();
		alert.decode(new byte[] { 2 });
		// Decoding the one-byte record does not throw; the error with code 1 appears only when
		// getLevel is asked for.
		assertEquals(1, assertThrows(SslException.class, alert::getLevel).getCode());
	}
}
