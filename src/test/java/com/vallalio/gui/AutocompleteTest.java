/*
 * Checks that text typed into an Autocomplete combo runs a search and fills its model. The test
 * starts its own StubServer and adds a task Other, numbered 2 after the top task 1. It gives
 * Autocomplete a RemoteSearcher that finds task numbers through CSVImport.searchTasks and fetches
 * each full task. Typing Ot matches only Other, shown as name and number. Replacing the text with
 * zz leaves the model empty.
 */
package com.vallalio.gui;

import static com.vallalio.gui.TestSupport.onEdt;
import static com.vallalio.gui.TestSupport.url;
import static org.junit.Assert.assertEquals;

import com.vallalio.csvimport.CSVImport;
import com.vallalio.csvimport.RemoteWorker;
import com.vallalio.soap.service.task.TaskBean;
import com.vallalio.stubs.StubServer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.Test;

public class AutocompleteTest {

	@Test
	public void typedTextFillsTheModelWithTheMatchingTasks() throws Exception {
		StubServer server = TestSupport.startServer();
		final CSVImport csv = new CSVImport(null);
		csv.changeConnectionSettings(url(), "admin", "secret");
		TaskBean other = new TaskBean();
		other.setName("Other");
		csv.getTaskService().createTask(csv.getSessionId(), null, other);
		final Autocomplete autocomplete = new Autocomplete(new RemoteSearcher<TaskBean>(csv) {
			public List<TaskBean> search(String key) {
				List<TaskBean> tasks = new ArrayList<TaskBean>();
				for (com.vallalio.soap.service.find.TaskBean found : csv.searchTasks(key)) {
					tasks.add(csv.getTaskService().getTask(csv.getSessionId(), found.getNumber()));
				}
				return tasks;
			}
		});
		JTextComponent editor = (JTextComponent) autocomplete.getEditor().getEditorComponent();
		onEdt(() -> editor.setText("Ot"));
		waitForSearches();
		assertEquals(1, autocomplete.getModel().getSize());
		assertEquals("Other [#2]", autocomplete.getModel().getElementAt(0));
		onEdt(() -> {
			editor.selectAll();
			editor.replaceSelection("zz");
		});
		waitForSearches();
		assertEquals(0, autocomplete.getModel().getSize());
		server.stop();
	}

	private void waitForSearches() throws Exception {
		// Waits up to 200 times 50 ms while a RemoteWorker search is still set, then runs an empty
		// event-thread task so that model updates queued before it are done.
		for (int i = 0; RemoteWorker.singleWorker != null && i < 200; i++) {
			Thread.sleep(50);
		}
		onEdt(() -> { });
	}
}
