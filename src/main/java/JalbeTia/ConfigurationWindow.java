/*
 * Shows a Swing window, built on the event thread, that lists the driver's visible connection
 * properties in a table where only values can be edited. Each edit rebuilds the read-only JDBC URL
 * from the non-empty values in row order. The test button connects with that URL on a background
 * thread and then posts the outcome back to the status label.
 */
package JalbeTia;

import cdata.jdbc.googlebigquery.GoogleBigQueryDriver;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The window that builds a connection string from the driver's connection properties: one row a
 * property (basic ones first) with its value, default and description, the JDBC URL the values
 * make, and a Test Connection button that connects through the driver.
 */
public class ConfigurationWindow {
	private final String language;

	public ConfigurationWindow(String language) {
		this.language = language;
	}

	public void show() throws Exception {
		Localization.setLanguage(language);
		try {
			// invokeAndWait runs build on the event dispatch thread and waits for it; an exception
			// thrown there arrives wrapped, so its cause is rethrown with that cause's message.
			SwingUtilities.invokeAndWait(this::build);
		} catch (InvocationTargetException e) {
			throw new Exception(StringUtils.getErrorMessage(e.getCause()), e.getCause());
		}
	}

	private void build() {
		// the visible rows of the driver's configuration: the basic ones, then the others
		final List<String[]> rows = new ArrayList<String[]>();
		List<String> names = new ArrayList<String>();
		// Two passes, basic properties and then all of them, with names deduplicated, put the
		// basic rows first without listing any property twice; only rows whose row[8] is "true"
		// are shown.
		for (boolean all : new boolean[] { false, true }) {
			for (String[] row : GoogleBigQueryDriver.getPropertyInfo(PropertyConfigs.prefixes[0], all)) {
				if (row[8].equals("true") && !names.contains(row[0])) {
					names.add(row[0]);
					rows.add(row);
				}
			}
		}
		final DefaultTableModel model = new DefaultTableModel(new Object[] { "Property", "Value", "Default", "Description" }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return column == 1;
			}
		};
		for (String[] row : rows) {
			// A "true" in row[6] adds " *" after the name; each new row starts with an empty
			// value, the default from row[3] and the description from row[5].
			model.addRow(new Object[] { row[6].equals("true") ? row[0] + " *" : row[0], "", row[3], row[5] });
		}
		JTable table = new JTable(model) {
			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				// The view row is converted to its model index so that the choices belong to the
				// right property; a comma-separated list in row[4] gives an editable combo box, so
				// values outside the list can still be typed.
				String choices = rows.get(convertRowIndexToModel(row))[4];
				if (column == 1 && choices.length() > 0) {
					JComboBox<String> box = new JComboBox<String>(choices.split(","));
					box.setEditable(true);
					return new DefaultCellEditor(box);
				}
				return super.getCellEditor(row, column);
			}
		};
		table.setName("properties");
		table.getColumnModel().getColumn(3).setPreferredWidth(450);

		final JTextField url = new JTextField("jdbc:googlebigquery:");
		url.setName("url");
		url.setEditable(false);
		model.addTableModelListener(e -> {
			StringBuilder sb = new StringBuilder("jdbc:googlebigquery:");
			for (int i = 0; i < rows.size(); i++) {
				// Model rows and the rows list share one order, so index i names the same property
				// in both; each pair is written as name=quoted value followed by ';'.
				String value = String.valueOf(model.getValueAt(i, 1));
				if (value.length() > 0) {
					sb.append(rows.get(i)[0]).append('=').append(QueryUtils.quoteValue(value)).append(';');
				}
			}
			url.setText(sb.toString());
		});

		final JLabel status = new JLabel(" ");
		status.setName("status");
		JButton test = new JButton("Test Connection");
		test.setName("test");
		test.addActionListener(e -> {
			final String text = url.getText();
			status.setText("Connecting...");
			// The connect runs off the event thread so that the window stays responsive, and
			// try-with-resources closes the connection as soon as it is made.
			new Thread(() -> {
				String result;
				Properties props = new Properties();
				props.setProperty("ConnectOnOpen", "true");
				try (Connection conn = new GoogleBigQueryDriver().connect(text, props)) {
					result = "Connection successful.";
				} catch (Exception ex) {
					result = "Connection failed: " + StringUtils.getErrorMessage(ex);
				}
				final String message = result;
				// Swing components are updated only on the event thread, so the result is posted
				// back with invokeLater.
				SwingUtilities.invokeLater(() -> status.setText(message));
			}).start();
		});

		JPanel bottom = new JPanel(new BorderLayout());
		JPanel line = new JPanel(new BorderLayout());
		line.add(new JLabel("JDBC URL: "), BorderLayout.WEST);
		line.add(url, BorderLayout.CENTER);
		bottom.add(line, BorderLayout.NORTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(test);
		buttons.add(status);
		bottom.add(buttons, BorderLayout.SOUTH);

		JFrame frame = new JFrame(ProductInfo.get("Product") + " - Connection Configuration");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		frame.getContentPane().add(bottom, BorderLayout.SOUTH);
		frame.setSize(900, 600);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
