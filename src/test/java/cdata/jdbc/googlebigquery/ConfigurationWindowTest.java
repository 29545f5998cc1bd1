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

/** J5: the window lists the properties, builds the URL and tests the connection. It needs a display (Xvfb). */
class ConfigurationWindowTest {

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

	@Test
	void windowBuildsUrlAndTestsConnection() throws Exception {
		new ConfigurationWindow("en").show();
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
			assertTrue(row < 11 && String.valueOf(table.getValueAt(row, 3)).startsWith("The ProjectId"));
			final int r = row;
			SwingUtilities.invokeAndWait(() -> table.setValueAt("my;project", r, 1));
			assertEquals("jdbc:googlebigquery:ProjectId=\"my;project\";", url.getText());
			SwingUtilities.invokeAndWait(((JButton) find(frame, "test"))::doClick);
			for (int i = 0; i < 100 && !status.getText().startsWith("Connection "); i++) {
				Thread.sleep(50);
			}
			assertEquals("Connection successful.", status.getText());
		} finally {
			frame.dispose();
		}
	}
}
