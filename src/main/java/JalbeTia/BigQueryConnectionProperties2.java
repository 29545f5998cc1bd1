/*
 * Publishes a fixed table of connection property metadata for a BigQuery provider through the
 * ConnectionPropertyProvider interface. A shared instance is created when the class loads. Its
 * single method builds one flat string array on first use, keeps it in a field, and returns that
 * same array on every later call. Callers read the array in fixed-size records, one per property,
 * to get each property's name, title, type, default, description and flags. The cached array is
 * the only mutable state, and nothing in the class ever resets it.
 */
package JalbeTia;

/**
 * Package-private, so only code in the JalbeTia package can name this class directly. Outside code
 * can still reach the table through the ConnectionPropertyProvider interface. The class declares
 * no constructor, so the compiler-supplied no-argument one creates instances, and each instance
 * keeps its own cache.
 */
class BigQueryConnectionProperties2 implements ConnectionPropertyProvider {

  /**
   * Created eagerly during class initialization, so it exists before any caller touches it. Its
   * array, however, stays unbuilt until the first getConnectionProperties call. The field is
   * public, static and not final, so any code that can see the class reads, and could replace,
   * this shared reference.
   */
  public static BigQueryConnectionProperties2 instance = new BigQueryConnectionProperties2();

  /**
   * Declared with the C-style array syntax, which means the same as String[] in Java. It stays
   * null until the first getConnectionProperties call assigns it, and a null value is what tells
   * the method that the table still has to be built.
   */
  private String connectionProperties[];

