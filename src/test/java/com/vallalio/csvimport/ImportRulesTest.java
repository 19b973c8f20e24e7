/*
 * Checks CSVImport's header rules and mapping, then runs whole imports of task, user and message
 * files against a StubServer started once for the class. connect starts the server and logs csv in
 * as admin. Every import test then goes through importFile, which points csv at a temporary file,
 * runs an ImportWorker to the end and returns one ImportResult per data row. The server keeps its
 * tasks, users and messages for the life of the class, so new items are looked up by the number or
 * login an import reports.
 */
package com.vallalio.csvimport;

import static com.vallalio.gui.TestSupport.url;
import static com.vallalio.gui.TestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallalio.gui.DateFormatter;
import com.vallalio.gui.I18n;
import com.vallalio.gui.TestSupport;
import com.vallalio.stubs.StubServer;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The file's header rules, its mapping, and the import of each kind against the server stand-in.
 */
public class ImportRulesTest {
	private static StubServer server;
	/**
	 * Logged in once; importFile only changes the file it reads, so every import reuses the same
	 * session.
	 */
	private static CSVImport csv;

	@BeforeClass
	public static void connect() throws Exception {
		server = TestSupport.startServer();
		csv = new CSVImport(null);
		// StubServer accepts admin / secret because TestSupport.startServer created it with those
		// credentials.
		csv.changeConnectionSettings(url(), "admin", "secret");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private List<ImportResult> importFile(String text, boolean createNew, String root) throws Exception {
		csv.changeFileInfo(write(text, "UTF-8"), "UTF-8", ",");
		// Dates are parsed with the Asia/Tokyo zone and US locale, so a cell such as 12/31/26
		// gives the same instant on any machine.
		ImportWorker<ImportResult> worker = new ImportWorker<ImportResult>(csv.getReader(), csv.getTaskService(), csv.getUserService(),
				csv.getMessageService(), new DateFormatter(TimeZone.getTimeZone("Asia/Tokyo"), Locale.US), csv.getSessionId(), createNew, root);
		// The worker gets the data row count from csv, and the check below expects progress to
		// reach 100 once every row is done.
		worker.setSize(csv.getSize());
		worker.execute();
		List<ImportResult> results = worker.get();
		assertEquals(100, worker.getProgress());
		return results;
	}

	private void assertResult(ImportResult result, boolean ok, String comment) {
		// The comment is passed as the failure message, so a wrong ok flag shows the reason the
		// import gave.
		assertEquals(result.getComment(), ok, result.isOK());
		assertEquals(comment, result.getComment());
	}

	@Test
	public void headerFitsAKindWhenAllItsNamesAreFieldsAndTheRequiredOneIsThere() {
		assertTrue(FieldChecker.checkTaskFieldNames(new String[] {"number", "name", "description", "deadline"}));
		// Both names are task fields, but there is no name column, so the header does not fit
		// tasks.
		assertFalse(FieldChecker.checkTaskFieldNames(new String[] {"number", "description"}));
		assertTrue(FieldChecker.checkUserFieldNames(new String[] {"email", "login"}));
		// text is not a user field, so the header fails even though login is present.
		assertFalse(FieldChecker.checkUserFieldNames(new String[] {"login", "text"}));
		assertTrue(FieldChecker.checkMessagesFieldNames(new String[] {"text"}));
		assertFalse(FieldChecker.checkMessagesFieldNames(new String[] {"task"}));
		assertTrue(FieldChecker.isCorrectHeader(new String[] {"login"}));
		// Field names match case-sensitively: Name is not name; a null header is also refused.
		assertFalse(FieldChecker.isCorrectHeader(new String[] {"Name"}));
		assertFalse(FieldChecker.isCorrectHeader(null));
	}

	@Test
	public void mappingRenamesTheHeader() throws Exception {
		CSVImport mapped = new CSVImport(null);
		mapped.setMapping(write("Aufgabe=name\nFrist=deadline\n", "UTF-8"));
		// Aufgabe and Frist are renamed by the mapping and number passes unchanged; the delimiter
		// can also be given as its combo label.
		mapped.changeFileInfo(write("Aufgabe,number,Frist\nEins,,\n", "UTF-8"), "UTF-8", ", (comma)");
		assertArrayEquals(new String[] {"name", "number", "deadline"}, mapped.getHeaders());
		// The header line is not counted, so one data row gives size 1.
		assertEquals(1, mapped.getSize());
	}

	@Test
	public void tasksAreCreatedUnderTheRootOrEditedByNumber() throws Exception {
		List<ImportResult> results = importFile("number,name,deadline\n,Write docs,12/31/26\n1,Top task,\n,Late,31.31.31\n", false, "1");
		// A row with a blank number is created under root 1, and its comment is the number the
		// server gave.
		String number = results.get(0).getComment();
		assertEquals("Write docs", csv.getTaskService().getTask(csv.getSessionId(), number).getName());
		// 12/31/26 in Tokyo is 2026-12-30 15:00 UTC
		assertEquals(new Date(1798642800000L), csv.getTaskService().getTask(csv.getSessionId(), number).getDeadline());
		assertEquals("1", server.parentOfTask(number));
		// Row 2 names task 1, so it is edited, and an edited row reports its key with a leading
		// underscore.
		assertResult(results.get(1), true, "_1");
		assertEquals("Top task", csv.getTaskService().getTask(csv.getSessionId(), "1").getName());
		assertResult(results.get(2), false, "Unparseable date: \"31.31.31\"");
		// Rows count data lines from 1, so the third data row is row 3; its comment is the parse
		// error with the bad cell quoted.
		assertEquals(3, results.get(2).getRow());
	}

	@Test
	public void usersAreCreatedUnderTheRootOrEditedByLogin() throws Exception {
		List<ImportResult> results = importFile("login,name,email\nann,Ann,ann@example.com\nadmin,Boss,\n", false, "admin");
		// A new user's comment is its login; the existing admin is edited and reported as _admin.
		assertResult(results.get(0), true, "ann");
		assertEquals("admin", server.parentOfUser("ann"));
		assertResult(results.get(1), true, "_admin");
		assertEquals("Boss", csv.getUserService().getUser(csv.getSessionId(), "admin").getName());
	}

	@Test
	public void messagesGoToTheirTaskOrTheRootAndARefusedRowFails() throws Exception {
		List<ImportResult> results = importFile("task,text\n1,Hello\n,To the root\n999,Lost\n", false, "1");
		assertEquals(Arrays.asList("Hello", "To the root"), server.messages("1"));
		// The blank-task row goes to the root, task 1, which becomes its comment; task 999 is
		// refused by the server, and the fault text becomes the comment.
		assertResult(results.get(1), true, "1");
		assertResult(results.get(2), false, "Unknown task: 999");
	}

	@Test
	public void createNewWithoutRootAddsAtTheTopAndEditsNothing() throws Exception {
		// With createNew, even a row naming task 1 is created anew; with no root, the server puts
		// it under task 1.
		List<ImportResult> tasks = importFile("number,name\n1,Fresh\n", true, null);
		assertTrue(tasks.get(0).isOK());
		assertEquals("1", server.parentOfTask(tasks.get(0).getComment()));
		assertEquals(ImportResult.TASK, tasks.get(0).getType());
		assertResult(importFile("login\nadmin\n", true, null).get(0), false, "User exists: admin");
		// A message row with no task and no root fails with the localized no-root text.
		assertResult(importFile("text\nOrphan\n", true, null).get(0), false, I18n.getString("NO_SELECTED_ROOT_ELEMENT"));
	}
}
