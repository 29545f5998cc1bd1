/*
 * Registers a JDBC driver for Google BigQuery with DriverManager and turns a URL plus a Properties
 * object into a wrapped provider connection. acceptsURL, connect and getPropertyInfo share the
 * same URL rules: two built-in prefixes, plus prefixed forms built from urlPrefixes from index 1
 * on, which also select a PropertyReader configuration. connect merges settings in a fixed order:
 * caller Properties, then defaults from that configuration or from a built-in table, then settings
 * parsed from the URL, which override both. ConnectionFactory then builds the ProviderConnection
 * that GoogleBigQueryConnection wraps. A static runtime key set through setRTK is shared by every
 * later connect call in the JVM.
 */
package cdata.jdbc.googlebigquery;

import JalbeTia.ConnectionFactory;
import JalbeTia.DriverBase;
import JalbeTia.DriverUtils;
import JalbeTia.LicenseManager;
import JalbeTia.Localization;
import JalbeTia.LogCategory;
import JalbeTia.ProductInfo;
import JalbeTia.PropertyConfigs;
import JalbeTia.PropertyReader;
import JalbeTia.ProviderConnection;
import JalbeTia.ProviderSettings;
import JalbeTia.QueryUtils;
import JalbeTia.SettingKey;
import JalbeTia.StringUtils;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The Google BigQuery JDBC driver for Java
 */ 
public class GoogleBigQueryDriver extends DriverBase implements Driver {
	
/**
 * An array of string constants representing the URL prefixes that may be bound to this driver.
 */
	private static final String[] urlPrefixes = PropertyConfigs.prefixes;
	
	/**
	 * Process-wide runtime key, null until setRTK is called. While it is null, getRTK falls back
	 * to LicenseManager. connect copies it into a connection's rtk entry only when that
	 * connection's own rtk is missing or empty, so one setRTK call affects every later connect in
	 * the same JVM.
	 */
	private static String runtimeKey = null;
	

/**
 * Registers the driver when it is loaded.
 */
	static {
		// Localization is set once, when the class loads, ahead of registration. The language is
		// fixed at "en" here and nothing else in this class changes it afterwards.
		Localization.setLanguage("en");
		// Any exception from creating or registering the instance is swallowed. Class loading
		// therefore still succeeds, and the only sign of a failure is that DriverManager does not
		// list this driver.
		try {
			DriverManager.registerDriver(new GoogleBigQueryDriver());
		} catch (Exception e) {
		}
	}
	
	/**
	 * The constructor does no work and all shared state is static, so every instance behaves the
	 * same. That includes the throwaway instances made in the static block and in getRTK.
	 */
	public GoogleBigQueryDriver() throws SQLException{
}
	

	
	/**
	 * Passing null clears the key. getRTK then falls back to LicenseManager again, and connect
	 * stops filling in rtk for connections that supply none.
	 */
	public static void setRTK(String input) { 
		runtimeKey = input; 
	}

	/**
	 * Resolves the key in three steps: the value from setRTK, then LicenseManager.getKey for this
	 * class, then the empty string. Because the last step replaces null with "", callers never
	 * receive null, although they can receive an empty string.
	 */
	public static String getRTK() throws Exception {

		String result = runtimeKey;

		if (result == null) {
			// new GoogleBigQueryDriver().getClass() yields the same Class object as
			// GoogleBigQueryDriver.class. The fresh one-element int array is passed to
			// LicenseManager and is not read again by this method.
			result = LicenseManager.getKey(13, new GoogleBigQueryDriver().getClass(), new int[1]);
		}

		if (result == null) {
			result = "";
		}

		return result;
	}

