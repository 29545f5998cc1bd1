/*
 * Stores option writes under lower-cased names, so reads and writes match regardless of case. A
 * read of an option never written gives its default: "SHA256" for the two OAEP hash options, ""
 * for OAEPParams, "False" for all others. An option written as "" reads back as "", not as its
 * default. The constructor keeps neither argument.
 */
package JalbeTia;

import java.util.Hashtable;

/**
 * Keeps the crypto-provider options of a component (UseCryptoAPI, UseOAEP, OAEPRSAHashAlgorithm,
 * ...) and its key store; reads give the value or its default, writes give "".
 */
class CryptoPropertyHandler {
	private final Hashtable<String, String> options = new Hashtable<String, String>();
	private String keyStore = "";

	public CryptoPropertyHandler(Object owner, Object context) {
	}

	public void setKeyStore(String keyStore) {
		this.keyStore = keyStore == null ? "" : keyStore;
	}

	public String handleProperty(ConnectionProperty property) throws SslException {
		String key = property.getName().toLowerCase();
		if (property.isGet()) {
			String value = this.options.get(key);
			return value != null ? value : defaultOf(key);
		}
		// A null value is stored as "" because Hashtable rejects null values.
		this.options.put(key, property.getValue() == null ? "" : property.getValue());
		return "";
	}

	private static String defaultOf(String key) {
		if (key.equals("oaeprsahashalgorithm") || key.equals("oaepmgf1hashalgorithm")) {
			return "SHA256";
		}
		if (key.equals("oaepparams")) {
			return "";
		}
		return "False";
	}
}
