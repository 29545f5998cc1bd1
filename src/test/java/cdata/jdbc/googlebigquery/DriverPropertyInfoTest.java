/*
 * Checks the metadata the driver gives to tools: getPropertyInfo for a URL plus Properties, and
 * the static getInformation and getPropertyInfo tables. The first test shows where each property's
 * value comes from: the URL, then the Properties, then the default.
 */
package cdata.jdbc.googlebigquery;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JalbeTia.PropertyConfigs;
import java.sql.DriverPropertyInfo;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** Property info for tools and product info. */
class DriverPropertyInfoTest {

	@Test
	void propertyInfoGivesUrlThenInfoThenDefault() throws Exception {
		Properties info = new Properties();
		info.setProperty("projectid", "from-info");
		info.setProperty("datasetid", "ds-info");
		// "Project Id" in the URL and "projectid" in info both name ProjectId, so names match
		// regardless of case and spaces. The URL value wins.
		DriverPropertyInfo[] props = new GoogleBigQueryDriver().getPropertyInfo("jdbc:googlebigquery:Project Id=from-url;", info);
		assertEquals(97, props.length);
		assertEquals("AuthScheme", props[0].name);
		assertEquals("Auto", props[0].value);
		// A property with a fixed set of values lists them in choices. DatasetId, checked below,
		// has null there.
		assertArrayEquals(new String[] { "Auto", "OAuth", "OAuthJWT", "GCPInstanceAccount" }, props[0].choices);
		assertEquals("ProjectId", props[1].name);
		assertEquals("from-url", props[1].value);
		assertTrue(props[1].required);
		for (DriverPropertyInfo p : props) {
			if (p.name.equals("DatasetId")) {
				assertEquals("ds-info", p.value);
				assertFalse(p.required);
				assertNull(p.choices);
			}
		}
	}

	@Test
	void productInformationAndPropertyRows() {
		Hashtable<?, ?> all = GoogleBigQueryDriver.getInformation(null);
		assertEquals("Acme JDBC Driver for Google BigQuery 2023", all.get("Product"));
		assertTrue(all.containsKey("License") && all.containsKey("HelpURL") && all.containsKey("SKU"));
		// The SYNC variant leaves out License and adds keys of its own.
		Hashtable<?, ?> sync = GoogleBigQueryDriver.getInformation("SYNC");
		assertFalse(sync.containsKey("License"));
		assertTrue(sync.containsKey("DataSyncVersion") && sync.containsKey("PreferredCacheOptions"));

		List<String[]> rows = GoogleBigQueryDriver.getPropertyInfo(PropertyConfigs.prefixes[0], true);
		assertEquals(236, rows.size());
		assertEquals(18, rows.get(0).length);
		List<String[]> basic = GoogleBigQueryDriver.getPropertyInfo(PropertyConfigs.prefixes[0], false);
		// With false, the rows shrink to 11, each with column 16 ending in Basic.
		assertEquals(11, basic.size());
		assertTrue(basic.stream().allMatch(r -> r[16].endsWith("Basic")));
	}
}