	/**
	 * Returns true only when LicenseManager.checkKey returns 0; any other return code maps to
	 * false. Only the argument is checked; the static runtimeKey is not consulted.
	 */
	public static boolean checkRTK(String rtk) {
		return LicenseManager.checkKey(13, null, rtk) == 0;
	}


/**
 * Determines whether this driver recognizes the URL and can create a connection to it.
 * @param connectionUrl The URL to check.
 * @return 	True if the URL is formatted properly and can bind to this driver, else false.
 * @throws SQLException
 */
	@Override
	public boolean acceptsURL(String connectionUrl) throws SQLException {
			// The system property is read on every call, so changing it at runtime changes later
			// answers. When it is true, the short "jdbc:googlebigquery:" form is rejected. The
			// longer built-in prefix and every prefixed form are still accepted.
			boolean useCDataPrefixOnly = Boolean.parseBoolean(StringUtils.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
		if (connectionUrl != null && !connectionUrl.isEmpty()) {
			// Only the local copy is lowercased, which makes every prefix test case-insensitive;
			// "JDBC:GoogleBigQuery:ProjectId=p" is accepted the same as its lowercase form. The
			// prefixes compared against it are written in lowercase.
			connectionUrl = connectionUrl.toLowerCase();
			// Worked case with the system property false: "jdbc:googlebigquery:ProjectId=p" fails
			// the longer-prefix test but matches the short one, so the whole condition is false
			// and the method returns true below. With the property true, the same URL enters this
			// block and must match a prefixed form instead.
			if (!connectionUrl.startsWith("jdbc:cdata:googlebigquery:") && ((useCDataPrefixOnly) || (!connectionUrl.startsWith("jdbc:googlebigquery:")))) {
				// The loop starts at index 1, so urlPrefixes[0] is never tried as a prefix. Each
				// entry is joined to either URL form with a colon, as in entry + ":" +
				// "jdbc:googlebigquery:", and the first match returns true.
				for (int i = 1; i < urlPrefixes.length; i++) {
					if ((connectionUrl.startsWith(urlPrefixes[i] + ":" + "jdbc:cdata:googlebigquery:")) || (connectionUrl.startsWith(urlPrefixes[i] + ":" + "jdbc:googlebigquery:"))) {
						return true;
					}
				}
				return false;
			}
			return true;
		}
		// null and the empty string both end here with false, so connect returns null for them
		// instead of throwing.
		return false;
	}
/**
 * Opens a connection to the target database and returns the object used to access it.
 * @param connectionUrl The URL formatted properly for this driver.
 * @return 	Connection conn object for this driver.
 * @throws SQLException
 */
	public Connection connect(String connectionUrl) throws SQLException {
		// Delegates with an empty Properties object, so only the URL settings and the defaults
		// decide the connection's values.
		return connect(connectionUrl, new Properties());
	}
	
	/**
	 * Builds a fresh list of all-lowercase names on each call. connect adds these names to its
	 * known-name set and, after the defaults, copies each one into the connection properties with
	 * a null default. A name from this list therefore reaches the connection only when the caller
	 * actually supplied it.
	 */
	private static ArrayList<String> getConnectionPropertyNames(){
		ArrayList<String> result = new ArrayList<String>();
		result.add("allowloadlocalinfile");
		result.add("allowlocalinfile");
		result.add("allownormalizebitasbool");
		result.add("allowreadonlycolumnsinupdate");
		result.add("appendzerosuffixtodecimal");
		result.add("booleanasbit");
		result.add("booleancolumnsize");
		result.add("cachecommandtimeout");
		result.add("cachedbhaspoolingenabled");
		result.add("cacheoptions");
		result.add("cacheschema");
		result.add("cachestatusconnection");
		result.add("cachestatusprovider");
		result.add("cachetransactionsize");
		result.add("charset");
		result.add("checkpromptmode");
		result.add("class");
		result.add("clientculture");
		result.add("connecttimeout");
		result.add("contentbidiformatstr");
		result.add("convertdatetimetogmt");
		result.add("culture");
		result.add("customizeddefaultcatalogname");
		result.add("customizeddefaultschemaname");
		result.add("customizedlog");
		result.add("database");
		result.add("datestringformat");
		result.add("datetimestringformat");
		result.add("dbtable");
		result.add("defaultbinarysize");
		result.add("defaultcolumnsize");
		result.add("defaultdecimalprecision");
		result.add("defaultdecimalscale");
		result.add("defaultlongvarcharcolumnsize");
		result.add("defaulttimestampscale");
		result.add("disabletelemetry");
		result.add("driver");
		result.add("driverconfigonly");
		result.add("emptydatevalue");
		result.add("enabledscripttypes");
		result.add("enableexecspschemaonlyquery");
		result.add("enableloosecriteriaevaluation");
		result.add("enablemultipesyncs");
		result.add("enablepowerbicriteriamodifier");
		result.add("encalgo");
		result.add("enciv");
		result.add("enckey");
		result.add("enckeylen");
		result.add("excludeembeddedschemas");
		result.add("executestoredprocforschema");
		result.add("fetchsize");
		result.add("fixedexpirationdate");
		result.add("fixedgcsfilename");
		result.add("fixedjobid");
		result.add("fixedmimedelimiter");
		result.add("fixedtemptablename");
		result.add("hideconnectionstringinlog");
		result.add("hidecustomerdatainexceptions");
		result.add("hideproperties");
		result.add("identifierquotestring");
		result.add("ignoretypeerrors");
		result.add("ignoretypes");
		result.add("includesynonyms");
		result.add("insertpartitionfilter");
		result.add("invariantdecimalstring");
		result.add("jar");
		result.add("javatruststorepassword");
		result.add("javatruststorepath");
		result.add("javatruststoreprovider");
		result.add("javatruststoretype");
		result.add("jdbcdriverclassname");
		result.add("jdbcurl");
		result.add("logprefix");
		result.add("maxbinarysize");
		result.add("maxkeycolumnsize");
		result.add("maxprecision");
		result.add("maxthreads");
		result.add("metadatabidiformatstr");
		result.add("minimumdatetime");
		result.add("oauthencryptkey");
		result.add("odadriverclass");
		result.add("odajndiname");
		result.add("odapassword");
		result.add("odapropertyconfigid");
		result.add("odaurl");
		result.add("odauser");
		result.add("oemkey");
		result.add("password");
		result.add("pli");
		result.add("preferreddateformats");
		result.add("preferredtimeformats");
		result.add("preloaddatalocation");
		result.add("prettyprint");
		result.add("prompt");
		result.add("providerpermissions");
		result.add("pwd");
		result.add("query");
		result.add("querycache");
		result.add("remarksreporting");
		result.add("replaceinvaliddateswithnull");
		result.add("replaceinvalidtypeswithnull");
		result.add("replicateignoredeletederrors");
		result.add("replicateinterval");
		result.add("replicatestartdate");
		result.add("reportmetadataexceptions");
		result.add("returncatalog");
		result.add("returnschema");
		result.add("returnviewsastables");
		result.add("schemacacheduration");
		result.add("selectmethod");
		result.add("setbigstringtryclob");
		result.add("sqldbmsname");
		result.add("sslcert");
		result.add("streambatchsize");
		result.add("supportaccesslinkedmode");
		result.add("supportenhancedsql");
		result.add("supportnativedatatype");
		result.add("supportscatalogsintabledefinitions");
		result.add("supportsschemasintabledefinitions");
		result.add("supportunboundedcolumns");
		result.add("testpooledconnection");
		result.add("throwskeynotfound");
		result.add("timestringformat");
		result.add("transactionasbatch");
		result.add("uid");
		result.add("unnestarrays");
		result.add("url");
		result.add("usecacheinaccesslinkedmode");
		result.add("usecolumnlabelascolumnname");
		result.add("usehttp11");
		result.add("useinternalsecurityapi");
		result.add("useplatformsslvalidator");
		result.add("user");
		result.add("useragent");
		result.add("username");
		result.add("userviewsschemaname");
		result.add("usestreaminginserts");
		result.add("validatestoredprocedureparameters");
		result.add("webservertimeout");
		return result;
	}
	
/**
 * Opens a connection to the target URL and returns the object used to access it.
 * @param connectionStr The URL formatted properly for this driver.
 * @param properties Connection properties for the connection URL.
 * @return 	Connection conn object for this driver.
 * @throws SQLException
 */
	@Override
	public Connection connect(String connectionStr, Properties properties) throws SQLException {
		// Returning null rather than throwing follows the JDBC contract. DriverManager tries each
		// registered driver in turn, and a driver must answer null for URLs it does not handle.
		if (!acceptsURL(connectionStr)) {
			return null;
		}
		// The known-name set is rebuilt on every connect. It holds lowercase names with no spaces
		// or underscores, the same form that caller and URL keys are normalized to before
		// checkPropertyName receives them.
		HashSet<String> knownPropertyNames = new HashSet<String>();
		// Each literal name here is the lowercase key of one row in the built-in default table
		// further down.
		knownPropertyNames.add("allowaggregateparameters");
		knownPropertyNames.add("allowedtabletypes");
		knownPropertyNames.add("allowlargeresultsets");
		knownPropertyNames.add("allowupdateswithoutkey");
		knownPropertyNames.add("applicationname");
		knownPropertyNames.add("auditlimit");
		knownPropertyNames.add("auditmode");
		knownPropertyNames.add("authscheme");
		knownPropertyNames.add("autocache");
		knownPropertyNames.add("bigqueryoptions");
		knownPropertyNames.add("billingprojectid");
		knownPropertyNames.add("browsableschemas");
		knownPropertyNames.add("cacheconnection");
		knownPropertyNames.add("cachedriver");
		knownPropertyNames.add("cachelocation");
		knownPropertyNames.add("cachemetadata");
		knownPropertyNames.add("cachetolerance");
		knownPropertyNames.add("connectionlifetime");
		knownPropertyNames.add("connectonopen");
		knownPropertyNames.add("datasetid");
		knownPropertyNames.add("destinationtable");
		knownPropertyNames.add("filtercolumns");
		knownPropertyNames.add("firewallpassword");
		knownPropertyNames.add("firewallport");
		knownPropertyNames.add("firewallserver");
		knownPropertyNames.add("firewalltype");
		knownPropertyNames.add("firewalluser");
		knownPropertyNames.add("flattenobjects");
		knownPropertyNames.add("gcsbucket");
		knownPropertyNames.add("gcsbucketfolder");
		knownPropertyNames.add("generateschemafiles");
		knownPropertyNames.add("initiateoauth");
		knownPropertyNames.add("insertmode");
		knownPropertyNames.add("location");
		knownPropertyNames.add("logfile");
		knownPropertyNames.add("logmodules");
		knownPropertyNames.add("maximumbillingtier");
		knownPropertyNames.add("maximumbytesbilled");
		knownPropertyNames.add("maxlogfilecount");
		knownPropertyNames.add("maxlogfilesize");
		knownPropertyNames.add("maxrows");
		knownPropertyNames.add("oauthaccesstoken");
		knownPropertyNames.add("oauthclientid");
		knownPropertyNames.add("oauthclientsecret");
		knownPropertyNames.add("oauthexpiresin");
		knownPropertyNames.add("oauthjwtcert");
		knownPropertyNames.add("oauthjwtcertpassword");
		knownPropertyNames.add("oauthjwtcertsubject");
		knownPropertyNames.add("oauthjwtcerttype");
		knownPropertyNames.add("oauthjwtissuer");
		knownPropertyNames.add("oauthjwtsubject");
		knownPropertyNames.add("oauthrefreshtoken");
		knownPropertyNames.add("oauthsettingslocation");
		knownPropertyNames.add("oauthtokentimestamp");
		knownPropertyNames.add("oauthverifier");
		knownPropertyNames.add("offline");
		knownPropertyNames.add("other");
		knownPropertyNames.add("pagesize");
		knownPropertyNames.add("pollinginterval");
		knownPropertyNames.add("poolidletimeout");
		knownPropertyNames.add("poolmaxsize");
		knownPropertyNames.add("poolminsize");
		knownPropertyNames.add("poolwaittime");
		knownPropertyNames.add("primarykeyidentifiers");
		knownPropertyNames.add("projectid");
		knownPropertyNames.add("proxyauthscheme");
		knownPropertyNames.add("proxyautodetect");
		knownPropertyNames.add("proxyexceptions");
		knownPropertyNames.add("proxypassword");
		knownPropertyNames.add("proxyport");
		knownPropertyNames.add("proxyserver");
		knownPropertyNames.add("proxyssltype");
		knownPropertyNames.add("proxyuser");
		knownPropertyNames.add("pseudocolumns");
		knownPropertyNames.add("querypassthrough");
		knownPropertyNames.add("readonly");
		knownPropertyNames.add("refreshviewschemas");
		knownPropertyNames.add("rtk");
		knownPropertyNames.add("scope");
		knownPropertyNames.add("showtabledescriptions");
		knownPropertyNames.add("sslservercert");
		knownPropertyNames.add("storagepagesize");
		knownPropertyNames.add("storagethreshold");
		knownPropertyNames.add("storagetimeout");
		knownPropertyNames.add("tables");
		knownPropertyNames.add("tablesamplepercent");
		knownPropertyNames.add("temptabledataset");
		knownPropertyNames.add("timeout");
		knownPropertyNames.add("usearrowformat");
		knownPropertyNames.add("useconnectionpooling");
		knownPropertyNames.add("uselegacysql");
		knownPropertyNames.add("usequerycache");
		knownPropertyNames.add("userdefinedviews");
		knownPropertyNames.add("usestorageapi");
		knownPropertyNames.add("verbosity");
		knownPropertyNames.add("views");
		knownPropertyNames.add("waitforbatchresults");

		// The extra names join the known set here. The same list is used again after the defaults,
		// so that values the caller supplied for these names are copied as well.
		ArrayList<String> propertyNames = getConnectionPropertyNames();
		for (String propName : propertyNames) {
			knownPropertyNames.add(propName);
			}
		// connectionID stays empty when the URL is exactly a prefix with nothing after it, because
		// each built-in branch below requires at least one more character after its prefix.
		String connectionID = "";
		PropertyReader config = null;
		// mode becomes 1 only for the config: form. It is read once, after all merging, to add
		// driverconfigonly=true.
		int mode = 0;

		// A "config:" URL only loads the driver configuration
		if (connectionStr.toLowerCase().startsWith("jdbc:cdata:googlebigquery:config:")) {
			// Everything after the config: part becomes the connection ID, so a URL of that form
			// still carries its own settings.
			connectionID = connectionStr.substring("jdbc:cdata:googlebigquery:config:".length());
			mode = 1;
		} else if ((connectionStr.toLowerCase().startsWith("jdbc:cdata:googlebigquery:")) && (connectionStr.length() > "jdbc:cdata:googlebigquery:".length())) {
			// The substring is cut from the original string, not from a lowercased copy, so
			// setting values keep their case; only the prefix test ignores case.
			connectionID = connectionStr.substring("jdbc:cdata:googlebigquery:".length());
		} else if ((connectionStr.toLowerCase().startsWith("jdbc:googlebigquery:")) && (connectionStr.length() > "jdbc:googlebigquery:".length())) {
			// Worked case: "jdbc:googlebigquery:ProjectId=p" is 33 characters long and the prefix
			// is 20, so connectionID becomes "ProjectId=p".
			connectionID = connectionStr.substring("jdbc:googlebigquery:".length());
		} else {
			// This branch is the only one that sets config. Every other branch leaves config null,
			// and connect then falls back to the built-in default table.
			String urlLower = connectionStr.toLowerCase();
			for (int i = 1; i < urlPrefixes.length; i++) {
				if ((urlLower.startsWith(urlPrefixes[i] + ":" + "jdbc:googlebigquery:")) || (urlLower.startsWith(urlPrefixes[i] + ":" + "jdbc:cdata:googlebigquery:"))) {
					String checkPrefix = urlPrefixes[i] + ":" + "jdbc:googlebigquery:";
					String cdataPrefix = urlPrefixes[i] + ":" + "jdbc:cdata:googlebigquery:";
					// The two candidate strings differ right after the prefix entry's colon, so a
					// URL can start with at most one of them. The test order only decides which
					// prefix length is cut off.
					if (urlLower.startsWith(checkPrefix)) {
						connectionID = connectionStr.substring(checkPrefix.length());
						// The break stops at the first matching entry. If two entries could both
						// match, the lower index wins and its configuration is used.
						config = PropertyConfigs.getConfig(urlPrefixes[i]);
						break;
					}
					if (urlLower.startsWith(cdataPrefix)) {
						connectionID = connectionStr.substring(cdataPrefix.length());
						config = PropertyConfigs.getConfig(urlPrefixes[i]);
						break;
					}
				}
			}
		}	

		// Three maps are filled side by side. connectorProperties keeps the caller's values under
		// normalized keys and is later handed to the connection object. connectionProps is what
		// ConnectionFactory receives. rawProps keeps only what the caller or the URL supplied, for
		// logging.
		Properties connectorProperties = new Properties();

		Hashtable<String,Object> connectionProps = new Hashtable<String,Object>();
		Hashtable<String,Object> rawProps = new Hashtable<String,Object>();

		// Caller Properties and defaults are applied only when the factory has no connection for
		// this ID yet. When it does, connectorProperties stays empty, and only the URL settings
		// below reach connectionProps.
		if (ConnectionFactory.getInstance().findConnection(connectionID) == null) {
			// Properties iterates in no defined order. If two caller keys normalize to the same
			// name, such as "ProjectId" and "Project Id", which value survives is not decided by
			// this code.
			for (Iterator iter = properties.keySet().iterator(); iter.hasNext();) {
				String key = (String)iter.next();

				// Keys are normalized so that differently written names meet: "Project Id" and
				// "Project_Id" both become "projectid". A key that starts with _persist_ keeps its
				// underscores and is not passed to checkPropertyName.
				String propertyName = key.replace(" ", "").toLowerCase();
				if (!propertyName.startsWith("_persist_")) {
					propertyName = propertyName.replace("_", "");
					checkPropertyName(knownPropertyNames, propertyName.toLowerCase());
				}
				// The caller's object is stored, not its text, so a stream given as a value
				// survives until putConnectionProperty or putPropertyValue decides how to keep it.
				connectorProperties.put(propertyName, properties.get(key));
				rawProps.put(propertyName, properties.get(key));

				// With a configuration present, every caller value is copied straight into
				// connectionProps, including names the configuration loop never mentions. The loop
				// below then rewrites the names it knows, with the same value or with the row's
				// default.
				if (config != null)
					GoogleBigQueryDriver.putPropertyValue(connectionProps, propertyName, connectorProperties.get(propertyName));
			}
		
			// Each configuration row gives its display name in column 0 and its default in column
			// 3, the same columns buildDriverPropertyInfo reports. The storage key is column 0
			// lowercased, and the reader is advanced with next() until it is exhausted.
			if (config != null) {
				while (config.next()) {
					GoogleBigQueryDriver.putConnectionProperty(connectionProps, config.get(0), connectorProperties, config.get(0).toLowerCase(), config.get(3));
				}
			} else {
				// Without a configuration, this fixed table supplies the defaults. For each row,
				// the caller's value under the lowercase key wins, and the default is used only
				// when that key is absent. For example, with no pagesize supplied, connectionProps
				// gets pagesize=100000.
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "AllowAggregateParameters", connectorProperties, "allowaggregateparameters", "false");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "AllowedTableTypes", connectorProperties, "allowedtabletypes", "TABLE,EXTERNAL,VIEW,MATERIALIZED_VIEW");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "AllowLargeResultSets", connectorProperties, "allowlargeresultsets", "false");
				// Defaults are stored verbatim as strings, so "False" here and "false" on
				// neighbouring rows reach the factory with their case unchanged.
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "AllowUpdatesWithoutKey", connectorProperties, "allowupdateswithoutkey", "False");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ApplicationName", connectorProperties, "applicationname", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "AuditLimit", connectorProperties, "auditlimit", "1000");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "AuditMode", connectorProperties, "auditmode", "");
				// These defaults match the values getPropertyInfo reports for the same names, such
				// as Auto for authscheme. Changing one table without the other would make the
				// reported and applied defaults differ.
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "AuthScheme", connectorProperties, "authscheme", "Auto");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "AutoCache", connectorProperties, "autocache", "false");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "BigQueryOptions", connectorProperties, "bigqueryoptions", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "BillingProjectId", connectorProperties, "billingprojectid", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "BrowsableSchemas", connectorProperties, "browsableschemas", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "CacheConnection", connectorProperties, "cacheconnection", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "CacheDriver", connectorProperties, "cachedriver", "");
				// The path text, including its %APPDATA% token and backslashes, is stored exactly
				// as written; no expansion happens in this class.
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "CacheLocation", connectorProperties, "cachelocation", "%APPDATA%\\CData\\GoogleBigQuery Data Provider");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "CacheMetadata", connectorProperties, "cachemetadata", "false");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "CacheTolerance", connectorProperties, "cachetolerance", "600");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ConnectionLifeTime", connectorProperties, "connectionlifetime", "0");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ConnectOnOpen", connectorProperties, "connectonopen", "false");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "DatasetId", connectorProperties, "datasetid", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "DestinationTable", connectorProperties, "destinationtable", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "FilterColumns", connectorProperties, "filtercolumns", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "FirewallPassword", connectorProperties, "firewallpassword", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "FirewallPort", connectorProperties, "firewallport", "0");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "FirewallServer", connectorProperties, "firewallserver", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "FirewallType", connectorProperties, "firewalltype", "NONE");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "FirewallUser", connectorProperties, "firewalluser", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "FlattenObjects", connectorProperties, "flattenobjects", "true");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "GCSBucket", connectorProperties, "gcsbucket", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "GCSBucketFolder", connectorProperties, "gcsbucketfolder", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "GenerateSchemaFiles", connectorProperties, "generateschemafiles", "Never");
				// OFF is also the first of the three InitiateOAuth choices that getPropertyInfo
				// offers.
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "InitiateOAuth", connectorProperties, "initiateoauth", "OFF");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "InsertMode", connectorProperties, "insertmode", "Streaming");
				// Same literal as the Location default in getPropertyInfo; the two must change
				// together.
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "Location", connectorProperties, "location", "%APPDATA%\\CData\\GoogleBigQuery Data Provider\\Schema");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "Logfile", connectorProperties, "logfile", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "LogModules", connectorProperties, "logmodules", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "MaximumBillingTier", connectorProperties, "maximumbillingtier", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "MaximumBytesBilled", connectorProperties, "maximumbytesbilled", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "MaxLogFileCount", connectorProperties, "maxlogfilecount", "-1");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "MaxLogFileSize", connectorProperties, "maxlogfilesize", "100MB");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "MaxRows", connectorProperties, "maxrows", "-1");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthAccessToken", connectorProperties, "oauthaccesstoken", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthClientId", connectorProperties, "oauthclientid", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthClientSecret", connectorProperties, "oauthclientsecret", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthExpiresIn", connectorProperties, "oauthexpiresin", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthJWTCert", connectorProperties, "oauthjwtcert", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthJWTCertPassword", connectorProperties, "oauthjwtcertpassword", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthJWTCertSubject", connectorProperties, "oauthjwtcertsubject", "*");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthJWTCertType", connectorProperties, "oauthjwtcerttype", "GOOGLEJSON");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthJWTIssuer", connectorProperties, "oauthjwtissuer", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthJWTSubject", connectorProperties, "oauthjwtsubject", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthRefreshToken", connectorProperties, "oauthrefreshtoken", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthSettingsLocation", connectorProperties, "oauthsettingslocation", "%APPDATA%\\CData\\GoogleBigQuery Data Provider\\OAuthSettings.txt");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthTokenTimestamp", connectorProperties, "oauthtokentimestamp", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "OAuthVerifier", connectorProperties, "oauthverifier", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "Offline", connectorProperties, "offline", "false");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "Other", connectorProperties, "other", "");
				// PageSize and StorageThreshold share the default 100000, while StoragePageSize
				// below uses 10000. All three stay strings in connectionProps.
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "PageSize", connectorProperties, "pagesize", "100000");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "PollingInterval", connectorProperties, "pollinginterval", "1");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "PoolIdleTimeout", connectorProperties, "poolidletimeout", "60");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "PoolMaxSize", connectorProperties, "poolmaxsize", "100");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "PoolMinSize", connectorProperties, "poolminsize", "1");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "PoolWaitTime", connectorProperties, "poolwaittime", "60");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "PrimaryKeyIdentifiers", connectorProperties, "primarykeyidentifiers", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ProjectId", connectorProperties, "projectid", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ProxyAuthScheme", connectorProperties, "proxyauthscheme", "BASIC");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ProxyAutoDetect", connectorProperties, "proxyautodetect", "False");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ProxyExceptions", connectorProperties, "proxyexceptions", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ProxyPassword", connectorProperties, "proxypassword", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ProxyPort", connectorProperties, "proxyport", "80");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ProxyServer", connectorProperties, "proxyserver", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ProxySSLType", connectorProperties, "proxyssltype", "AUTO");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ProxyUser", connectorProperties, "proxyuser", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "PseudoColumns", connectorProperties, "pseudocolumns", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "QueryPassthrough", connectorProperties, "querypassthrough", "false");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "Readonly", connectorProperties, "readonly", "false");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "RefreshViewSchemas", connectorProperties, "refreshviewschemas", "true");
				// rtk defaults to the empty string, which is exactly the state in which the static
				// runtime key is substituted later.
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "RTK", connectorProperties, "rtk", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "Scope", connectorProperties, "scope", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "ShowTableDescriptions", connectorProperties, "showtabledescriptions", "False");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "SSLServerCert", connectorProperties, "sslservercert", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "StoragePageSize", connectorProperties, "storagepagesize", "10000");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "StorageThreshold", connectorProperties, "storagethreshold", "100000");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "StorageTimeout", connectorProperties, "storagetimeout", "60");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "Tables", connectorProperties, "tables", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "TableSamplePercent", connectorProperties, "tablesamplepercent", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "TempTableDataset", connectorProperties, "temptabledataset", "_CDataTempTableDataset");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "Timeout", connectorProperties, "timeout", "300");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "UseArrowFormat", connectorProperties, "usearrowformat", "false");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "UseConnectionPooling", connectorProperties, "useconnectionpooling", "False");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "UseLegacySQL", connectorProperties, "uselegacysql", "False");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "UseQueryCache", connectorProperties, "usequerycache", "True");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "UserDefinedViews", connectorProperties, "userdefinedviews", "");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "UseStorageAPI", connectorProperties, "usestorageapi", "true");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "Verbosity", connectorProperties, "verbosity", "1");
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "Views", connectorProperties, "views", "");
				// Last row of the built-in table. Any property not listed here and not supplied by
				// the caller gets no entry at all, apart from the URL settings merged below.
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, "WaitForBatchResults", connectorProperties, "waitforbatchresults", "true");
			}

			// The extra names are passed with a null default, so putConnectionProperty adds them
			// only when the caller supplied them and invents nothing for unset ones.
			for (String propName : propertyNames) {
				GoogleBigQueryDriver.putConnectionProperty(connectionProps, propName, connectorProperties, propName.toLowerCase(), null);
		}
		}

		try {
			// The connection ID is resolved to a connection string and parsed into name/value
			// pairs, which are applied after the caller values and defaults and so win. For
			// example, Properties ProjectId=a with URL ProjectId=b leaves projectid=b in
			// connectionProps, while connectorProperties still holds a.
			String str = DriverUtils.resolveConnectionString(connectionID);
			Hashtable<String,String> settingsProps = QueryUtils.parseProperties(str);
			Enumeration<String> settingsKeys = settingsProps.keys();

			// The parsed table is a Hashtable, so its keys come back in no defined order. Two URL
			// keys that normalize to one name leave whichever is visited last.
			while (settingsKeys.hasMoreElements()) {
				String key = settingsKeys.nextElement();
				// Values are trimmed, but keys only lose their spaces here.
				String value = settingsProps.get(key).trim();

				key = key.replace(" ", "");
				String propKey = key.toLowerCase();
				// URL keys follow the same _persist_ rule as caller keys. A URL key and a caller
				// key for the same setting therefore normalize to one entry, and the URL value
				// replaces the caller's.
				if (!propKey.startsWith("_persist_")) {
					propKey = propKey.replace("_", "");
					checkPropertyName(knownPropertyNames, propKey.toLowerCase());
		}
				// rawProps also takes the URL value, so a setting given both ways is logged once,
				// with its URL value.
				connectionProps.put(propKey, value);
				rawProps.put(propKey, value);
			}

			// The runtime key fills rtk only when no usable value came in. Without a
			// configuration, the default table sets rtk to "", which counts as empty, so the
			// static key applies unless the caller or the URL gave a non-empty one.
			if ((runtimeKey != null) && ((connectionProps.get("rtk") == null) || (connectionProps.get("rtk").toString().isEmpty()))) {
				connectionProps.put("rtk", runtimeKey);
			}

			if (mode != 0) {
				// "DriverConfigOnly".toLowerCase() yields "driverconfigonly", the normalized form
				// used for every key in connectionProps. Because this runs after all merging, a
				// config: URL always ends with the value true, whatever the caller passed under
				// that name.
				connectionProps.put("DriverConfigOnly".toLowerCase(), "true");
			}


			// The factory receives the resolved connection string as well as the merged map,
			// together with the fixed label passed as its first argument.
			ProviderConnection conn = ConnectionFactory.getInstance().createConnection("JDBC Driver", str, connectionProps);
			// The provider connection is wrapped and given this driver with the caller's
			// normalized properties. It also gets the URL exactly as passed, before any case
			// change.
			GoogleBigQueryConnection result = new GoogleBigQueryConnection(conn);
			result.setDriver(this, connectorProperties);
			result.setUrl(connectionStr);

			// Log every connection property that is not hidden
			if (conn.getLogger() != null) {
				// Only rawProps is logged, so defaults never appear in the log. Keys appear in
				// their normalized lowercase form.
				Enumeration<String> keys = rawProps.keys();
				while (keys.hasMoreElements()) {
					String key = keys.nextElement();
					// Hidden keys are skipped entirely rather than masked.
					if (!conn.isHiddenProperty(key)) {
						Object originalValue = rawProps.get(key);
						// A null value logs as an empty string; any other value is converted with
						// StringUtils.toText.
						String value = originalValue == null ? "" : StringUtils.toText(originalValue);
						// The other value goes through maskOther first and then, like every key,
						// through maskValue with the product's sensitive keys.
						if ((key != null) & (key.equalsIgnoreCase("other"))) {
							value = conn.maskOther(value);
						}
						conn.log(2, LogCategory.CONNECTION, "Connection Property: {0} = {1}", key, StringUtils.maskValue(key, value, ProductInfo.getSensitiveKeys()));
					}
				}
			}

			// The wrapper is the only object handed back. connectionProps, connectorProperties and
			// rawProps are locals and are not kept by this method.
			return result;
		} catch(Exception e) {
			// Any failure while resolving, parsing, creating or wrapping becomes a SQLException.
			// createSQLException receives only the message, so the original exception object is
			// not passed on.
			throw DriverUtils.createSQLException(e.getMessage());
		}
	}
