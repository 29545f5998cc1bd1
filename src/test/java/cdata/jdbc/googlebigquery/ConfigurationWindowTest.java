/*
 * Drives the configuration window through Swing. find locates components by name, set edits the
 * value cell of a property row, and test clicks Test Connection and waits for a final status. The
 * test first edits ProjectId and checks the URL field. It then points the window at a
 * GoogleStandIn through the proxy settings and checks both a successful and a refused connection.
 */
package cdata.jdbc.googlebigquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JalbeTia.ConfigurationWindow;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import stubs.GoogleStandIn;

/** The configuration window lists the properties, builds the URL and tests the connection against the stand-in. It needs a display (Xvfb). */
class ConfigurationWindowTest {

	/**
	 * Searches depth-first by component name and returns the first match in child order, or null
	 * when no component has that name.
	 */
	static Component find(Container root, String name) {
		for (Component c : root.getComponents()) {
			if (name.equals(c.getName())) {
				return c;
			}
			Component found = c instanceof Container ? find((Container) c, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void set(JTable table, String name, String value) throws Exception {
		for (int row = 0; row < table.getRowCount(); row++) {
			// Required properties show as the name plus " *" in column 0, so that marker is
			// stripped before comparing. Every matching row has its column 1 set.
			if (table.getValueAt(row, 0).toString().replace(" *", "").equals(name)) {
				final int r = row;
				// invokeAndWait runs the edit on the event thread and returns only after it has
				// run, so the caller can read the result right away.
				SwingUtilities.invokeAndWait(() -> table.setValueAt(value, r, 1));
			}
		}
	}

	/** Clicks Test Connection and gives the status it ends with. */
	static String test(Frame frame, JLabel status) throws Exception {
		SwingUtilities.invokeAndWait(((JButton) find(frame, "test"))::doClick);
		// Polls every 50 ms for up to 200 rounds, about 10 seconds, until the text starts with
		// "Connection ". On time-out it returns whatever text is there.
		for (int i = 0; i < 200 && !status.getText().startsWith("Connection "); i++) {
			Thread.sleep(50);
		}
		return status.getText();
	}

	@Test
	void windowBuildsUrlAndTestsConnection() throws Exception {
		GoogleStandIn standIn = GoogleStandIn.start(0);
		new ConfigurationWindow("en").show();
		// show returns no handle, so the newest frame is taken as the window.
		Frame frame = Frame.getFrames()[Frame.getFrames().length - 1];
		try {
			JTable table = (JTable) find(frame, "properties");
			JTextField url = (JTextField) find(frame, "url");
			JLabel status = (JLabel) find(frame, "status");
			assertEquals("AuthScheme", table.getValueAt(0, 0));
			assertEquals(97, table.getRowCount());
			int row = 0;
			while (!table.getValueAt(row, 0).equals("ProjectId *")) {
				row++;
			}
			// ProjectId must be within the first 11 rows, and column 3 holds its description.
			assertTrue(row < 11 && String.valueOf(table.getValueAt(row, 3)).startsWith("The ProjectId"));
			set(table, "ProjectId", "my;project");
			// The value contains ;, so it is written in double quotes to stay one value in the
			// URL.
			assertEquals("jdbc:googlebigquery:ProjectId=\"my;project\";", url.getText());

			// Test Connection reaches the server (ConnectOnOpen): the stand-in, through its proxy
			set(table, "OAuthAccessToken", "t");
			set(table, "ProxyServer", "127.0.0.1");
			set(table, "ProxyPort", "" + standIn.getPort());
			set(table, "SSLServerCert", "*");
			assertEquals("Connection successful.", test(frame, status));
			standIn.failNextRequests(10, 403, "accessDenied");
			assertTrue(test(frame, status).startsWith("Connection failed: "), status.getText());
			assertTrue(status.getText().contains("accessDenied"), status.getText());
		} finally {
			frame.dispose();
			standIn.stop();
		}
	}
}
