/*
 * Implements CryptoProvider by forwarding encryption, decryption, signing, verification and close
 * to a CryptoEngine, and keeps the session handed to connect for getSession.
 */
package JalbeTia;

public class ChannelWrapper implements CryptoProvider {
  
  CryptoEngine delegate = new CryptoEngine();
  CryptoSession session = new CryptoSession();

  @Override
  public void connect(CryptoSession session) throws CryptoException {
    // connect replaces the engine built at construction with a new one initialized from the
    // session, and stores the session only afterwards. An initialize failure therefore leaves the
    // previous session returned by getSession, even though the engine has already been swapped.
    this.delegate = new CryptoEngine();
    this.delegate.initialize(session);
    this.session = session;
  }

  @Override
  public CryptoSession getSession() {
    return this.session;
  }
  
  @Override
  public void close() {
    // Only the current engine is closed; the stored session object is kept.
    delegate.close();
  }

  @Override
  public byte[] encrypt(byte[] data, boolean contentOnly, byte[] iv, String key, String algorithm) throws CryptoException {
    return delegate.encrypt(data, contentOnly, iv, key, algorithm);
  }

  @Override
  public byte[] decrypt(byte[] data, boolean ivIncluded, byte[] iv, String key, String algorithm) throws CryptoException {
    return delegate.decrypt(data, ivIncluded, iv, key, algorithm);
  }

  @Override
  public byte[] sign(byte[] data, String keyBase64, boolean includeCounter, String hashAlgorithm, int padding) throws CryptoException {
    return delegate.sign(data, keyBase64, includeCounter, hashAlgorithm, padding);
  }

  @Override
  public boolean verify(byte[] data, byte[] signature, String keyBase64, boolean includeCounter, String hashAlgorithm, int padding, boolean strict) throws CryptoException {
    // The engine takes the signature first and the data third; keep this mapping if either
    // signature changes.
    return delegate.verify(signature, keyBase64, data, includeCounter, hashAlgorithm, padding, strict);
  }

}
