/*
 * Passes the ProductKey property, or an empty string, to LicenseManager.checkKey; any result other
 * than 0 is thrown as an error.
 */
package JalbeTia;

/**
 * The licence procedures (sys_activatelicense, sys_installtriallicense): the key goes to the licence
 * service, which refuses it; no licence is installed.
 */
public class LicenseCommand implements ClientCommand {

	@Override
	public void execute(BigQueryClient context) throws BigQueryException {
		if (LicenseManager.checkKey(0, this, StringUtils.valueOrDefault(context.getProperty("ProductKey"), "")) != 0)
			throw new BigQueryException("GoogleBigQuery", "The licence could not be installed: the licence service refused it.");
	}
}
