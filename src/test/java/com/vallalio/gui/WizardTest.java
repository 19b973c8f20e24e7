/*
 * Walks the GUI wizard through its steps against a StubServer shared by the class: connection
 * checks, file preview, root search and a full task import ending in the result tabs. startServer
 * gives the class a temporary home and UTC as the default time zone, and stopServer restores the
 * zone. Each test builds a fresh window and keeps its next button. Helpers fill the connection
 * fields, pick a file with an encoding and delimiter index, or jump to a step, all on the event
 * thread. TestSupport.click presses buttons and returns the text of any message dialog, so null
 * means the step passed without a message.
 */
package com.vallalio.gui;

import static com.vallalio.gui.TestSupport.click;
import static com.vallalio.gui.TestSupport.field;
import static com.vallalio.gui.TestSupport.find;
import static com.vallalio.gui.TestSupport.onEdt;
import static com.vallalio.gui.TestSupport.url;
import static com.vallalio.gui.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallalio.csvimport.CSVImport;
import com.vallalio.soap.service.task.TaskBean;
import com.vallalio.stubs.StubServer;

import java.nio.file.Files;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The steps of the window against the server stand-in: connection, file, preview, root, results.
 */
public class WizardTest {
	private static StubServer server;
	/**
	 * Read when the class loads, before startServer sets UTC, so stopServer can put it back.
	 */
	private static TimeZone zone = TimeZone.getDefault();
	private GUI gui;
	private AbstractButton next;

	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		// Etc/UCT comes before UTC and has the same display name.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		TimeZone.setDefault(zone);
		server.stop();
	}

	@Before
	public void open() throws Exception {
		onEdt(() -> {
			gui = new GUI();
			gui.setVisible(true);
		});
		next = field(gui, "nextButton");
	}

	@After
	public void close() throws Exception {
		onEdt(gui::dispose);
	}

	private void connectWith(String url, String login, String password) throws Exception {
		onEdt(() -> {
			((JTextField) field(gui, "urlField")).setText(url);
			((JTextField) field(gui, "loginField")).setText(login);
			((JPasswordField) field(gui, "pwdField")).setText(password);
		});
	}

	private void chooseFile(String path, String encoding, int delimiter) throws Exception {
		onEdt(() -> {
			gui.filePathField.setText(path);
			((JComboBox) field(gui, "encodingCombo")).setSelectedItem(encoding);
			((JComboBox) field(gui, "delimiterCombo")).setSelectedIndex(delimiter);
			// Files are read with Locale.US, the locale ImportRulesTest also gives its date
			// formatter, so 12/31/26 parses the same way.
			gui.getLocaleBox().setSelectedItem(Locale.US);
		});
	}

	private void goToStep(int step) throws Exception {
		// The step's label is enabled before it is selected, so a later step opens without passing
		// the earlier ones.
		onEdt(() -> {
			((JLabel) gui.toolBar.getModel().getElementAt(step)).setEnabled(true);
			gui.toolBar.setSelectedIndex(step);
		});
	}

	@Test
	public void testConnectionShowsTheMatchingMessage() throws Exception {
		AbstractButton test = field(gui, "testConnectionButton");
		// Each case is URL, login, password and the key of the expected message. The fifth is
		// plain text, which I18n.getString returns unchanged, so it matches StubServer's fault
		// text. A free port gives a URL where nothing answers.
		String[][] cases = {{"", "admin", "secret", "MSG_URL_FIELD_IS_EMPTY_MESSAGE"},
				{url(), "", "secret", "MSG_LOGIN_FIELD_IS_EMPTY_MESSAGE"},
				{"localhost", "admin", "secret", "MSG_INVALID_URL_MESSAGE"},
				{"http://localhost:" + TestSupport.freePort(), "admin", "secret", "MSG_CONNECTION_ERROR_MESSAGE"},
				{url(), "admin", "wrong", "Wrong login or password"},
				{url(), "admin", "secret", "MSG_SUCCESSFULL_CONNECTION_MESSAGE"}};
		for (String[] c : cases) {
			connectWith(c[0], c[1], c[2]);
			String message = click(test, null);
			// startsWith lets a message carry more text after the expected one.
			assertTrue(message, message.startsWith(I18n.getString(c[3])));
		}
	}

	@Test
	public void searchListsTasksOrUsersAndSetsTheRoot() throws Exception {
		// A server of its own makes the numbering start fresh, so Toy becomes task 2, after the
		// top task 1.
		int port = TestSupport.freePort();
		StubServer own = StubServer.start(port, "admin", "secret");
		CSVImport csv = new CSVImport(null);
		csv.changeConnectionSettings("http://localhost:" + port, "admin", "secret");
		TaskBean toy = new TaskBean();
		toy.setName("Toy");
		String number = csv.getTaskService().createTask(csv.getSessionId(), "1", toy);
		ChooserRootPanel panel = new ChooserRootPanel(csv);
		JTextField text = find(panel, JTextField.class, null);
		JComboBox hits = find(panel, JComboBox.class, null);
		JButton search = find(panel, JButton.class, "Search");
		// The loaded file decides what is searched: a task,text header searches tasks, and a login
		// header searches users.
		csv.changeFileInfo(write("task,text\n1,Hi\n", "UTF-8"), "UTF-8", ",");
		text.setText("To");
		click(search, null);
		// To matches Top and Toy in creation order, and the first hit becomes the root; picking
		// the second hit switches the root to Toy's number.
		assertEquals("Top [#1]", hits.getItemAt(0));
		assertEquals("1", csv.getRootElement());
		hits.setSelectedIndex(1);
		assertEquals(number, csv.getRootElement());
		text.setText("nothing");
		click(search, null);
		// A search with no hit empties the list and clears the root.
		assertEquals(0, hits.getItemCount());
		assertNull(csv.getRootElement());
		csv.changeFileInfo(write("login\nann\n", "UTF-8"), "UTF-8", ",");
		text.setText("adm");
		click(search, null);
		assertEquals("Administrator (admin)", hits.getItemAt(0));
		assertEquals("admin", csv.getRootElement());
		// Clicking the check box turns createNew on.
		click(find(panel, JCheckBox.class, null), null);
		assertTrue(csv.isCreateNewElement());
		own.stop();
		// With the server stopped, the search fails with a message and the root is cleared.
		assertNotNull(click(search, null));
		assertNull(csv.getRootElement());
	}

	@Test
	public void fileStepPreviewsTheFileOrRefusesIt() throws Exception {
		goToStep(1);
		// A windows-1251 file split on semicolons (delimiter index 1): the quoted name keeps its
		// semicolon, and the shorter second row still forms a row.
		chooseFile(write("login;name;email\nivan;\"Петров; Иван\";ivan@example.com\npetr;Пётр\n", "windows-1251"), "windows-1251", 1);
		assertNull(click(next, null));
		JScrollPane preview = (JScrollPane) ((JPanel) field(gui, "previewTablePanel")).getComponent(0);
		JTable table = (JTable) preview.getViewport().getView();
		assertEquals("name", table.getColumnName(1));
		assertEquals(2, table.getRowCount());
		assertEquals("Петров; Иван", table.getValueAt(0, 1));
		assertEquals("Пётр", table.getValueAt(1, 1));
		// The row header numbers data rows from 1, so the second row shows 2.
		assertEquals("2", ((JList) preview.getRowHeader().getView()).getModel().getElementAt(1));
		goToStep(1);
		chooseFile(write("foo,bar\n1,2\n", "UTF-8"), "UTF-8", 0);
		// A header with no known fields is refused, and the next button is left disabled.
		assertEquals(I18n.getString("MSG_INVALID_HEADER_MESSAGE"), click(next, null));
		assertFalse(next.isEnabled());
		goToStep(1);
		chooseFile("", "UTF-8", 0);
		// An empty path gives the file-not-found message.
		assertTrue(click(next, null).startsWith(I18n.getString("FILE_NOT_FOUND_ERROR")));
	}

	@Test
	public void importsATaskFileFromTheFirstStepToTheResults() throws Exception {
		connectWith("", "admin", "secret");
		// An empty URL keeps the wizard on step 0; the time zone box defaults to the UTC set in
		// startServer.
		assertEquals(I18n.getString("MSG_URL_FIELD_IS_EMPTY_MESSAGE"), click(next, null));
		assertEquals(0, gui.toolBar.getSelectedIndex());
		assertEquals(TimeZone.getDefault(), gui.getTimezoneBox().getSelectedItem());
		connectWith(url(), "admin", "secret");
		assertNull(click(next, null));
		assertEquals(1, gui.toolBar.getSelectedIndex());
		assertTrue(gui.console.getText().contains(I18n.getString("MSG_SUCCESSFULL_CONNECTION_MESSAGE") + "\n"));
		chooseFile(write("number,name,deadline\n,Write docs,12/31/26\n1,Top,\n,Late,someday,extra\n", "UTF-8"), "UTF-8", 0);
		// The first next leaves the file step and the second leaves the preview, which reaches the
		// root step, index 3.
		assertNull(click(next, null));
		assertNull(click(next, null));
		assertEquals(3, gui.toolBar.getSelectedIndex());
		// Next without a chosen root is refused with the no-root message, which ends in a newline.
		assertEquals(I18n.getString("NO_SELECTED_ROOT_ELEMENT") + "\n", click(next, null));
		ChooserRootPanel root = find(gui, ChooserRootPanel.class, null);
		find(root, JTextField.class, null).setText("Top");
		// Searching Top makes task 1 the root.
		click(find(root, JButton.class, "Search"), null);
		click(next, null);
		// The import runs in the background, so this polls up to 10 s for results, then lets
		// pending event-thread work finish.
		for (int i = 0; gui.getResults() == null && i < 200; i++) {
			Thread.sleep(50);
		}
		onEdt(() -> { });
		JTabbedPane tabs = field(gui, "tabbedPane");
		// Row 3 fails on its date, which leaves two successes and one error.
		assertEquals("All (3)", tabs.getTitleAt(0));
		assertEquals("Success (2)", tabs.getTitleAt(1));
		assertEquals("Error (1)", tabs.getTitleAt(2));
		onEdt(() -> tabs.setSelectedIndex(1));
		// Three columns are expected on the success tab; on the error tab the last column is the
		// file's deadline.
		assertEquals(3, ((JTable) field(gui, "resultsTable")).getColumnCount());
		onEdt(() -> tabs.setSelectedIndex(2));
		JTable table = field(gui, "resultsTable");
		assertEquals("deadline", table.getColumnName(table.getColumnCount() - 1));
		assertEquals("Late", table.getValueAt(0, 1));
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		// Selecting an error row shows its comment, the parse error.
		assertEquals("Unparseable date: \"someday\"", ((JTextArea) field(gui, "resultsConsole")).getText());
		// Row 2 edited task 1 and reports _1; row 1 was created under root 1.
		assertEquals("_1", gui.getResults().get(1).getComment());
		assertEquals("1", server.parentOfTask(gui.getResults().get(0).getComment()));
	}
}
