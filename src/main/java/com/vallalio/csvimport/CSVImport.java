package com.vallalio.csvimport;

import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvException;
import com.vallalio.gui.GUI;
import com.vallalio.soap.service.find.FindService;
import com.vallalio.soap.service.find.TaskBean;
import com.vallalio.soap.service.find.UserBean;
import com.vallalio.soap.service.message.MessageService;
import com.vallalio.soap.service.task.TaskService;
import com.vallalio.soap.service.user.UserService;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

/**
 * The connection to the tracking server and the CSV file to import.
 */
public class CSVImport {
	private String siteURL;
	private String login;
	private String password;
	private String sessionId = null;
	private UserService userService;
	private TaskService taskService;
	private MessageService messageService;
	private FindService findService;

	private String mappingPath = null;
	private String filePath;
	private String encoding;
	private String delimiter;
	private String[] headers = null;
	private List<String[]> rows = new ArrayList<String[]>();

	private String rootElement = null;
	private boolean createNewElement = false;

	/**
	 * The import needs nothing of the window; an example may hand in null.
	 */
	public CSVImport(GUI gui) {
	}

	/**
	 * Keeps the settings and logs in with them.
	 */
	public void changeConnectionSettings(String url, String login, String password) throws IOException {
		this.siteURL = url;
		this.login = login;
		this.password = password;
		refreshConnection();
	}

	/**
	 * Logs in again with the kept settings. A refused connection is thrown as the SocketException
	 * that JAX-WS wraps; a refused log-in as a SOAP fault whose message is the server's.
	 */
	public void refreshConnection() throws IOException {
		sessionId = null;
		try {
			userService = getService(UserService.class);
			taskService = getService(TaskService.class);
			messageService = getService(MessageService.class);
			findService = getService(FindService.class);
			sessionId = userService.login(login, password);
		} catch (SOAPFaultException e) {
			throw new SOAPFaultException(e.getFault());
		} catch (WebServiceException e) {
			for (Throwable cause = e; cause != null; cause = cause.getCause()) {
				if (cause instanceof SocketException) {
					throw (SocketException) cause;
				}
			}
			throw e;
		}
	}

	/**
	 * The service answers at the site URL + "/services/" + the name of its interface, in the
	 * namespace that JAX-WS gives the interface's package.
	 */
	private <T> T getService(Class<T> type) throws MalformedURLException {
		List<String> namespace = Arrays.asList(type.getPackage().getName().split("\\."));
		Collections.reverse(namespace);
		QName name = new QName("http://" + String.join(".", namespace) + "/", type.getSimpleName() + "Service");
		return Service.create(new URL(siteURL + "/services/" + type.getSimpleName() + "?wsdl"), name).getPort(type);
	}

	/**
	 * Null before a log-in.
	 */
	public String getSessionId() {
		return sessionId;
	}

	public UserService getUserService() {
		return userService;
	}

	public TaskService getTaskService() {
		return taskService;
	}

	public MessageService getMessageService() {
		return messageService;
	}

	public List<TaskBean> searchTasks(String text) {
		List<TaskBean> tasks = findService.findTasks(sessionId, text);
		return tasks != null ? tasks : new ArrayList<TaskBean>();
	}

	public List<UserBean> searchUsers(String text) {
		List<UserBean> users = findService.findUsers(sessionId, text);
		return users != null ? users : new ArrayList<UserBean>();
	}

	/**
	 * The mapping file maps a column name of the file to a field name. It is read with the file.
	 */
	public void setMapping(String path) {
		mappingPath = path;
	}

	/**
	 * The delimiter is the first character of the text, so ", (comma)" gives ','.
	 */
	public void changeFileInfo(String path, String encoding, String delimiter) throws IOException {
		this.filePath = path;
		this.encoding = encoding;
		this.delimiter = delimiter;
		refreshCSVData();
	}

	/**
	 * Reads the file again with the same settings, and maps its header.
	 */
	public void refreshCSVData() throws IOException {
		Properties mapping = new Properties();
		if (mappingPath != null) {
			try (Reader in = new InputStreamReader(new FileInputStream(mappingPath), StandardCharsets.UTF_8)) {
				mapping.load(in);
			}
		}
		try (CSVReader reader = new CSVReaderBuilder(new InputStreamReader(new FileInputStream(filePath), Charset.forName(encoding)))
				.withCSVParser(new CSVParserBuilder().withSeparator(delimiter.charAt(0)).build()).build()) {
			rows = reader.readAll();
		} catch (CsvException e) {
			throw new IOException(e.getMessage(), e);
		}
		headers = rows.isEmpty() ? null : rows.remove(0);
		for (int i = 0; headers != null && i < headers.length; i++) {
			headers[i] = mapping.getProperty(headers[i], headers[i]);
		}
	}

	/**
	 * The header row with the mapped names, or null before a file is read.
	 */
	public String[] getHeaders() {
		return headers;
	}

	/**
	 * The number of data rows.
	 */
	public int getSize() {
		return rows.size();
	}

	/**
	 * The rows read, the mapped header first.
	 */
	public Iterator<String[]> getReader() {
		List<String[]> all = new ArrayList<String[]>();
		all.add(headers);
		all.addAll(rows);
		return all.iterator();
	}

	public String getRootElement() {
		return rootElement;
	}

	public void setRootElement(String rootElement) {
		this.rootElement = rootElement;
	}

	public boolean isCreateNewElement() {
		return createNewElement;
	}

	public void setCreateNewElement(boolean createNewElement) {
		this.createNewElement = createNewElement;
	}
}
