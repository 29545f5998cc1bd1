/*
 * Resolves connection properties by sending the crypto and padding options to a
 * CryptoPropertyHandler, LocalFile to getLocalFile and setLocalFile, and everything else to the
 * base resolver.
 */
package JalbeTia;

public class CryptoAwareConnection extends ConnectionBase {
	CryptoPropertyHandler helper;

	public CryptoAwareConnection(Object owner, Object context) {
		super(owner, context);
		this.helper = new CryptoPropertyHandler(owner, context);
	}

	public void setKeyStore(String value) {
		this.helper.setKeyStore(value);
	}

	@Override
	protected String resolveProperty(ConnectionProperty property) throws SslException {
		// Reads of any property, and writes of anything except UseCryptoAPI or
		// UseInternalSecurityAPI, take this branch; those two names reach the handler here only on
		// reads.
		if (property.isGet() || (!property.hasName("UseCryptoAPI") && !property.hasName("UseInternalSecurityAPI"))) {
			if (property.hasName("UseCryptoAPI") || property.hasName("UseInternalSecurityAPI") || property.hasName("UsePSS") || property.hasName("UseOAEP")
					|| property.hasName("RequirePSS") || property.hasName("RequireOAEP") || property.hasName("OAEPRSAHashAlgorithm")
					|| property.hasName("OAEPMGF1HashAlgorithm") || property.hasName("OAEPParams")) {
				return this.helper.handleProperty(property);
			}
			if (property.hasName("LocalFile")) {
				if (property.isGet()) {
					return this.getLocalFile();
				}
				this.setLocalFile(property.getValue());
				// Setting LocalFile yields an empty string.
				return "";
			} else {
				return super.resolveProperty(property);
			}
		}
		// setting UseCryptoAPI or UseInternalSecurityAPI updates both the helper and the base connection
		this.helper.handleProperty(property);
		return super.resolveProperty(property);
	}
}