/**
 * Returns the major version of this driver.
 * @return 	The major version of this driver.
 */
	@Override
	public int getMajorVersion() {
		return 23;
	}
/**
 * Returns the minor version of this driver.
 * @return 	The minor version of this driver.
 */
	@Override
	public int getMinorVersion() {
		return 0;
	}

	/**
	 * Reports the settable properties for a URL. Prefixed forms return the configuration rows
	 * directly. Otherwise a fixed list is built in a set order: each value comes from the URL if
	 * the URL names that property, else from info under its lowercase key, else from a literal
	 * default. Display name, description, required flag and choices always come from the literals.
	 */
	@Override
	public DriverPropertyInfo[] getPropertyInfo(String URL, Properties info) throws SQLException {
		// A null info is treated as empty, so every value then comes from the URL or from the
		// literal default.
		if (info == null) {
			info = new Properties();
		}
		
		String connectionID = "";
		// Only the two built-in forms yield a connection ID. The config: form is not singled out
		// here, so for such a URL the ID keeps the config: text in front of the settings.
		if ((URL.toLowerCase().startsWith("jdbc:cdata:googlebigquery:")) && (URL.length() > "jdbc:cdata:googlebigquery:".length())) {
			connectionID = URL.substring("jdbc:cdata:googlebigquery:".length());
		} else if ((URL.toLowerCase().startsWith("jdbc:googlebigquery:")) && (URL.length() > "jdbc:googlebigquery:".length())) {
			connectionID = URL.substring("jdbc:googlebigquery:".length());
		} else {
			String urlLower = URL.toLowerCase();
			for (int i = 1; i < urlPrefixes.length; i++) {
				if ((urlLower.startsWith(urlPrefixes[i] + ":" + "jdbc:googlebigquery:")) || (urlLower.startsWith(urlPrefixes[i] + ":" + "jdbc:cdata:googlebigquery:"))) {
					// For prefixed forms, the configuration reader alone decides the answer; info
					// and the URL settings are not consulted.
					return buildDriverPropertyInfo(PropertyConfigs.getConfig(urlPrefixes[i]));
				}
			}
		}
		
		Hashtable<String,String> configProps = new Hashtable<String,String>();
		// This test is case-sensitive, unlike the lowercased tests above, so URL settings are
		// parsed only when the prefix is written in lowercase; otherwise configProps stays empty.
		if ((URL != null) && ((URL.startsWith("jdbc:googlebigquery:")) || (URL.startsWith("jdbc:cdata:googlebigquery:")))) {
			try {
				String str = DriverUtils.resolveConnectionString(connectionID);
				configProps = QueryUtils.parseProperties(str);
			} catch (Exception e) {
				throw DriverUtils.createSQLException(e.getMessage());
			}
		}
		Hashtable<String,ProviderProperty> dataProps = new Hashtable<String,ProviderProperty>();
		Enumeration<String> keys = configProps.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			// URL keys are normalized by removing spaces and lowercasing. Unlike connect,
			// underscores stay, so "Project_Id" is stored as "project_id" and matches no block
			// below.
			String value = configProps.get(key).trim();
			// Each URL setting starts as a ProviderProperty with its raw key, its trimmed value
			// and no description. A matching block below replaces everything except the value.
			dataProps.put(key.replace(" ", "").toLowerCase(), new ProviderProperty(key, value, false, null, null));
		}

		// Entries are added in the order the caller receives them. A URL setting whose name has no
		// block here is never added.
		List<ProviderProperty> orderedProps = new ArrayList<ProviderProperty>();

		// These locals are shared by every block below. Each block assigns name, value,
		// description, choiceList and required before using them, so nothing carries over from the
		// previous block.
		String name = "";
		String value = "";
		String description = "";
		Object choices = null;
		boolean required = false;

		String[] choiceList;
		name = "AuthScheme";
		// info is read under the all-lowercase name, so an entry stored as "AuthScheme" is not
		// seen. The second argument is the fallback when info has no such key.
		value = info.getProperty("authscheme", "Auto");
		description = "The type of authentication to use when connecting to Google BigQuery.";
		// Splitting yields four choices, so choices holds that array. Blocks whose list is "" get
		// the one-element array [""] instead, and choices becomes null for them.
		choiceList = "Auto,OAuth,OAuthJWT,GCPInstanceAccount".split(",");
		required = false;
		// name is lowercased only for the dataProps lookup, which is keyed by lowercase names.
		name = name.toLowerCase();
		// property is declared once and reassigned in every block. Each orderedProps.add stores
		// the object current at that moment, so later reassignment does not change earlier
		// entries.
		ProviderProperty property;
		// When the URL names this property, its object is reused and keeps the URL value. info and
		// the literal default are ignored for it.
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			// The display name is overwritten with the canonical spelling, so a URL key such as
			// "authscheme" is reported as AuthScheme.
			property.name = "AuthScheme";
			property.required = required;
			// choices is recomputed from choiceList here, because the object built from the URL
			// started with null choices.
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			// The new object's value is the one picked from info or the literal default at the top
			// of this block.
			property = new ProviderProperty("AuthScheme", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		// Every block ends by adding exactly one entry, so each property has an entry in the
		// output even when neither info nor the URL mentions it.
		orderedProps.add(property);

		name = "ProjectId";
		value = info.getProperty("projectid", "");
		description = "The ProjectId used to resolve unqualified tables and execute jobs.";
		choiceList = "".split(",");
		// ProjectId is one of only two entries in this list marked required; OAuthAccessToken is
		// the other.
		required = true;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ProjectId";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ProjectId", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "DatasetId";
		// DatasetId is reported whether or not ProjectId has a value; no cross-check between the
		// two is made here.
		value = info.getProperty("datasetid", "");
		description = "The DatasetId used to resolve unqualified tables.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "DatasetId";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("DatasetId", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "BillingProjectId";
		value = info.getProperty("billingprojectid", "");
		description = "The ProjectId of the billing project for executing jobs.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "BillingProjectId";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("BillingProjectId", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "AllowLargeResultSets";
		// Boolean-like settings are plain strings with a one-element choice list, so choices is
		// null and tools see free text rather than a true/false pair.
		value = info.getProperty("allowlargeresultsets", "false");
		description = "Whether or not to allow large datasets to be stored in temporary tables for large datasets.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "AllowLargeResultSets";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("AllowLargeResultSets", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "DestinationTable";
		// With an empty default, the reported value is the empty string, not null, when neither
		// source names the property.
		value = info.getProperty("destinationtable", "");
		description = "This property determines where query results are stored in Google BigQuery.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "DestinationTable";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("DestinationTable", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "UseQueryCache";
		// The default is "True" with a capital T, the same text the default table in connect
		// stores.
		value = info.getProperty("usequerycache", "True");
		description = "Specifies whether to use Google BigQuery's built-in query cache.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "UseQueryCache";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("UseQueryCache", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "PageSize";
		// 100000 is text, and no range check is made. Whatever info or the URL gives is reported
		// unchanged.
		value = info.getProperty("pagesize", "100000");
		description = "The number of results to return per page from Google BigQuery.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "PageSize";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("PageSize", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "PollingInterval";
		// The default 1 is text; the unit appears only in the description string.
		value = info.getProperty("pollinginterval", "1");
		description = "This determines how long to wait in seconds, between checks to see if a job has completed.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "PollingInterval";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("PollingInterval", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "AllowUpdatesWithoutKey";
		value = info.getProperty("allowupdateswithoutkey", "False");
		description = "Whether or not to allow update without primary keys.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "AllowUpdatesWithoutKey";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("AllowUpdatesWithoutKey", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "FilterColumns";
		// The dependency on AllowUpdatesWithoutKey stated in the description is not checked by
		// this method.
		value = info.getProperty("filtercolumns", "");
		description = "Please set `AllowUpdatesWithoutKey` to true before you could use this property.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "FilterColumns";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("FilterColumns", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "UseLegacySQL";
		// "False" with a capital F is the same literal as the uselegacysql default in connect.
		value = info.getProperty("uselegacysql", "False");
		description = "Specifies whether to use BigQuery's legacy SQL dialect for this query. By default, Standard SQL will be used.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "UseLegacySQL";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("UseLegacySQL", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "UseStorageAPI";
		// UseStorageAPI, UseArrowFormat, StorageThreshold and StoragePageSize are reported in
		// adjacent blocks. None of their values is checked against the others here.
		value = info.getProperty("usestorageapi", "true");
		description = "Specifies whether to use BigQuery's Storage API for bulk data reads.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "UseStorageAPI";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("UseStorageAPI", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "UseArrowFormat";
		value = info.getProperty("usearrowformat", "false");
		description = "Specifies whether to use the Arrow format with BigQuery's Storage API.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "UseArrowFormat";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("UseArrowFormat", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "StorageThreshold";
		value = info.getProperty("storagethreshold", "100000");
		description = "The minimum number of rows a query must return to invoke the Storage API.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "StorageThreshold";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("StorageThreshold", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "StoragePageSize";
		value = info.getProperty("storagepagesize", "10000");
		description = "Specifies the page size to use for Storage API queries.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "StoragePageSize";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("StoragePageSize", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "InsertMode";
		value = info.getProperty("insertmode", "Streaming");
		description = "Specifies what kind of method to use when inserting data. By default streaming INSERTs are used.";
		// Four insert methods are offered, and the default Streaming is the first of them.
		choiceList = "Streaming,DML,Upload,GCSStaging".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "InsertMode";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("InsertMode", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "WaitForBatchResults";
		// The link to InsertMode=Upload in the description is not enforced here; the value is
		// reported whatever InsertMode holds.
		value = info.getProperty("waitforbatchresults", "true");
		description = "Whether to wait for the job to complete when using the bulk upload API. Only active when InsertMode is set to Upload.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "WaitForBatchResults";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("WaitForBatchResults", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "GCSBucket";
		// GCSBucket and GCSBucketFolder are separate entries, and the folder is reported even when
		// the bucket is empty.
		value = info.getProperty("gcsbucket", "");
		description = "Specifies the name of a GCS bucket to upload bulk data for staging.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "GCSBucket";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("GCSBucket", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "GCSBucketFolder";
		value = info.getProperty("gcsbucketfolder", "");
		description = "Specifies the name of the folder in GCSBucket to upload bulk data for staging.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "GCSBucketFolder";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("GCSBucketFolder", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "TempTableDataset";
		// The default begins with an underscore, but it is a value, not a key, so key
		// normalization never strips it.
		value = info.getProperty("temptabledataset", "_CDataTempTableDataset");
		description = "The prefix of the dataset that will contain temporary tables when performing bulk UPDATE or DELETE operations.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "TempTableDataset";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("TempTableDataset", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "InitiateOAuth";
		value = info.getProperty("initiateoauth", "OFF");
		description = "Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.";
		// Three choices are offered; OFF, the default, is first.
		choiceList = "OFF,GETANDREFRESH,REFRESH".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "InitiateOAuth";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("InitiateOAuth", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthClientId";
		value = info.getProperty("oauthclientid", "");
		description = "The client Id assigned when you register your application with an OAuth authorization server.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthClientId";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthClientId", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthClientSecret";
		// Values such as this secret are reported exactly as found. Nothing in this method masks
		// them, unlike the logging in connect.
		value = info.getProperty("oauthclientsecret", "");
		description = "The client secret assigned when you register your application with an OAuth authorization server.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthClientSecret";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthClientSecret", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthAccessToken";
		value = info.getProperty("oauthaccesstoken", "");
		description = "The access token for connecting using OAuth.";
		choiceList = "".split(",");
		// The required flag here is a fixed literal and does not depend on the AuthScheme value
		// reported earlier.
		required = true;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthAccessToken";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthAccessToken", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthSettingsLocation";
		// The default path keeps its %APPDATA% token and backslashes as literal text.
		value = info.getProperty("oauthsettingslocation", "%APPDATA%\\CData\\GoogleBigQuery Data Provider\\OAuthSettings.txt");
		description = "The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH . Alternatively, you can hold this location in memory by specifying a value starting with 'memory://'.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthSettingsLocation";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthSettingsLocation", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "Scope";
		// Space-delimited scopes form one string; choiceList is [""], so no choices are offered.
		value = info.getProperty("scope", "");
		description = "Identifies the Google API access that your application is requesting. Scopes are space-delimited.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "Scope";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("Scope", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthVerifier";
		value = info.getProperty("oauthverifier", "");
		description = "The verifier code returned from the OAuth authorization URL.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthVerifier";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthVerifier", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthRefreshToken";
		value = info.getProperty("oauthrefreshtoken", "");
		description = "The OAuth refresh token for the corresponding OAuth access token.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthRefreshToken";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthRefreshToken", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthExpiresIn";
		value = info.getProperty("oauthexpiresin", "");
		description = "The lifetime in seconds of the OAuth AccessToken.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthExpiresIn";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthExpiresIn", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthTokenTimestamp";
		value = info.getProperty("oauthtokentimestamp", "");
		description = "The Unix epoch timestamp in milliseconds when the current Access Token was created.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthTokenTimestamp";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthTokenTimestamp", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthJWTCert";
		value = info.getProperty("oauthjwtcert", "");
		description = "The JWT Certificate store.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthJWTCert";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthJWTCert", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthJWTCertType";
		value = info.getProperty("oauthjwtcerttype", "GOOGLEJSON");
		description = "The type of key store containing the JWT Certificate.";
		// Eighteen types are listed, GOOGLEJSONBLOB first and the default GOOGLEJSON last, so a
		// tool that shows choices in order will not show the default at the top.
		choiceList = "GOOGLEJSONBLOB,USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,GOOGLEJSON".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthJWTCertType";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthJWTCertType", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthJWTCertPassword";
		value = info.getProperty("oauthjwtcertpassword", "");
		description = "The password for the OAuth JWT certificate.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthJWTCertPassword";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthJWTCertPassword", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthJWTCertSubject";
		// The default subject is the single character *, reported as a literal; nothing here
		// interprets it.
		value = info.getProperty("oauthjwtcertsubject", "*");
		description = "The subject of the OAuth JWT certificate.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthJWTCertSubject";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthJWTCertSubject", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthJWTIssuer";
		value = info.getProperty("oauthjwtissuer", "");
		description = "The issuer of the Java Web Token.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthJWTIssuer";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthJWTIssuer", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "OAuthJWTSubject";
		value = info.getProperty("oauthjwtsubject", "");
		description = "The user subject for which the application is requesting delegated access.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "OAuthJWTSubject";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("OAuthJWTSubject", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "SSLServerCert";
		value = info.getProperty("sslservercert", "");
		description = "The certificate to be accepted from the server when connecting using TLS/SSL.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "SSLServerCert";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("SSLServerCert", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "FirewallType";
		value = info.getProperty("firewalltype", "NONE");
		description = "The protocol used by a proxy-based firewall.";
		// Four firewall protocols are offered; NONE, the default, is first.
		choiceList = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "FirewallType";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("FirewallType", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "FirewallServer";
		value = info.getProperty("firewallserver", "");
		description = "The name or IP address of a proxy-based firewall.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "FirewallServer";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("FirewallServer", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "FirewallPort";
		value = info.getProperty("firewallport", "0");
		description = "The TCP port for a proxy-based firewall.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "FirewallPort";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("FirewallPort", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "FirewallUser";
		value = info.getProperty("firewalluser", "");
		description = "The user name to use to authenticate with a proxy-based firewall.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "FirewallUser";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("FirewallUser", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "FirewallPassword";
		value = info.getProperty("firewallpassword", "");
		description = "A password used to authenticate to a proxy-based firewall.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "FirewallPassword";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("FirewallPassword", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "ProxyAutoDetect";
		value = info.getProperty("proxyautodetect", "False");
		// The precedence over other proxy settings described here is not applied in this method;
		// every proxy entry is reported on its own.
		description = "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ProxyAutoDetect";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ProxyAutoDetect", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "ProxyServer";
		value = info.getProperty("proxyserver", "");
		description = "The hostname or IP address of a proxy to route HTTP traffic through.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ProxyServer";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ProxyServer", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "ProxyPort";
		// Port defaults are text: 80 here and 0 for FirewallPort above.
		value = info.getProperty("proxyport", "80");
		description = "The TCP port the ProxyServer proxy is running on.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ProxyPort";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ProxyPort", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "ProxyAuthScheme";
		value = info.getProperty("proxyauthscheme", "BASIC");
		description = "The authentication type to use to authenticate to the ProxyServer proxy.";
		// Six schemes are offered, with the default BASIC first.
		choiceList = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ProxyAuthScheme";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ProxyAuthScheme", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "ProxyUser";
		value = info.getProperty("proxyuser", "");
		description = "A user name to be used to authenticate to the ProxyServer proxy.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ProxyUser";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ProxyUser", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "ProxyPassword";
		value = info.getProperty("proxypassword", "");
		description = "A password to be used to authenticate to the ProxyServer proxy.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ProxyPassword";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ProxyPassword", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "ProxySSLType";
		value = info.getProperty("proxyssltype", "AUTO");
		description = "The SSL type to use when connecting to the ProxyServer proxy.";
		// Four SSL types are offered, with the default AUTO first.
		choiceList = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ProxySSLType";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ProxySSLType", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "ProxyExceptions";
		value = info.getProperty("proxyexceptions", "");
		description = "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ProxyExceptions";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ProxyExceptions", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "Logfile";
		value = info.getProperty("logfile", "");
		description = "A filepath which designates the name and location of the log file.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "Logfile";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("Logfile", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "Verbosity";
		// The verbosity default 1 is text, and no range is enforced here.
		value = info.getProperty("verbosity", "1");
		description = "The verbosity level that determines the amount of detail included in the log file.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "Verbosity";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("Verbosity", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "LogModules";
		value = info.getProperty("logmodules", "");
		description = "Core modules to be included in the log file.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "LogModules";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("LogModules", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "MaxLogFileSize";
		// The size is text with a unit, as in 100MB; no parsing happens here.
		value = info.getProperty("maxlogfilesize", "100MB");
		description = "A string specifying the maximum size in bytes for a log file (for example, 10 MB).";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "MaxLogFileSize";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("MaxLogFileSize", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "MaxLogFileCount";
		value = info.getProperty("maxlogfilecount", "-1");
		description = "A string specifying the maximum file count of log files.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "MaxLogFileCount";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("MaxLogFileCount", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "Location";
		// Same literal as the location default in connect's table; the two must change together.
		value = info.getProperty("location", "%APPDATA%\\CData\\GoogleBigQuery Data Provider\\Schema");
		description = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "Location";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("Location", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "BrowsableSchemas";
		value = info.getProperty("browsableschemas", "");
		// The comma-separated list in the example is not split; the whole string is the value, and
		// choices stays null because choiceList is [""].
		description = "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "BrowsableSchemas";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("BrowsableSchemas", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "Tables";
		value = info.getProperty("tables", "");
		description = "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "Tables";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("Tables", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "Views";
		value = info.getProperty("views", "");
		description = "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "Views";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("Views", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "RefreshViewSchemas";
		value = info.getProperty("refreshviewschemas", "true");
		description = "Allows the provider to determine up-to-date view schemas automatically.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "RefreshViewSchemas";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("RefreshViewSchemas", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "ShowTableDescriptions";
		value = info.getProperty("showtabledescriptions", "False");
		description = "Controls whether table descriptions are returned via the platform metadata APIs and sys_tables / sys_views.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ShowTableDescriptions";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ShowTableDescriptions", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "PrimaryKeyIdentifiers";
		value = info.getProperty("primarykeyidentifiers", "");
		description = "Set this property to define primary keys.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "PrimaryKeyIdentifiers";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("PrimaryKeyIdentifiers", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "AllowedTableTypes";
		// The default contains commas, but choices comes from choiceList, not from the value.
		// choices therefore stays null, and the four table types form one value.
		value = info.getProperty("allowedtabletypes", "TABLE,EXTERNAL,VIEW,MATERIALIZED_VIEW");
		description = "Specifies what kinds of tables will be visible.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "AllowedTableTypes";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("AllowedTableTypes", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "FlattenObjects";
		value = info.getProperty("flattenobjects", "true");
		description = "Determines whether the provider flattens STRUCT fields into top-level columns.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "FlattenObjects";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("FlattenObjects", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "AutoCache";
		value = info.getProperty("autocache", "false");
		// The cache entries that follow are reported independently of each other, and the
		// relations named in their descriptions are not checked here.
		description = "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "AutoCache";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("AutoCache", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "CacheDriver";
		value = info.getProperty("cachedriver", "");
		description = "The database driver used to cache data.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "CacheDriver";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("CacheDriver", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "CacheConnection";
		value = info.getProperty("cacheconnection", "");
		description = "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "CacheConnection";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("CacheConnection", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "CacheLocation";
		// Same literal as the cachelocation default in connect; keep both in step.
		value = info.getProperty("cachelocation", "%APPDATA%\\CData\\GoogleBigQuery Data Provider");
		description = "Specifies the path to the cache when caching to a file.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "CacheLocation";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("CacheLocation", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "CacheTolerance";
		value = info.getProperty("cachetolerance", "600");
		description = "The tolerance for stale data in the cache specified in seconds when using AutoCache .";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "CacheTolerance";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("CacheTolerance", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "Offline";
		value = info.getProperty("offline", "false");
		description = "Use offline mode to get the data from the cache instead of the live source.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "Offline";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("Offline", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "CacheMetadata";
		value = info.getProperty("cachemetadata", "false");
		description = "This property determines whether or not to cache the table metadata to a file store.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "CacheMetadata";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("CacheMetadata", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "StorageTimeout";
		value = info.getProperty("storagetimeout", "60");
		description = "How long a Storage API connection must remain idle before the provider reconnects.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "StorageTimeout";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("StorageTimeout", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "AllowAggregateParameters";
		value = info.getProperty("allowaggregateparameters", "false");
		description = "Allows raw aggregates to be used in parameters when QueryPassthrough is enabled.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "AllowAggregateParameters";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("AllowAggregateParameters", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "ApplicationName";
		value = info.getProperty("applicationname", "");
		description = "An application name in the form application/version. For example, AcmeReporting/1.0.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ApplicationName";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ApplicationName", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "AuditLimit";
		// The default 1000 is text, like every other value in this list.
		value = info.getProperty("auditlimit", "1000");
		description = "The maximum number of rows which will be stored within an audit table.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "AuditLimit";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("AuditLimit", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "AuditMode";
		value = info.getProperty("auditmode", "");
		description = "What provider actions should be recorded to audit tables.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "AuditMode";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("AuditMode", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "BigQueryOptions";
		value = info.getProperty("bigqueryoptions", "");
		description = "A comma separated list of Google BigQuery options.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "BigQueryOptions";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("BigQueryOptions", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "ConnectionLifeTime";
		value = info.getProperty("connectionlifetime", "0");
		description = "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ConnectionLifeTime";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ConnectionLifeTime", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "ConnectOnOpen";
		value = info.getProperty("connectonopen", "false");
		description = "This property specifies whether to connect to the Google BigQuery when the connection is opened.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "ConnectOnOpen";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("ConnectOnOpen", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "GenerateSchemaFiles";
		value = info.getProperty("generateschemafiles", "Never");
		description = "Indicates the user preference as to when schemas should be generated and saved.";
		// Four choices are offered; the default Never is first.
		choiceList = "Never,OnUse,OnStart,OnCreate".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "GenerateSchemaFiles";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("GenerateSchemaFiles", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "MaximumBillingTier";
		value = info.getProperty("maximumbillingtier", "");
		// The default is empty, so unless info or the URL gives one, the reported value is the
		// empty string rather than a number.
		description = "The MaximumBillingTier is a positive integer that serves as a multiplier of the basic price per TB. For example, if you set MaximumBillingTier to 2, the maximum cost for that query will be 2x basic price per TB.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "MaximumBillingTier";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("MaximumBillingTier", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "MaximumBytesBilled";
		value = info.getProperty("maximumbytesbilled", "");
		description = "Limits how many bytes BigQuery will allow a job to consume before it is cancelled.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "MaximumBytesBilled";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("MaximumBytesBilled", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "MaxRows";
		// The default "-1" is passed through as text like any other value.
		value = info.getProperty("maxrows", "-1");
		description = "Limits the number of rows returned when no aggregation or GROUP BY is used in the query. This takes precedence over LIMIT clauses.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "MaxRows";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("MaxRows", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "Other";
		value = info.getProperty("other", "");
		// connect masks this property's value with maskOther when logging; here the value is
		// reported as found.
		description = "These hidden properties are used only in specific use cases.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "Other";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("Other", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "PoolIdleTimeout";
		value = info.getProperty("poolidletimeout", "60");
		description = "The allowed idle time for a connection before it is closed.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "PoolIdleTimeout";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("PoolIdleTimeout", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "PoolMaxSize";
		value = info.getProperty("poolmaxsize", "100");
		description = "The maximum connections in the pool.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "PoolMaxSize";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("PoolMaxSize", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "PoolMinSize";
		// No check that PoolMinSize stays within PoolMaxSize is made here; both are reported as
		// given.
		value = info.getProperty("poolminsize", "1");
		description = "The minimum number of connections in the pool.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "PoolMinSize";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("PoolMinSize", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "PoolWaitTime";
		value = info.getProperty("poolwaittime", "60");
		description = "The max seconds to wait for an available connection.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "PoolWaitTime";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("PoolWaitTime", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "PseudoColumns";
		value = info.getProperty("pseudocolumns", "");
		description = "This property indicates whether or not to include pseudo columns as columns to the table.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "PseudoColumns";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("PseudoColumns", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "QueryPassthrough";
		value = info.getProperty("querypassthrough", "false");
		description = "This option passes the query to the Google BigQuery server as is.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "QueryPassthrough";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("QueryPassthrough", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "Readonly";
		value = info.getProperty("readonly", "false");
		description = "You can use this property to enforce read-only access to Google BigQuery from the provider.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "Readonly";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("Readonly", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "RTK";
		// The reported value comes from info or the URL only. The static key from setRTK is not
		// consulted here, unlike in connect.
		value = info.getProperty("rtk", "").toString();
		description = "The runtime key used for licensing.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = (ProviderProperty)dataProps.get(name);
			property.description = description;
			property.name = "RTK";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("RTK", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "TableSamplePercent";
		value = info.getProperty("tablesamplepercent", "");
		description = "This determines what percent of a table is sampled with the TABLESAMPLE operator.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "TableSamplePercent";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("TableSamplePercent", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "Timeout";
		value = info.getProperty("timeout", "300");
		description = "The value in seconds until the timeout error is thrown, canceling the operation.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "Timeout";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("Timeout", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "UseConnectionPooling";
		// UseConnectionPooling and the pool entries above are reported separately, so the pool
		// values are listed whether or not pooling is on.
		value = info.getProperty("useconnectionpooling", "False");
		description = "This property enables connection pooling.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "UseConnectionPooling";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("UseConnectionPooling", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		name = "UserDefinedViews";
		// This is the final block, so UserDefinedViews is the last entry in the returned array.
		value = info.getProperty("userdefinedviews", "");
		description = "A filepath pointing to the JSON configuration file containing your custom views.";
		choiceList = "".split(",");
		required = false;
		name = name.toLowerCase();
		if (dataProps.containsKey(name)) {
			property = dataProps.get(name);
			property.description = description;
			property.name = "UserDefinedViews";
			property.required = required;
			property.choices = (choiceList.length == 1 ? null : choiceList);
		} else {
			property = new ProviderProperty("UserDefinedViews", value, required, description, choiceList.length == 1 ? null : choiceList);
		}
		orderedProps.add(property);

		// Entries become DriverPropertyInfo objects in list order. Names equal to user or
		// password, ignoring case, get one trailing space appended before they are reported.
		List<DriverPropertyInfo> props = new ArrayList<DriverPropertyInfo>();
		for (int i = 0; i < orderedProps.size(); i++) {
			ProviderProperty p = orderedProps.get(i);
			String reportedName = p.name;
			if (reportedName.equalsIgnoreCase("user")) {
				reportedName = reportedName + " ";
			} else if (reportedName.equalsIgnoreCase("password")) {
				reportedName = reportedName + " ";
			}
			props.add(createDriverPropertyInfo(reportedName, p.value, p.required, p.description, p.choices));
		}
		// A new array is built on each call, so callers may change its entries without affecting
		// later calls.
		return props.toArray(new DriverPropertyInfo[0]);
	}

	/**
	 * Reads the reader with next() until it is exhausted, making one entry per row. Column 0 is
	 * the name, 3 the value, 5 the description and 6 the required flag (true only for "true" in
	 * any case). Column 4 becomes choices only when it holds a comma: "A,B" gives [A, B], while a
	 * type without a comma gives null.
	 */
	private DriverPropertyInfo[] buildDriverPropertyInfo(PropertyReader input) {
		List<DriverPropertyInfo> props = new ArrayList<DriverPropertyInfo>();
		while (input.next()) {
			String type = input.get(4);
			props.add(createDriverPropertyInfo(input.get(0), input.get(3), input.get(6).equalsIgnoreCase("true"), input.get(5), type.indexOf(",") > -1 ? type.split(",") : null));
		}
		return props.toArray(new DriverPropertyInfo[props.size()]);
	  }

	/**
	 * Precedence is as follows: a supplied value wins over def, def is used only when normalizedKey
	 * is absent from props, and a null def puts nothing. Values are looked up and stored under
	 * normalizedKey. An InputStream is kept as an object and everything else becomes its toString.
	 */
	private static void putConnectionProperty(Hashtable<String,Object> connectionProps, String displayName, Properties props, String normalizedKey, String def) {
		// The lookup uses the normalized key, so callers must pass the same lowercase form they
		// used when filling props.
		Object value = props.get(normalizedKey);
		// CustomizedLog is passed on as is and only when it was set
		if (StringUtils.equalsIgnoreCase("CustomizedLog", normalizedKey)) {
			// Unlike other names, a missing CustomizedLog gets no default even when def is
			// non-null. A present one is stored as its object rather than as text.
			if (props.containsKey(normalizedKey)) {
				connectionProps.put(normalizedKey, value);
			}
		} else if ((value instanceof InputStream)) {
			connectionProps.put(normalizedKey, value);
		} else if (props.containsKey(normalizedKey)) {
			// Properties, being a Hashtable, rejects null values, so when containsKey is true the
			// value is non-null at the toString call.
			connectionProps.put(normalizedKey, value.toString());
		} else if (def != null) {
			connectionProps.put(normalizedKey, def);
		}
	}

	/**
	 * Same conversion as putConnectionProperty, without any default: streams stay objects and
	 * every other value is stored as its toString text. connect calls it only with values read
	 * back from connectorProperties, which cannot hold null.
	 */
	private static void putPropertyValue(Hashtable<String,Object> connectionProps, String key, Object value) {
		if ((value instanceof InputStream))
			connectionProps.put(key, value);
		else
			connectionProps.put(key, value.toString());
	}

	private DriverPropertyInfo createDriverPropertyInfo(String key, String value, boolean required, String description, String[] choices) {
		// The constructor receives a null value that is replaced on the next line; all five fields
		// are set before the object is returned.
		DriverPropertyInfo dpi = new DriverPropertyInfo(key, null);
		dpi.value = value;
		dpi.required = required;
		dpi.description = description;
		dpi.choices = choices;
		return dpi;
	}

/**
 * Returns whether this driver is JDBC compliant
 * @return 	Whether this driver is JDBC compliant
 */
	@Override
	public boolean jdbcCompliant() {
		return false;
	}
	
	/**
	 * Mutable holder for one reported property. Its fields are public because getPropertyInfo
	 * overwrites name, description, required and choices on entries first created from URL
	 * settings. As an inner class, it is created from a driver instance, which getPropertyInfo is.
	 */
	class ProviderProperty {
		public String name;
		public String value;
		public boolean required;
		public String description;
		public String[] choices;
		
	public ProviderProperty(String name, String value, boolean required, String description, String[] choices) {
			this.name = name;
			this.value = value;
			this.required = required;
			this.description = description;
			this.choices = choices;
		}
}
	
	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Every call throws the unchecked UnsupportedOperationException instead of returning a
		// logger.
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
	/**
	 * Builds a table of product details from ProductInfo, then varies it by edition, compared
	 * ignoring case. A null edition matches none of the named editions and so gets the License
	 * entry. Because Hashtable rejects null values, each ProductInfo.get used here must return
	 * non-null, or put throws NullPointerException.
	 */
	public static Hashtable getInformation(String edition)
	{
		Hashtable<Object, Object> result = new Hashtable<Object, Object>();
		result.put("Product", ProductInfo.get("Product"));
		result.put("Version", ProductInfo.get("Version"));
		result.put("Datasource", ProductInfo.get("Datasource"));
		result.put("NodeId", ProductInfo.get("NodeId"));
		result.put("HelpURL", ProductInfo.get("HelpURL"));
		result.put("SKU", ProductInfo.get("SKU"));
		result.put("Location", ProductInfo.get("Location"));
		result.put("Environment", ProductInfo.get("Environment"));
		result.put("EnterpriseHubVersion", ProductInfo.get("EnterpriseHubVersion"));
		result.put("AppCfg", ProductInfo.get("AppCfg"));
		result.put("MarketingCategory", ProductInfo.get("MarketingCategory"));
		result.put("RealDB", ProductInfo.get("RealDB"));
		
		// For sync, PreferredCacheOptions is stored under the enum's toString text, with its value
		// taken from ProviderSettings.DEFAULT, and two data sync keys are added.
		if ("sync".equalsIgnoreCase(edition)) {
			result.put(SettingKey.PreferredCacheOptions.toString(), ProviderSettings.DEFAULT.get(SettingKey.PreferredCacheOptions));
		    result.put("DataSyncVersion", ProductInfo.get("DataSyncVersion"));
		    result.put("DataSyncCategory", ProductInfo.get("DataSyncCategory"));
			}
		
			// Worked cases: "sync" gets the sync keys and no License; "cloudhub" and
			// "enterprisehub" get neither; any other value, such as "standard", gets only License.
			if (!"cloudhub".equalsIgnoreCase(edition) && !"enterprisehub".equalsIgnoreCase(edition) && !"sync".equalsIgnoreCase(edition)) {
				result.put("License", ProductInfo.get("License"));
	}
			return result;
}
	
	/**
	 * Returns every row when includeAll is true, otherwise only the rows whose isBasic is true.
	 * Each entry holds columns 0 to 17 of the row in column order, 18 strings in all.
	 */
	public static List<String[]> getPropertyInfo(String category, boolean includeAll)
	{
		List<String[]> result = new ArrayList<String[]>();
		// The reader is read with next() until it returns false, so one call walks the category's
		// rows once.
		PropertyReader input = PropertyConfigs.getConfig(category);
		while (input.next()) {
			// isBasic is asked only when includeAll is false, because || stops at the first true
			// operand.
			if ((includeAll) || (input.isBasic()))
			  result.add(new String[] { input.get(0), input.get(1), input.get(2), input.get(3), input.get(4), input.get(5), input.get(6), input.get(7), input.get(8), input.get(9), input.get(10), input.get(11), input.get(12), input.get(13), input.get(14), input.get(15), input.get(16), input.get(17) });
          
	}
		return result;
}
}
