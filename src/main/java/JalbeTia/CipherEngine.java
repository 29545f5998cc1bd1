/*
 * Declares a cipher engine contract with calls for set-up, reset, parameter access and mode
 * selection, one-shot processing and tag verification, incremental update and final verification,
 * key wrapping and key derivation. Every method except reset, getParameters and setMode may throw
 * CipherException.
 */
package JalbeTia;

public interface CipherEngine
{
  void init(CipherParams params) throws CipherException;
  void reset();

  CipherParams getParameters();
  void setMode(int newMode);

  byte[]  process(byte[] data) throws CipherException;
  boolean verifyBlock(byte[] tag, byte[] data) throws CipherException;

  byte[] update(byte[] data, boolean _operator, byte[] iv) throws CipherException;
  boolean verifyFinal(byte[] signature, byte[] data, boolean _assert, byte[] salt) throws CipherException;

  byte[] wrapKey(CipherParams params, int keyLength, byte[] publicKey, byte[] seed, byte[] encoding) throws CipherException;
  byte[] deriveKey(CipherParams params, String json, byte[] label, byte[] context, byte[] otherInfo, byte[] limit, byte[] thread) throws CipherException;

}
