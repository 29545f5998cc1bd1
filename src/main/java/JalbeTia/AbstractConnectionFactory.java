package JalbeTia;

import java.util.Vector;

public abstract class AbstractConnectionFactory {
	// ------------------------ Members -----------------------------
	public static String sharedString = null;

	public static boolean debugFlag = false;

	public static boolean verboseFlag = false;

	public static final Object nullSentinel = new String("\u0000");

	public BigQueryClient connection = null;

	private static ConnectionFactory connectionFactory = null;

	private Vector pool = null;

	private boolean initialized = false;

	private ConnectionSettings settings = null;

	private int poolSize = 8;

	private void initFactory(String workingDir, String libDir, ConnectionSettings defaultSettings)
			throws BigQueryException {

		if (connectionFactory == null) {
			synchronized ("v2") {
				if (connectionFactory == null) {
					connectionFactory = new ConnectionFactory(workingDir, libDir);
				}
			}
		}
		this.settings = defaultSettings;
	}

	public static String getEc2InstanceId() {
		if (InstanceInfo.instanceId == null) {
			try {
				// try to read ec2 instance id
				HttpClient httpClient = new HttpClient(null, new Object());
				httpClient.setTimeout(10);
				if (!StringUtils.toBoolean(httpClient
						.getConfig("UseManagedSecurityAPI"), false))
					httpClient.setSecurityMode(1);
				httpClient
						.get("http://169.254.169.254/latest/meta-data/instance-id");
				String id = new String(httpClient.getResponseBody()).trim();
				if (!StringUtils.isNullOrEmpty(id)) {
					InstanceInfo.instanceId = id;

					// log current ec2 instance id
					if (connectionFactory != null
							&& connectionFactory.getLogger() != null)
						connectionFactory.getLogger().log("info",
								"Get EC2 instance ID: " + id);
				} else
					InstanceInfo.instanceId = "";

			} catch (Exception ex) {
				InstanceInfo.instanceId = "";

				// log not ec2
				if (connectionFactory != null
						&& connectionFactory.getLogger() != null)
					connectionFactory.getLogger().log("info",
							"This machine is not running on EC2: "
									+ ex.getMessage());
			}
		}

		return InstanceInfo.instanceId;
	}

	/**
	 * -- Constructor --
	 */
	public AbstractConnectionFactory() throws BigQueryException {
		String workingDir = ".";
		String libDir = null;

		final AppContext ctx = AppContextHolder.current();
		if (ctx != null) {
			workingDir = ctx.getRealPath("~");
			libDir = StringUtils.combinePath(
					StringUtils.combinePath(workingDir, "WEB-INF"), "lib");
		}
		initFactory(workingDir, libDir, null);
		connection = connectionFactory.newConnection(new ConnectionScope(null), null, null, settings, poolSize);
	}

	public AbstractConnectionFactory(String workingDir, String libDir, ConnectionSettings defaultSettings, int poolSize)
			throws BigQueryException {
		this.poolSize = poolSize;

		initFactory(workingDir, libDir, defaultSettings);
		connection = connectionFactory.newConnection(new ConnectionScope(null), null, null, defaultSettings,
				this.poolSize);
	}

	/**
	 * Get a new connection.
	 * 
	 * @return a new connection object.
	 */
	public BigQueryClient createConnection() {
		return connectionFactory.newConnection(new ConnectionScope(null), null, null, settings, poolSize);
	}

	/**
	 * Get the shared connection.
	 * 
	 * @return the shared connection object.
	 */
	public BigQueryClient getConnection() {
		return connection;
	}

	public static String getFactoryName() {

		return connectionFactory == null ? "" : connectionFactory.getName();

	}

	public static void registerFields(PropertyRegistry registry, FieldDefinition[] fields) {
		FieldDefinition field;

		for (int x = 0; x < fields.length; x++) {
			field = fields[x];

			registry.metadata.names.add(field.getName());
			registry.getFields().put(field.getName(), new FieldEntry(field));
		}
	}
}
