package JalbeTia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.GoogleStandIn;

class QueryEngineTest {
	static GoogleStandIn standIn;

	@BeforeAll
	static void start() throws Exception {
		standIn = GoogleStandIn.start(0);
		standIn.execute("CREATE SCHEMA d; CREATE TABLE d.t (id INT64, name STRING, price FLOAT64, ok BOOL, ts TIMESTAMP(6) WITH TIME ZONE, dt DATE, amount NUMERIC(38,9));"
				+ "INSERT INTO d.t VALUES (1,'a',1.5,true,TIMESTAMP WITH TIME ZONE '2024-01-02 03:04:05+00',DATE '2024-01-02',1.25),"
				+ "(2,'b',2.5,false,NULL,NULL,NULL),(3,'c',3.5,true,NULL,NULL,NULL),(4,'d',4.5,false,NULL,NULL,NULL),(5,'e',5.5,true,NULL,NULL,NULL)");
	}

	@AfterAll
	static void stop() {
		standIn.stop();
	}

	static ProviderConnection connect(String... extra) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("ProjectId", standIn.getProjectId());
		p.put("DatasetId", "d");
		p.put("OAuthAccessToken", "t");
		p.put("ProxyServer", "127.0.0.1");
		p.put("ProxyPort", "" + standIn.getPort());
		p.put("SSLServerCert", "*");
		p.put("UseLegacySQL", "false");
		p.put("UseStorageAPI", "false");
		p.put("PollingInterval", "1");
		p.put("Timeout", "60");
		for (int i = 0; i < extra.length; i += 2)
			p.put(extra[i], extra[i + 1]);
		return new ProviderConnection(p);
	}

	static ConnectionProperties2 tg() {
		ConnectionProperties2 set = new ConnectionProperties2();
		set.set("OAuthAccessToken", "t"); set.set("ProxyServer", "127.0.0.1"); set.set("ProxyPort", "" + standIn.getPort()); set.set("SSLServerCert", "*");
		set.set("CatalogName", standIn.getProjectId()); set.set("SchemaName", "d2"); set.set("TableName", "p1");
		return set;
	}

	@Test
	void j21() throws Exception {
		String[][] cases = {{"SELECT * FROM t", "poll"}, {"SELECT * FROM t", "large"}, {"SELECT * FROM t", "largeok"}, {"SELECT * FROM t", "aws"}};
		for (String[] c : cases) {
			System.out.println("== " + c[1]);
			standIn.bigQuery().setJobRunningPolls(c[1].equals("poll") ? 2 : 0);
			standIn.bigQuery().setMaxResultRows(c[1].startsWith("large") ? 3 : Long.MAX_VALUE);
			standIn.bigQuery().setDatasetLocation("d", c[1].equals("aws") ? "aws-us-east-1" : "US");
			try {
				ResultData r = connect("AllowLargeResultSets", c[1].equals("largeok") ? "true" : "false").execute(c[0], new ArrayList<QueryParameter>(), 0);
				System.out.println("rows " + r.getRows().size());
			} catch (Exception e) {
				System.out.println("ERR " + e);
				e.printStackTrace(System.out);
			}
		}
		standIn.bigQuery().setJobRunningPolls(0);
		standIn.bigQuery().setMaxResultRows(Long.MAX_VALUE);
		standIn.bigQuery().setDatasetLocation("d", "US");
	}

	@Test
	void storage() throws Exception {
		for (String arrow : new String[] {"false", "true"}) {
			for (String[] q : new String[][] {{"SELECT * FROM t ORDER BY id", "StorageThreshold", "2"}, {"SELECT id, name, ts, amount, dt FROM `d.t` ORDER BY id", "DestinationTable", "d.dest"}}) {
				try {
					ResultData r = connect("UseStorageAPI", "true", "UseArrowFormat", arrow, "StoragePageSize", "2", q[1], q[2]).execute(q[0], new ArrayList<QueryParameter>(), 0);
					System.out.println("== arrow " + arrow + " " + q[0]);
					for (ColumnSchema c : r.getColumns())
						System.out.print(c.getColumnName() + ":" + c.getTypeName() + " ");
					System.out.println();
					for (Object[] row : r.getRows())
						System.out.println(java.util.Arrays.toString(row));
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			}
		}
	}

	@Test
	void procs() throws Exception {
		standIn.execute("CREATE TABLE d.gone (k INT64)");
		String[] qs = {"EXEC InsertJob @Query = 'SELECT 1 AS x', @IsDML = 'false', @DestinationTable = 'standin-project:d.dest'",
				"EXEC CancelJob @JobId = 'nosuchjob'", "EXEC DeleteTable @TableId = 'd.gone'", "{call CreateSchema('t')}",
				"EXEC sys_clearmetadatacache", "EXEC sys_activatelicense @ProductKey = 'x', @FileLocation = 'y'", "EXEC InsertJob",
				"EXEC NoSuch"};
		for (String q : qs) {
			System.out.println("== " + q);
			try {
				ResultData r2 = connect().execute(q, new ArrayList<QueryParameter>(), 0);
				for (Object[] row : r2.getRows())
					System.out.println(java.util.Arrays.toString(row));
				System.out.println(r2.getOutputParameters());
				if (q.contains("InsertJob @")) {
					ResultData r3 = connect().execute("EXEC GetJob @JobId = '" + r2.getRows().get(0)[0] + "'", new ArrayList<QueryParameter>(), 0);
					System.out.println("GETJOB " + java.util.Arrays.toString(r3.getRows().get(0)));
				}
			} catch (Exception e) {
				System.out.println("ERR " + e);
			}
		}
		try { connect("ValidateStoredProcedureParameters", "true").execute("EXEC GetJob", new ArrayList<QueryParameter>(), 0); } catch (Exception e) { System.out.println("ERR " + e); }
	}

	@Test
	void metadata() throws Exception {
		standIn.execute("CREATE SCHEMA d2; CREATE TABLE d2.p1 (k INT64, dt DATE); INSERT INTO d2.p1 VALUES (1, DATE '2024-01-05'), (2, DATE '2024-03-01');"
				+ "CREATE TABLE d2.r1 (k INT64)");
		standIn.bigQuery().setTableOption("d2", "p1", "timePartitioning", "{\"type\":\"DAY\",\"field\":\"dt\"}");
		standIn.bigQuery().setTableOption("d2", "r1", "rangePartitioning", "{\"field\":\"k\",\"range\":{\"start\":\"0\",\"end\":\"100\",\"interval\":\"10\"}}");
		ConnectionProperties2 set = new ConnectionProperties2();
		set.set("OAuthAccessToken", "t"); set.set("ProxyServer", "127.0.0.1"); set.set("ProxyPort", "" + standIn.getPort()); set.set("SSLServerCert", "*");
		java.util.HashMap<String, Object> at = new java.util.HashMap<String, Object>();
		for (ColumnSchema c : new ConnectionProperties4(set, at).listColumns(standIn.getProjectId(), "d2", "p1"))
			System.out.println("COL " + c.getColumnName() + " " + c.getAttributes());
		for (ConnectionProperties2 r : new BigQueryClient(set, at).execute(new TableGetRequest(), tg())) {
			StringBuilder sb = new StringBuilder();
			for (String k : r.keys()) sb.append(k).append('=').append(r.get(k)).append(' ');
			System.out.println("TG " + sb);
		}
		String[] qs = {"SELECT * FROM sys_catalogs", "SELECT * FROM sys_schemas", "SELECT * FROM sys_tables WHERE SchemaName LIKE 'd%'",
				"SELECT * FROM sys_tablecolumns WHERE TableName = 'p1'", "SELECT * FROM sys_tables WHERE CatalogName = 'nosuch'",
				"SELECT * FROM Datasets", "SELECT * FROM Projects", "SELECT * FROM PartitionsList WHERE DatasetId = 'd2'", "SELECT * FROM PartitionsValues WHERE Id = 'standin-project.d2.p1'", "SELECT * FROM PartitionsValues WHERE Id = 'standin-project.d2.r1'",
				"SELECT ProcedureName FROM sys_procedures", "SELECT * FROM sys_procedureparameters WHERE ProcedureName = 'GetJob'",
				"SELECT * FROM Datasets WHERE DatasetReference_DatasetId = 'd2'"};
		for (String q : qs) {
			System.out.println("== " + q);
			try {
				ResultData r2 = connect().execute(q, new ArrayList<QueryParameter>(), 0);
				StringBuilder sb = new StringBuilder();
				for (ColumnSchema c : r2.getColumns())
					sb.append(c.getColumnName()).append(':').append(c.getTypeName()).append(' ');
				System.out.println(sb);
				for (Object[] row : r2.getRows())
					System.out.println(java.util.Arrays.toString(row));
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
	}

	@Test
	void selects() throws Exception {
		ResultData r = connect("PageSize", "2").execute("SELECT * FROM t ORDER BY id", new ArrayList<QueryParameter>(), 0);
		for (ColumnSchema c : r.getColumns())
			System.out.println(c.getColumnName() + " " + c.getTypeName() + " " + c.getDataType());
		for (Object[] row : r.getRows())
			System.out.println(java.util.Arrays.toString(row));
		assertEquals(5, r.getRows().size());
		String[] qs = {"SELECT id, name FROM t WHERE (id > 1 AND ok = true) OR name = 'a' ORDER BY id DESC LIMIT 2",
			"SELECT UPPER(name) AS u, CONCAT(name, 'x') AS c, YEAR(dt) AS y FROM t WHERE id = 1",
			"SELECT nosuch FROM t"};
		for (String q : qs) {
			try {
				ResultData r2 = connect().execute(q, new ArrayList<QueryParameter>(), 0);
				for (ColumnSchema c : r2.getColumns())
					System.out.println(c.getColumnName() + " " + c.getTypeName());
				for (Object[] row : r2.getRows())
					System.out.println(java.util.Arrays.toString(row));
			} catch (Exception e) {
				System.out.println("ERR " + e);
			}
		}
		ResultData r3 = connect("QueryPassthrough", "true").execute("SELECT name, id * 2 AS twice FROM `d.t` WHERE id < 3", new ArrayList<QueryParameter>(), 0);
		for (Object[] row : r3.getRows())
			System.out.println(java.util.Arrays.toString(row));
		ResultData r4 = connect("UseStorageAPI", "true").execute("SELECT * FROM t", new ArrayList<QueryParameter>(), 0);
		System.out.println("storage default rows " + r4.getRows().size());
	}
}
