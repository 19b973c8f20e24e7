package com.vallalio.csvimport;

import com.vallalio.gui.DateFormatter;
import com.vallalio.gui.I18n;
import com.vallalio.soap.service.message.MessageService;
import com.vallalio.soap.service.task.TaskBean;
import com.vallalio.soap.service.task.TaskService;
import com.vallalio.soap.service.user.UserBean;
import com.vallalio.soap.service.user.UserService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;
import javax.xml.ws.soap.SOAPFaultException;

/**
 * Imports the rows of the file in the background and publishes an ImportResult for each row. The
 * kind of the rows, tasks, users or messages, follows from the header.
 */
public class ImportWorker<T> extends SwingWorker<List<T>, T> {
	private Iterator<String[]> reader;
	private TaskService taskService;
	private UserService userService;
	private MessageService messageService;
	private DateFormatter dateFormatter;
	private String sessionId;
	private boolean createNew;
	private String root;
	private int size = 0;

	/**
	 * @param reader the mapped header, then the rows
	 * @param createNew every row makes a new element, and nothing is edited
	 * @param root the task number or user login that new elements go under; with createNew it may
	 * be null, and the server puts them at its top
	 */
	public ImportWorker(Iterator<String[]> reader, TaskService taskService, UserService userService, MessageService messageService,
			DateFormatter dateFormatter, String sessionId, boolean createNew, String root) {
		this.reader = reader;
		this.taskService = taskService;
		this.userService = userService;
		this.messageService = messageService;
		this.dateFormatter = dateFormatter;
		this.sessionId = sessionId;
		this.createNew = createNew;
		this.root = root;
	}

	/**
	 * The number of rows, for the progress.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * A row that fails gives a failed result with the server's or the reader's message, and the
	 * import goes on.
	 */
	@SuppressWarnings("unchecked")
	protected List<T> doInBackground() {
		List<T> imported = new ArrayList<T>();
		String[] header = reader.next();
		int type = FieldChecker.checkTaskFieldNames(header) ? ImportResult.TASK
				: FieldChecker.checkUserFieldNames(header) ? ImportResult.USER : ImportResult.MESSAGE;
		int row = 0;
		while (reader.hasNext()) {
			String[] values = reader.next();
			// The result keeps one value for each column of the header, as the tabs show them.
			String[] shown = Arrays.copyOf(values, header.length);
			row++;
			ImportResult result;
			try {
				result = new ImportResult(type, true, importRow(type, header, values), shown, row);
			} catch (SOAPFaultException e) {
				result = new ImportResult(type, false, e.getFault().getFaultString(), shown, row);
			} catch (Exception e) {
				result = new ImportResult(type, false, e.getMessage(), shown, row);
			}
			imported.add((T) result);
			setProgress(Math.min(100, row * 100 / Math.max(size, 1)));
			publish((T) result);
		}
		return imported;
	}

	/**
	 * Gives the result's comment: the new number or login, or "_" and the edited one.
	 */
	private String importRow(int type, String[] header, String[] values) throws ParseException {
		Map<String, String> fields = new HashMap<String, String>();
		for (int i = 0; i < header.length && i < values.length; i++) {
			fields.put(header[i], values[i]);
		}
		if (type == ImportResult.TASK) {
			String number = fields.get("number");
			TaskBean task = createNew || number == null || number.isEmpty() ? null : taskService.getTask(sessionId, number);
			boolean edit = task != null;
			if (!edit) {
				task = new TaskBean();
			}
			if (fields.containsKey("name")) {
				task.setName(fields.get("name"));
			}
			if (fields.containsKey("description")) {
				task.setDescription(fields.get("description"));
			}
			if (fields.containsKey("deadline")) {
				String deadline = fields.get("deadline");
				task.setDeadline(deadline.isEmpty() ? null : dateFormatter.readDate(deadline));
			}
			if (edit) {
				taskService.editTask(sessionId, task);
				return "_" + task.getNumber();
			}
			return taskService.createTask(sessionId, root, task);
		} else if (type == ImportResult.USER) {
			UserBean user = createNew ? null : userService.getUser(sessionId, fields.get("login"));
			boolean edit = user != null;
			if (!edit) {
				user = new UserBean();
				user.setLogin(fields.get("login"));
			}
			if (fields.containsKey("name")) {
				user.setName(fields.get("name"));
			}
			if (fields.containsKey("email")) {
				user.setEmail(fields.get("email"));
			}
			if (edit) {
				userService.editUser(sessionId, user);
				return "_" + user.getLogin();
			}
			return userService.createUser(sessionId, root, user);
		}
		String task = fields.get("task");
		if (task == null || task.isEmpty()) {
			task = root;
		}
		if (task == null) {
			throw new IllegalArgumentException(I18n.getString("NO_SELECTED_ROOT_ELEMENT"));
		}
		messageService.addMessage(sessionId, task, fields.get("text"));
		return task;
	}
}