  // Each property takes 19 consecutive entries, starting with its name, title, type and default value.
  @Override
  public String[] getConnectionProperties() {
    // Once the field is assigned, nothing in this class sets it back to null. Later calls
    // therefore return right here and skip rebuilding the large literal. The check and the
    // assignment below are not synchronized, so the method itself gives no guarantee about threads
    // that race on the first call.
    if (connectionProperties != null)
      return connectionProperties;

    // Property k starts at index k*19, and a field at offset f within its record sits at k*19+f.
    // For example, AllowedTableTypes is record 1: its name is at index 19 and its default
    // "TABLE,EXTERNAL,VIEW,MATERIALIZED_VIEW" at index 22. AuthScheme is record 7, so its choice
    // list "Auto,OAuth,OAuthJWT" at offset 4 sits at index 137. Adding or dropping even one string
    // inside a record shifts every later record, so readers that step by 19 would pick up the
    // wrong fields from then on.
    connectionProperties = new String[] {

        "AllowAggregateParameters", "Allow Aggregate Parameters", "boolean",
        "false", "", "Allows raw aggregates to be used in parameters when QueryPassthrough is enabled.",
        "false", "", "true", "", "", "99", "", "", "",
        "AllowAggregateParameters", "", "", "",

        "AllowedTableTypes", "Allowed Table Types", "String", // Type
        "TABLE,EXTERNAL,VIEW,MATERIALIZED_VIEW", // DefaultValue
        "",
        "Specifies what kinds of tables will be visible.", // Description
        "false", // Required
        "Schema", // Category
        "true",
        "",
        "8",
        "35",
        "",
        "",
        "",
        "AllowedTableTypes", "", "",
        "",

        "AllowLargeResultSets", "Allow Large Result Sets", "boolean",
        "false", // DefaultValue
        "",
        "Whether or not to allow large datasets to be stored in temporary tables for large datasets.", // Description
        "false", // Required
        "BigQuery", // Category
        "true",
        "",
        "1",
        "6", "", "", "", "AllowLargeResultSets", "", "", "",

        "AllowUpdatesWithoutKey",
        "Allow Updates Without Key", // Title
        "boolean", // Type
        "False", // DefaultValue
        "",
        "Whether or not to allow update without primary keys.", // Description
        "false", // Required
        "BigQuery", // Category
        "true",
        "",
        "6",
        "6",
        "",
        "",
        "", "AllowUpdatesWithoutKey", "",
        "", "",

        "ApplicationName",
        "Application Name", // Title
        "String", // Type
        "", // DefaultValue
        "", "An application name in the form application/version. For example, AcmeReporting/1.0.",
        "false", // Required
        "", // Category
        "true",
        "",
        "",
        "99",
        "",
        "",
        "", "ApplicationName", "", "", "",

        "AuditLimit",
        "Audit Limit", // Title
        "String", // Type
        "1000", // DefaultValue
        "",
        "The maximum number of rows which will be stored within an audit table.", // Description
        "false", // Required
        "", // Category
        "true",
        "",
        "",
        "99",
        "",
        "",
        "", "AuditLimit", "", "", "",

        "AuditMode",
        "Audit Mode", // Title
        "String", // Type
        "", // DefaultValue
        "", "What provider actions should be recorded to audit tables.",
        "false", // Required
        "", // Category
        "true",
        "",
        "",
        "99",
        "",
        "",
        "", "AuditMode", "", "", "",

        "AuthScheme", "Auth Scheme", "String", "Auto", // DefaultValue
        "Auto,OAuth,OAuthJWT", "The type of authentication to use when connecting to Google BigQuery.",
        "false", "Authentication", "true", "", "1", "1", "", "", "", "AuthScheme", "RequiredBasic",
        "", "",

        "BigQueryOptions", "Big Query Options", "String", "", "",
        "A comma separated list of Google BigQuery options.", "false", "", "true", "", "", "99", "",
        "", "", "BigQueryOptions", "", "", "",

        "BillingProjectId", "Billing Project Id", "String", "", "",
        "The ProjectId of the billing project for executing jobs.", "false", "Authentication", "true",
        "", "8", "1", "", "", "", "BillingProjectId", "UnrequiredBasic", "", "",

        "BrowsableSchemas", "Browsable Schemas", "String", "", "",
        "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.",
        "false", "Schema", "true", "", "2", "35", "", "", "", "BrowsableSchemas", "", "", "",

        "DatasetId",
        "Dataset Id", // Title
        "String", // Type
        "", // DefaultValue
        "",
        "The DatasetId used to resolve unqualified tables.", // Description
        "true", // Required
        "Authentication", // Category
        "true",
        "",
        "3",
        "1", "", "", "", "DatasetId", "UnrequiredBasic",
        "", "",

        "DestinationTable",
        "Destination Table", // Title
        "String", // Type
        "", // DefaultValue
        "",
        "This property determines where query results are stored in Google BigQuery.", // Description
        "false", // Required
        "BigQuery", // Category
        "true",
        "",
        "2",
        "6",
        "",
        "",
        "",
        "DestinationTable", "UnrequiredBasic", "", "",

        "FilterColumns",
        "Filter Columns", // Title
        "String", // Type
        "", // DefaultValue
        "",
        "Please set `AllowUpdatesWithoutKey` to true before you could use this property.", // Description
        "false", // Required
        "BigQuery", // Category
        "true",
        "",
        "7",
        "6",
        "",
        "",
        "", "FilterColumns", "", "", "",

        "FlattenObjects", "Flatten Objects", "boolean", // Type
        "true", // DefaultValue
        "",
        "Determines whether the provider flattens STRUCT fields into top-level columns.", // Description
        "false", // Required
        "Schema", // Category
        "true",
        "",
        "9",
        "35",
        "",
        "",
        "",
        "FlattenObjects", "", "", "",

        "InsertMode", "Insert Mode", "String", // Type
        "Streaming", // DefaultValue
        "Streaming,DML,Upload",
        "Specifies what kind of method to use when inserting data. By default streaming INSERTs are used.", // Description
        "false", // Required
        "Uploading", // Category
        "true",
        "",
        "1",
        "8",
        "",
        "",
        "", "InsertMode", "UnrequiredBasic", "", "",

        "MaximumBillingTier",
        "Maximum Billing Tier", // Title
        "String", // Type
        "", // DefaultValue
        "",
        "The MaximumBillingTier is a positive integer that serves as a multiplier of the basic price per TB. For example, if you set MaximumBillingTier to 2, the maximum cost for that query will be 2x basic price per TB.", // Description
        "false", // Required
        "", // Category
        "true",
        "",
        "",
        "99",
        "",
        "",
        "", "MaximumBillingTier", "", "", "",

        "MaximumBytesBilled",
        "Maximum Bytes Billed", // Title
        "String", // Type
        "", // DefaultValue
        "",
        "Limits how many bytes BigQuery will allow a job to consume before it is cancelled.", // Description
        "false", // Required
        "", // Category
        "true",
        "",
        "",
        "99",
        "",
        "",
        "", "MaximumBytesBilled", "", "", "",

        "MaxRows",
        "Max Rows", // Title
        "int", // Type
        "-1", // DefaultValue
        "",
        "Limits the number of rows returned when no aggregation or GROUP BY is used in the query. This takes precedence over LIMIT clauses.", // Description
        "false", // Required
        "", // Category
        "true",
        "",
        "",
        "99",
        "",
        "",
        "", "MaxRows", "", "", "",

        "OAuthJWTCert", "OAuth JWT Cert", "String", "", "", "The JWT Certificate store.", "false",
        "JWT OAuth", "true", "SENSITIVE", "1", "11",
        "AuthScheme=OAuthJWT,AzureServicePrincipalCert", "",
        "MULTILINE UNREQUIREDJITTERBIT", "OAuthJWTCert",
        "RequiredBasic",
        "{ 'type': 'service_account', \\n'project_id': '...', \\n'private_key_id': '...', "
            + "\\n'private_key': '...', \\n'client_email': '...', \\n'client_id': '...', "
            + "\\n'auth_uri': ...', \\n'token_uri': '...', \\n'auth_provider_x509_cert_url': '...', "
            + "\\n'client_x509_cert_url': '...' }",
        "",

        "OAuthJWTCertPassword", "OAuth JWT Cert Password", "String", "", "",
        "The password for the OAuth JWT certificate.", "false", "JWT OAuth", "true", "PASSWORD", "3",
        "11", "", "", "", "OAuthJWTCertPassword", "Advanced", "", "",

        "OAuthJWTCertSubject", "OAuth JWT Cert Subject", "String", "*", "",
        "The subject of the OAuth JWT certificate.", "false", "JWT OAuth", "true", "", "4", "11", "",
        "", "", "OAuthJWTCertSubject", "Advanced", "", "",

        "OAuthJWTCertType", "OAuth JWT Cert Type", "String", "GOOGLEJSONBLOB",
        "SSHPUBLIC_KEY_BLOB,PFXBLOB,XMLBLOB,JKSBLOB,GOOGLEJSONBLOB,PEMKEY_BLOB,PUBLIC_KEY_BLOB",
        "The type of key store containing the JWT Certificate.", "false", "JWT OAuth", "true", "", "2",
        "11", "AuthScheme=OAuthJWT,AzureServicePrincipalCert", "", "UNREQUIREDJITTERBIT",
        "OAuthJWTCertType", "RequiredBasic", "", "",

        "OAuthJWTIssuer", "OAuth JWT Issuer", "String", "", "", "The issuer of the Java Web Token.",
        "false", "JWT OAuth", "true", "", "5", "11", "AuthScheme=OAuthJWT", "", "", "OAuthJWTIssuer",
        "Advanced", "", "",

        "OAuthJWTSubject", "OAuth JWT Subject", "String", "", "",
        "The user subject for which the application is requesting delegated access.", "false",
        "JWT OAuth", "true", "", "6", "11", "AuthScheme=OAuthJWT", "", "", "OAuthJWTSubject",
        "UnrequiredBasic", "", "",

        "PageSize",
        "Page Size", // Title
        "String", // Type
        "100000", // DefaultValue
        "", "The number of results to return per page from Google BigQuery.",
        "false", // Required
        "BigQuery", // Category
        "true",
        "",
        "4",
        "6",
        "",
        "",
        "", "PageSize", "", "", "",

        "PollingInterval",
        "Polling Interval", // Title
        "String", // Type
        "1", // DefaultValue
        "",
        "This determines how long to wait in seconds, between checks to see if a job has completed.", // Description
        "false", // Required
        "BigQuery", // Category
        "true",
        "",
        "5",
        "6",
        "",
        "",
        "", "PollingInterval", "", "", "",

        "PrimaryKeyIdentifiers", "Primary Key Identifiers", "String", "", "",
        "Set this property to define primary keys.", "false", "Schema", "true", "", "7", "35", "", "",
        "", "PrimaryKeyIdentifiers", "", "", "",

        "ProjectId",
        "Project Id", // Title
        "String", // Type
        "", // DefaultValue
        "", "The ProjectId used to resolve unqualified tables and execute jobs.",
        "true", // Required
        "Authentication", // Category
        "true",
        "",
        "2",
        "1",
        "",
        "",
        "", "ProjectId", "UnrequiredBasic", "", "",

        "PseudoColumns",
        "Pseudo Columns", // Title
        "String", // Type
        "", // DefaultValue
        "",
        "This property indicates whether or not to include pseudo columns as columns to the table.", // Description
        "false", // Required
        "", // Category
        "true",
        "",
        "",
        "99",
        "",
        "",
        "", "PseudoColumns", "", "", "",

        "RefreshViewSchemas", "Refresh View Schemas", "boolean",
        "true", "", "Allows the provider to determine up-to-date view schemas automatically.", "false",
        "Schema", "true", "", "5", "35", "", "", "", "RefreshViewSchemas", "", "", "",

        "ShowTableDescriptions", "Show Table Descriptions", "boolean",
        "False", // DefaultValue
        "",
        "Controls whether table descriptions are returned via the platform metadata APIs and sys_tables / sys_views.", // Description
        "false", // Required
        "Schema", // Category
        "true",
        "",
        "6",
        "35",
        "",
        "",
        "", "ShowTableDescriptions", "", "", "",

        "SSLServerCert",
        "SSL Server Cert", // Title
        "String", // Type
        "", // DefaultValue
        "",
        "The certificate to be accepted from the server when connecting using TLS/SSL.", // Description
        "false", // Required
        "SSL", // Category
        "true",
        "SENSITIVE",
        "11",
        "20",
        "",
        "",
        "MULTILINE", "SSLServerCert", "", "", "",

        "StoragePageSize", "Storage Page Size", "String", "10000", "",
        "Specifies the page size to use for Storage API queries.", "false", "Storage API", "true", "",
        "4", "7", "", "", "", "StoragePageSize", "", "", "",

        "StorageThreshold", "Storage Threshold", "String", "100000", "",
        "The minimum number of rows a query must return to invoke the Storage API.", "false",
        "Storage API", "true", "", "3", "7", "", "", "", "StorageThreshold", "", "", "",

        "StorageTimeout", "Storage Timeout", "String", "60", "",
        "How long a Storage API connection must remain idle before the provider reconnects.", "false",
        "", "true", "", "4", "7", "", "", "", "StorageTimeout", "", "", "",

        "TableSamplePercent", "Table Sample Percent", "String",
        "", // DefaultValue
        "", "This determines what percent of a table is sampled with the TABLESAMPLE operator.",
        "false", "", "true", "", "", "99", "", "", "", "TableSamplePercent", "", "", "",

        "TempTableDataset", "Temp Table Dataset", "String", "_CDataTempTableDataset", "",
        "The prefix of the dataset that will contain temporary tables when performing bulk UPDATE or DELETE operations.",
        "false", "Uploading", "true", "", "5", "8", "", "", "", "TempTableDataset", "", "", "",

        "Timeout", "Timeout", "String", "300", "",
        "The value in seconds until the timeout error is thrown, canceling the operation.", "false",
        "", "true", "", "", "99", "", "", "", "Timeout", "", "", "",

        "UseArrowFormat", "Use Arrow Format", "boolean", "false", "", "Specifies whether to use the Arrow format with BigQuery's Storage API.", "false",
        "Storage API", "true", "", "2", "7", "", "", "", "UseArrowFormat", "", "", "",

        "UseLegacySQL", "Use Legacy SQL", "boolean", "False", // DefaultValue
        "",
        "Specifies whether to use BigQuery's legacy SQL dialect for this query. By default, Standard SQL will be used.", // Description
        "false", // Required
        "BigQuery", // Category
        "true",
        "",
        "9",
        "6",
        "",
        "",
        "", "UseLegacySQL", "", "", "",

        "UseQueryCache",
        "Use Query Cache", // Title
        "boolean", // Type
        "True", // DefaultValue
        "",
        "Specifies whether to use Google BigQuery's built-in query cache.", // Description
        "false", // Required
        "BigQuery", // Category
        "true",
        "",
        "3",
        "6",
        "",
        "",
        "", "UseQueryCache", "", "", "",

        "UseStorageAPI", "Use Storage API", "boolean", "true", "",
        "Specifies whether to use BigQuery's Storage API for bulk data reads.", "false",
        "Storage API", "true", "", "1", "7", "", "", "", "UseStorageAPI", "", "", "",

        "Verbosity",
        "Verbosity", // Title
        "String", // Type
        "1", // DefaultValue
        "",
        "The verbosity level that determines the amount of detail included in the log file.", // Description
        "false", // Required
        "Logging", // Category
        "true",
        "",
        "5",
        "30",
        "",
        "",
        "", "Verbosity", "", "", "",

        "WaitForBatchResults", "Wait For Batch Results", "boolean",
        "true", // DefaultValue
        "",
        "Whether to wait for the job to complete when using the bulk upload API. Only active when InsertMode is set to Upload.", // Description
        "false", // Required
        "Uploading", // Category
        "true",
        "",
        "2",
        "8",
        "",
        "",
        "", "WaitForBatchResults", "", "", "",

        "AutoCache", "Auto Cache", "boolean", "false", "", "", "false", "Caching", "false", "",
        "1", "40", "", "", "", "AutoCache", "", "", "",

        "CacheConnection", "Cache Connection", "String", "", "", "", "false", "Caching", "false", "",
        "5", "40", "", "", "", "CacheConnection", "", "", "", "CacheDriver", "Cache Driver", "String",
        "", "", "", "false", "Caching", "false", "", "3", "40", "", "", "", "CacheDriver", "", "", "",

        "CacheLocation", "Cache Location", "String", "", "", "", "false", "Caching", "false", "",
        "10", "40", "", "", "FOLDERSELECTOR", "CacheLocation", "", "", "", "CacheMetadata",
        "Cache Metadata", "boolean", "false", "", "", "false", "Caching", "false", "", "20", "40", "",
        "", "", "CacheMetadata", "", "", "",

        "CacheTolerance", "Cache Tolerance", "int", "600", "", "", "false", "Caching", "false", "", "15",
        "40", "", "", "", "CacheTolerance", "", "", "",

        "FirewallPassword", "Firewall Password", "String", "", "", "", "false", "Firewall", "false",
        "PASSWORD", "5", "25", "", "", "", "FirewallPassword", "", "", "",

        "FirewallPort", "Firewall Port", "int", "0", "", "", "false", "Firewall", "false", "", "3",
        "25", "", "", "", "FirewallPort", "", "", "",

        "FirewallServer", "Firewall Server", "String", "", "", "", "false", "Firewall", "false", "",
        "2", "25", "", "", "", "FirewallServer", "", "", "",

        "FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5", "", "false",
        "Firewall", "false", "", "1", "25", "", "", "", "FirewallType", "", "", "",

        "FirewallUser", "Firewall User", "String", "", "", "", "false", "Firewall", "false", "", "4",
        "25", "", "", "", "FirewallUser", "", "", "",

        "GCSBucket", "GCS Bucket", "String", "", "", "", "false", "Uploading", "false", "", "3", "8",
        "InsertMode=GCSStaging", "", "", "GCSBucket", "RequiredBasic", "", "",

        "GCSBucketFolder", "GCS Bucket Folder", "String", "", "", "", "false", "Uploading", "false",
        "", "4", "8", "InsertMode=GCSStaging", "", "", "GCSBucketFolder", "UnrequiredBasic", "", "",

        "GenerateSchemaFiles", "Generate Schema Files", "String", "Never",
        "Never,OnUse,OnStart,OnCreate", "", "false", "", "false", "", "", "99", "", "", "",
        "GenerateSchemaFiles", "", "", "",

        "InitiateOAuth", "Initiate OAuth", "String", "OFF", "OFF,GETANDREFRESH,REFRESH", "", "false",
        "OAuth", "false", "", "1", "10", "", "", "CATORDINAL=1 ASTERIABASIC", "InitiateOAuth", "", "",
        "",

        "Location", "Location", "String", "", "", "", "false", "Schema", "false", "", "1", "35", "",
        "", "DEFAULT FOLDERSELECTOR", "Location", "", "", "",

        "Logfile", "Logfile", "String", "", "", "", "false", "Logging", "false", "", "1", "30", "", "",
        "FILESELECTOR", "Logfile", "", "", "",

        "LogModules", "Log Modules", "String", "", "", "", "false", "Logging", "false", "", "6", "30",
        "", "", "", "LogModules", "", "", "",

        "MaxLogFileCount", "Max Log File Count", "int", "-1", "", "", "false", "Logging", "false", "",
        "11", "30", "", "", "", "MaxLogFileCount", "", "", "",

        "MaxLogFileSize", "Max Log File Size", "String", "100MB", "", "", "false", "Logging", "false",
        "", "10", "30", "", "", "", "MaxLogFileSize", "", "", "",

        "OAuthAccessToken", "OAuth Access Token", "String", "", "", "", "true", "OAuth", "false",
        "SENSITIVE", "5", "10", "InitiateOAuth=REFRESH,OFF", "true", "OAUTHREQ UNREQUIREDJITTERBIT CATORDINAL=1",
        "OAuthAccessToken", "", "", "false",

        "OAuthClientId", "OAuth Client Id", "String", "", "", "", "false", "OAuth", "false", "", "3",
        "10", "", "", "OAUTHFIELD CATORDINAL=1 ASTERIABASIC UNREQUIREDJITTERBIT", "OAuthClientId", "", "",
        "",

        "OAuthClientSecret", "OAuth Client Secret", "String", "", "", "", "false", "OAuth", "false",
        "SENSITIVE", "4", "10", "", "", "OAUTHFIELD CATORDINAL=1 ASTERIABASIC UNREQUIREDJITTERBIT",
        "OAuthClientSecret", "", "", "",

        "OAuthExpiresIn", "OAuth Expires In", "String", "", "", "", "false", "OAuth", "false", "",
        "37", "10", "", "true", "CATORDINAL=1 UNREQUIREDJITTERBIT", "OAuthExpiresIn", "", "", "false",

        "OAuthRefreshToken", "OAuth Refresh Token", "String", "", "", "", "false", "OAuth", "false",
        "SENSITIVE", "36", "10", "", "true", "CATORDINAL=1 UNREQUIREDJITTERBIT", "OAuthRefreshToken",
        "", "", "false",

        "OAuthSettingsLocation", "OAuth Settings Location", "String", "", "", "",
        "false", "OAuth", "false", "", "10", "10", "", "", "CATORDINAL=1 ASTERIABASIC FILESELECTOR",
        "OAuthSettingsLocation", "", "", "",

        "OAuthTokenTimestamp", "OAuth Token Timestamp", "String", "", "", "", "false", "OAuth",
        "false", "", "40", "10", "", "true", "CATORDINAL=1 UNREQUIREDJITTERBIT", "OAuthTokenTimestamp", "", "",
        "",

        "OAuthVerifier", "OAuth Verifier", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE",
        "30", "10", "", "", "CATORDINAL=1", "OAuthVerifier", "", "", "false",

        "Offline", "Offline", "boolean", "false", "", "", "false", "Caching", "false", "", "16", "40",
        "", "", "", "Offline", "", "", "",

        "Other", "Other", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "Other",
        "", "", "",

        "PoolIdleTimeout", "Pool Idle Timeout", "int", "60", "", "", "false", "", "false", "", "",
        "99", "", "", "", "PoolIdleTimeout", "", "", "",

        "PoolMaxSize", "Pool Max Size", "int", "100", "", "", "false", "", "false", "", "", "99", "",
        "", "", "PoolMaxSize", "", "", "",

        "PoolMinSize", "Pool Min Size", "int", "1", "", "", "false", "", "false", "", "", "99", "", "",
        "", "PoolMinSize", "", "", "",

        "PoolWaitTime", "Pool Wait Time", "int", "60", "", "", "false", "", "false", "", "", "99", "",
        "", "", "PoolWaitTime", "", "", "",

        "ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC",
        "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY", "", "false", "Proxy", "false", "", "4", "26",
        "", "", "", "ProxyAuthScheme", "", "", "",

        "ProxyAutoDetect", "Proxy Auto Detect", "boolean", "False", "", "", "false", "Proxy", "false",
        "", "1", "26", "", "", "", "ProxyAutoDetect", "", "", "",

        "ProxyExceptions", "Proxy Exceptions", "String", "", "", "", "false", "Proxy", "false", "",
        "10", "26", "", "", "", "ProxyExceptions", "", "", "",

        "ProxyPassword", "Proxy Password", "String", "", "", "", "false", "Proxy", "false", "PASSWORD",
        "6", "26", "", "", "", "ProxyPassword", "", "", "",

        "ProxyPort", "Proxy Port", "int", "80", "", "", "false", "Proxy", "false", "", "3", "26", "",
        "", "", "ProxyPort", "", "", "",

        "ProxyServer", "Proxy Server", "String", "", "", "", "false", "Proxy", "false", "", "2", "26",
        "", "", "", "ProxyServer", "", "", "",

        "ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL", "", "false",
        "Proxy", "false", "", "7", "26", "", "", "", "ProxySSLType", "", "", "",

        "ProxyUser", "Proxy User", "String", "", "", "", "false", "Proxy", "false", "", "5", "26", "",
        "", "", "ProxyUser", "", "", "",

        "QueryPassthrough", "Query Passthrough", "boolean", "False", "", "", "false", "",
        "false", "", "", "99", "", "", "", "QueryPassthrough", "", "", "",

        "Readonly", "Readonly", "boolean", "false", "", "", "false", "", "false", "", "", "99", "", "",
        "", "Readonly", "", "", "",

        "RTK", "RTK", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "RTK", "",
        "", "",

        "Scope", "Scope", "String", "", "", "", "false", "OAuth", "false", "", "16", "10", "", "", "",
        "Scope", "", "", "",

        "Tables", "Tables", "String", "", "", "", "false", "Schema", "false", "", "3", "35", "", "",
        "", "Tables", "", "", "",

        "UserDefinedViews", "User Defined Views", "String", "", "", "", "false", "", "false", "", "",
        "", "", "", "", "UserDefinedViews", "", "", "",

        "Views", "Views", "String", "", "", "", "false", "Schema", "false", "", "4", "35", "", "", "",
        "Views", "", "", "",

        "AllowLoadLocalInfile", "Allow Load Local Infile", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "AllowLoadLocalInfile", "", "", "",

        "AllowLocalInfile", "Allow Local Infile", "String", "", "", "", "false", "", "false", "", "",
        "", "", "", "", "AllowLocalInfile", "", "", "",

        "AllowNormalizeBitAsBool", "Allow Normalize Bit As Bool", "boolean", "false", "", "", "false",
        "", "false", "", "", "", "", "", "", "AllowNormalizeBitAsBool", "", "", "",

        "AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "",
        "", "false", "", "false", "", "", "", "", "", "", "AllowReadOnlyColumnsInUpdate", "", "", "",

        "AppendZeroSuffixToDecimal", "Append Zero Suffix To Decimal", "boolean", "True", "", "",
        "false", "", "false", "", "", "", "", "", "", "AppendZeroSuffixToDecimal", "", "", "",

        "BooleanAsBit", "Boolean As Bit", "boolean", "True", "", "", "false", "", "false", "",
        "", "", "", "", "", "BooleanAsBit", "", "", "",

        "BooleanColumnSize", "Boolean Column Size", "String", "", "", "", "false", "", "false", "", "",
        "", "", "", "", "BooleanColumnSize", "", "", "",

        "CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", "", "false", "Caching",
        "false", "", "50", "40", "", "", "", "CacheCommandTimeout", "", "", "",

        "CacheDbHasPoolingEnabled", "Cache Db Has Pooling Enabled", "boolean", "false", "", "", "false",
        "", "false", "", "", "", "", "", "", "CacheDbHasPoolingEnabled", "", "", "",

        "CacheOptions", "Cache Options", "String", "", "", "", "false", "Caching", "false", "", "53",
        "40", "", "", "", "CacheOptions", "", "", "",

        "CacheSchema", "Cache Schema", "String", "", "", "", "false", "Caching", "false", "", "25",
        "40", "", "", "", "CacheSchema", "", "", "",

        "CacheStatusConnection", "Cache Status Connection", "String", "", "", "", "false", "Caching",
        "false", "", "54", "40", "", "", "", "CacheStatusConnection", "", "", "",

        "CacheStatusProvider", "Cache Status Provider", "String", "", "", "", "false", "Caching",
        "false", "", "55", "40", "", "", "", "CacheStatusProvider", "", "", "",

        "CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", "false", "Caching",
        "false", "", "56", "40", "", "", "", "CacheTransactionSize", "", "", "",

        "Charset", "Charset", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "Charset", "", "", "",

        "CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", "false", "", "false", "",
        "", "", "", "", "", "CheckPromptMode", "", "", "",

        "Class", "Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Class",
        "", "", "",

        "ClientCulture", "Client Culture", "String", "", "", "", "false", "", "false", "", "", "", "",
        "", "", "ClientCulture", "", "", "",

        "ConnectTimeout", "Connect Timeout", "String", "", "", "", "false", "", "false", "", "", "",
        "", "", "", "ConnectTimeout", "", "", "",

        "ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "ContentBidiFormatStr", "", "", "",

        "ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "ConvertDatetimeToGMT", "", "", "",

        "Culture", "Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "Culture", "", "", "",

        "CustomizedDefaultCatalogName", "Customized Default Catalog Name", "String", "", "", "",
        "false", "", "false", "", "", "", "", "", "", "CustomizedDefaultCatalogName", "", "", "",

        "CustomizedDefaultSchemaName", "Customized Default Schema Name", "String", "", "", "", "false",
        "", "false", "", "", "", "", "", "", "CustomizedDefaultSchemaName", "", "", "",

        "CustomizedLog", "Customized Log", "String", "", "", "", "false", "", "false", "", "", "", "",
        "", "", "CustomizedLog", "", "", "",

        "Database", "Database", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "Database", "", "", "",

        "DateStringFormat", "Date String Format", "String", "", "", "", "false", "", "false", "", "",
        "", "", "", "", "DateStringFormat", "", "", "",

        "DateTimeStringFormat", "Date Time String Format", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "DateTimeStringFormat", "", "", "",

        "DbTable", "Db Table", "String", "", "", "", "false", "Spark", "false", "", "1", "51", "", "",
        "", "DbTable", "", "", "",

        "DefaultBinarySize", "Default Binary Size", "String", "", "", "", "false", "", "false", "",
        "", "", "", "", "", "DefaultBinarySize", "", "", "",

        "DefaultColumnSize", "Default Column Size", "String", "", "", "", "false", "", "false", "", "",
        "", "", "", "", "DefaultColumnSize", "", "", "",

        "DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", "", "false", "",
        "false", "", "", "", "", "", "", "DefaultDecimalPrecision", "", "", "",

        "DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "DefaultDecimalScale", "", "", "",

        "DefaultLongVarcharColumnSize", "Default Long Varchar Column Size", "String", "", "", "",
        "false", "", "false", "", "", "", "", "", "", "DefaultLongVarcharColumnSize", "", "", "",

        "DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "DefaultTimestampScale", "", "", "",

        "DisableTelemetry", "Disable Telemetry", "String", "", "", "", "false", "", "false", "", "",
        "", "", "", "", "DisableTelemetry", "", "", "",

        "Driver", "Driver", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "Driver", "", "", "",

        "DriverConfigOnly", "Driver Config Only", "String", "", "", "", "false", "", "false", "", "",
        "", "", "", "", "DriverConfigOnly", "", "", "",

        "EmptyDateValue", "Empty Date Value", "String", "", "", "", "false", "", "false", "", "", "",
        "", "", "", "EmptyDateValue", "", "", "",

        "EnabledScriptTypes", "Enabled Script Types", "String", "", "", "", "false", "", "false", "",
        "", "99", "", "", "", "EnabledScriptTypes", "", "", "",

        "EnableExecSpSchemaOnlyQuery", "Enable Exec Sp Schema Only Query", "boolean", "false", "", "",
        "false", "", "false", "", "", "", "", "", "", "EnableExecSpSchemaOnlyQuery", "", "", "",

        "EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", "",
        "false", "", "false", "", "", "", "", "", "", "EnableLooseCriteriaEvaluation", "", "", "",

        "EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", "false", "", "false",
        "", "", "", "", "", "", "EnableMultipeSyncs", "", "", "",

        "EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "",
        "", "false", "", "false", "", "", "", "", "", "", "EnablePowerBICriteriaModifier", "", "", "",

        "EncAlgo", "Enc Algo", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "EncAlgo", "", "", "",

        "EncIV", "Enc IV", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncIV",
        "", "", "",

        "EncKey", "Enc Key", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "EncKey", "", "", "",

        "EncKeyLen", "Enc Key Len", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "EncKeyLen", "", "", "",

        "ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "boolean", "False", "", "", "false", "",
        "false", "", "", "", "", "", "", "ExcludeEmbeddedSchemas", "", "", "",

        "ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "boolean", "True", "", "",
        "false", "", "false", "", "", "", "", "", "", "ExecuteStoredProcForSchema", "", "", "",

        "FetchSize", "Fetch Size", "int", "", "", "", "false", "Spark", "false", "", "3", "51", "",
        "", "", "FetchSize", "", "", "",

        "FixedExpirationDate", "Fixed Expiration Date", "String", "0", "", "", "false", "", "false",
        "", "", "99", "", "", "", "FixedExpirationDate", "", "", "",

        "FixedGCSFilename", "Fixed GCS Filename", "String", "", "", "", "false", "", "false", "", "",
        "99", "", "", "", "FixedGCSFilename", "", "", "",

        "FixedJobId", "Fixed Job Id", "String", "", "", "", "false", "", "false", "", "", "99", "", "",
        "", "FixedJobId", "", "", "",

        "FixedMimeDelimiter", "Fixed Mime Delimiter", "String", "", "", "", "false", "", "false", "",
        "", "99", "", "", "", "FixedMimeDelimiter", "", "", "",

        "FixedTempTableName", "Fixed Temp Table Name", "String", "", "", "", "false", "", "false", "",
        "", "99", "", "", "", "FixedTempTableName", "", "", "",

        "HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "false", "", "",
        "false", "", "false", "", "", "", "", "", "", "HideConnectionStringInLog", "", "", "",

        "HideCustomerDataInExceptions", "Hide Customer Data In Exceptions", "boolean", "false", "", "",
        "false", "", "false", "", "", "", "", "", "", "HideCustomerDataInExceptions", "", "", "",

        "HideProperties", "Hide Properties", "String", "", "", "", "false", "", "false", "", "", "99",
        "", "", "", "HideProperties", "", "", "",

        "IdentifierQuoteString", "Identifier Quote String", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "IdentifierQuoteString", "", "", "",

        "IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", "", "false", "", "false", "", "",
        "", "", "", "", "IgnoreTypeErrors", "", "", "",

        "IgnoreTypes", "Ignore Types", "String", "", "", "", "false", "", "false", "", "", "", "", "",
        "", "IgnoreTypes", "", "", "",

        "IncludeSynonyms", "Include Synonyms", "String", "", "", "", "false", "", "false", "", "", "",
        "", "", "", "IncludeSynonyms", "", "", "",

        "InsertPartitionFilter", "Insert Partition Filter", "boolean", "false", "", "", "false", "",
        "false", "", "", "99", "", "", "", "InsertPartitionFilter", "", "", "",

        "InvariantDecimalString", "Invariant Decimal String", "boolean", "False", "", "", "false", "",
        "false", "", "", "", "", "", "", "InvariantDecimalString", "", "", "",

        "Jar", "Jar", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Jar", "", "",
        "",

        "JavaTrustStorePassword", "Java Trust Store Password", "String", "", "", "", "false", "",
        "false", "", "", "", "", "", "", "JavaTrustStorePassword", "", "", "",

        "JavaTrustStorePath", "Java Trust Store Path", "String", "", "", "", "false", "", "false", "",
        "", "", "", "", "", "JavaTrustStorePath", "", "", "",

        "JavaTrustStoreProvider", "Java Trust Store Provider", "String", "", "", "", "false", "",
        "false", "", "", "", "", "", "", "JavaTrustStoreProvider", "", "", "",

        "JavaTrustStoreType", "Java Trust Store Type", "String", "", "", "", "false", "", "false", "",
        "", "", "", "", "", "JavaTrustStoreType", "", "", "",

        "JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "JdbcDriverClassName", "", "", "",

        "JdbcURL", "Jdbc URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "JdbcURL", "", "", "",

        "LogPrefix", "Log Prefix", "String", "", "", "", "false", "Logging", "false", "", "20", "30",
        "", "", "", "LogPrefix", "", "", "",

        "MaxBinarySize", "Max Binary Size", "String", "", "", "", "false", "", "false", "", "", "", "",
        "", "", "MaxBinarySize", "", "", "",

        "MaxKeyColumnSize", "Max Key Column Size", "String", "", "", "", "false", "", "false", "", "",
        "", "", "", "", "MaxKeyColumnSize", "", "", "",

        "MaxPrecision", "Max Precision", "String", "", "", "", "false", "", "false", "", "", "", "",
        "", "", "MaxPrecision", "", "", "",

        "MaxThreads", "Max Threads", "String", "5", "", "", "false", "", "false", "", "", "", "", "",
        "", "MaxThreads", "", "", "",

        "MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "MetadataBidiFormatStr", "", "", "",

        "MinimumDateTime", "Minimum Date Time", "boolean", "", "", "", "false", "", "false", "", "",
        "", "", "", "", "MinimumDateTime", "", "", "",

        "OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "", "", "false", "OAuth", "false",
        "SENSITIVE", "60", "10", "", "", "", "OAuthEncryptKey", "", "", "",

        "OdaDriverClass", "Oda Driver Class", "String", "", "", "", "false", "", "false", "", "", "",
        "", "", "", "OdaDriverClass", "", "", "",

        "OdaJndiName", "Oda Jndi Name", "String", "", "", "", "false", "", "false", "", "", "", "", "",
        "", "OdaJndiName", "", "", "",

        "OdaPassword", "Oda Password", "String", "", "", "", "false", "", "false", "PASSWORD", "", "",
        "", "", "", "OdaPassword", "", "", "",

        "OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "OdaPropertyConfigId", "", "", "",

        "OdaURL", "Oda URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "OdaURL", "", "", "",

        "OdaUser", "Oda User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "OdaUser", "", "", "",

        "OEMKey", "OEM Key", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "",
        "", "OEMKey", "", "", "",

        "Password", "Password", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "",
        "", "Password", "", "", "",

        "PLI", "PLI", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "",
        "PLI", "", "", "",

        "PreferredDateFormats", "Preferred Date Formats", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "PreferredDateFormats", "", "", "",

        "PreferredTimeFormats", "Preferred Time Formats", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "PreferredTimeFormats", "", "", "",

        "PreloadDataLocation", "Preload Data Location", "String", "", "", "", "false", "", "false", "",
        "", "", "", "", "FILESELECTOR", "PreloadDataLocation", "", "", "",

        "PrettyPrint", "Pretty Print", "boolean", "False", "", "", "false", "", "false", "", "",
        "99", "", "", "", "PrettyPrint", "", "", "",

        "Prompt", "Prompt", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "Prompt", "", "", "",

        "ProviderPermissions", "Provider Permissions", "String", "All", "", "", "false", "", "false",
        "", "", "", "", "", "", "ProviderPermissions", "", "", "",

        "PWD", "PWD", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "", "PWD", "", "", "",

        "Query", "Query", "String", "", "", "", "false", "Spark", "false", "", "2", "51", "", "", "",
        "Query", "", "", "",

        "QueryCache", "Query Cache", "String", "", "", "", "false", "Caching", "false", "", "57",
        "40", "", "", "", "QueryCache", "", "", "",

        "RemarksReporting", "Remarks Reporting", "String", "", "", "", "false", "", "false", "", "",
        "", "", "", "", "RemarksReporting", "", "", "",

        "ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "false", "", "",
        "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidDatesWithNull", "", "", "",

        "ReplaceInvalidTypesWithNull", "Replace Invalid Types With Null", "boolean", "false", "", "",
        "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidTypesWithNull", "", "", "",

        "ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "false", "", "",
        "false", "Caching", "false", "", "58", "40", "", "", "", "ReplicateIgnoreDeletedErrors", "", "",
        "",

        "ReplicateInterval", "Replicate Interval", "String", "", "", "", "false", "Caching", "false",
        "", "59", "40", "", "", "", "ReplicateInterval", "", "", "",

        "ReplicateStartDate", "Replicate Start Date", "String", "", "", "", "false", "Caching",
        "false", "", "60", "40", "", "", "", "ReplicateStartDate", "", "", "",

        "ReportMetadataExceptions", "Report Metadata Exceptions", "boolean", "False", "", "", "false",
        "", "false", "", "", "", "", "", "", "ReportMetadataExceptions", "", "", "",

        "ReturnCatalog", "Return Catalog", "boolean", "", "", "", "false", "", "false", "", "", "", "",
        "", "", "ReturnCatalog", "", "", "",

        "ReturnSchema", "Return Schema", "boolean", "", "", "", "false", "", "false", "", "", "", "",
        "", "", "ReturnSchema", "", "", "",

        "ReturnViewsAsTables", "Return Views As Tables", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "ReturnViewsAsTables", "", "", "",

        "SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", "", "false", "", "false",
        "", "", "", "", "", "", "SchemaCacheDuration", "", "", "",

        "SelectMethod", "Select Method", "String", "", "", "", "false", "", "false", "", "", "", "",
        "", "", "SelectMethod", "", "", "",

        "SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "SetBigStringTryClob", "", "", "",

        "SQLDBMSName", "SQLDBMS Name", "String", "", "", "", "false", "", "false", "", "", "", "", "",
        "", "SQLDBMSName", "", "", "",

        "SSLCert", "SSL Cert", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "",
        "MULTILINE", "SSLCert", "", "", "",

        "StreamBatchSize", "Stream Batch Size", "String", "2621440", "", "", "false", "", "false", "",
        "", "99", "", "", "", "StreamBatchSize", "", "", "",

        "SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", "", "false",
        "", "false", "", "", "", "", "", "", "SupportAccessLinkedMode", "", "", "",

        "SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "", "", "false", "", "false",
        "", "", "99", "", "", "", "SupportEnhancedSQL", "", "", "",

        "SupportNativeDataType", "Support Native Data Type", "boolean", "False", "", "", "false", "",
        "false", "", "", "", "", "", "", "SupportNativeDataType", "", "", "",

        "SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean",
        "False", "", "", "false", "", "false", "", "", "", "", "", "",
        "SupportsCatalogsInTableDefinitions", "", "", "",

        "SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean",
        "False", "", "", "false", "", "false", "", "", "", "", "", "",
        "SupportsSchemasInTableDefinitions", "", "", "",

        "SupportUnboundedColumns", "Support Unbounded Columns", "boolean", "false", "", "", "false",
        "", "false", "", "", "99", "", "", "", "SupportUnboundedColumns", "", "", "",

        "TestPooledConnection", "Test Pooled Connection", "boolean", "false", "", "", "false", "",
        "false", "", "", "99", "", "", "", "TestPooledConnection", "", "", "",

        "ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "", "", "", "false", "", "false", "",
        "", "", "", "", "", "ThrowsKeyNotFound", "", "", "",

        "TimeStringFormat", "Time String Format", "String", "", "", "", "false", "", "false", "", "",
        "", "", "", "", "TimeStringFormat", "", "", "",

        "TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", "", "false", "", "false",
        "", "", "", "", "", "", "TransactionAsBatch", "", "", "",

        "UID", "UID", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UID", "",
        "", "",

        "UnnestArrays", "Unnest Arrays", "String", "None", "None,Metadata,Data", "", "false", "",
        "false", "", "", "99", "", "", "", "UnnestArrays", "", "", "",

        "URL", "URL", "String", "", "", "", "false", "Authentication", "false", "", "1", "1", "", "",
        "", "URL", "", "", "",

        "UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", "", "false",
        "", "false", "", "", "", "", "", "", "UseCacheInAccessLinkedMode", "", "", "",

        "UseColumnLabelAsColumnName", "Use Column Label As Column Name", "boolean", "false", "", "",
        "false", "", "false", "", "", "", "", "", "", "UseColumnLabelAsColumnName", "", "", "",

        "UseHTTP11", "Use HTTP11", "boolean", "false", "", "", "false", "", "false", "", "", "99", "",
        "", "", "UseHTTP11", "", "", "",

        "UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "", "", "false", "",
        "false", "", "", "", "", "", "", "UseInternalSecurityAPI", "", "", "",

        "UsePlatformSSLValidator", "Use Platform SSL Validator", "boolean", "", "", "", "false", "",
        "false", "", "", "", "", "", "", "UsePlatformSSLValidator", "", "", "",

        "User", "User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "User",
        "", "", "",

        "UserAgent", "User Agent", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "UserAgent", "", "", "",

        "Username", "Username", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "Username", "", "", "",

        "UserViewsSchemaName", "User Views Schema Name", "String", "", "", "", "false", "", "false",
        "", "", "", "", "", "", "UserViewsSchemaName", "", "", "",

        "UseStreamingInserts", "Use Streaming Inserts", "boolean", "True", "", "", "false", "", "false",
        "", "", "99", "", "", "", "UseStreamingInserts", "", "", "",

        "ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "boolean", "False",
        "", "", "false", "", "false", "", "", "", "", "", "", "ValidateStoredProcedureParameters", "",
        "", "",

        "WebServerTimeout", "Web Server Timeout", "int", "120", "", "", "false", "OAuth", "false", "",
        "", "", "", "", "", "WebServerTimeout", "", "", ""

    };

    // Returns the cached array itself, not a copy, so every caller shares one array. Any write a
    // caller makes into it changes what all later calls on this instance return.
    return connectionProperties;
  }

}
