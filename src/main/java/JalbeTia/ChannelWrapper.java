package JalbeTia;

/**
 * Forwards every CryptoProvider call to a CryptoEngine and keeps the session passed to the last
 * successful connect.
 */
public class ChannelWrapper implements CryptoProvider {
  
  CryptoEngine delegate = new CryptoEngine();
  CryptoSession session = new CryptoSession();

  @Override
  public void connect(CryptoSession session) throws CryptoException {
    // Each connect starts from a new engine, so engine state from an earlier session is not
    // carried over.
    this.delegate = new CryptoEngine();
    this.delegate.initialize(session);
    // Assigned only after initialize returns, so a failed connect leaves the previous session in
    // place.
    this.session = session;
  }

  @Override
  public CryptoSession getSession() {
    return this.session;
  }
  
  @Override
  public void close() {
    delegate.close();
  }

  @Override
  public byte[] encrypt(byte[] nonce, boolean contentOnly, byte[] bytes, String certBytes, String alg) throws CryptoException {
    return delegate.encrypt(nonce, contentOnly, bytes, certBytes, alg);
  }

  @Override
  public byte[] decrypt(byte[] nonce, boolean includeBytes, byte[] bytes, String certBytes, String alg) throws CryptoException {
    return delegate.decrypt(nonce, includeBytes, bytes, certBytes, alg);
  }

  @Override
  public byte[] sign(byte[] nonce, String keyBase64, boolean includeCounter, String sigAlg, int padding) throws CryptoException {
    return delegate.sign(nonce, keyBase64, includeCounter, sigAlg, padding);
  }

  @Override
  public boolean verify(byte[] nonce, byte[] sig, String keyBase64, boolean includeCounter, String sigAlg, int padding, boolean strict) throws CryptoException {
    // The engine takes the signature first and the nonce third; keep this mapping if either
    // signature changes.
    return delegate.verify(sig, keyBase64, nonce, includeCounter, sigAlg, padding, strict);
  }

}
