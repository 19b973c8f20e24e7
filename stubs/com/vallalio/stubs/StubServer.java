/*
 * A small in-memory stand-in of the task-tracking SOAP server, for the tests and for trying the
 * program by hand. It is not the real server: it keeps everything in memory and checks only a little.
 */
package com.vallalio.stubs;

import com.vallalio.soap.service.find.FindService;
import com.vallalio.soap.service.message.MessageService;
import com.vallalio.soap.service.task.TaskBean;
import com.vallalio.soap.service.task.TaskService;
import com.vallalio.soap.service.user.UserBean;
import com.vallalio.soap.service.user.UserService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.ProtocolException;

/** In-memory stand-in of the task-tracking server publishing the user, task, message and find services. */
public class StubServer {
	private final Map<String, UserBean> users = new LinkedHashMap<>();
	private final Map<String, String> userParents = new HashMap<>();
	private final String adminLogin;
	private final String adminPassword;
	private final Map<String, TaskBean> tasks = new LinkedHashMap<>();
	private final Map<String, String> taskParents = new HashMap<>();
	private final Map<String, List<String>> messages = new HashMap<>();
	private final Set<String> sessions = new HashSet<>();
	private final List<Endpoint> endpoints = new ArrayList<>();
	private int lastTask = 1;

	private StubServer(String login, String password) {
		adminLogin = login;
		adminPassword = password;
		users.put(login, user(login, "Administrator", null));
		tasks.put("1", task("1", "Top", null, null));
	}

	/** Starts a server on localhost at this port with one administrator and the top task "1". */
	public static StubServer start(int port, String login, String password) {
		StubServer s = new StubServer(login, password);
		String url = "http://localhost:" + port + "/services/";
		s.endpoints.add(Endpoint.publish(url + "UserService", s.new Users()));
		s.endpoints.add(Endpoint.publish(url + "TaskService", s.new Tasks()));
		s.endpoints.add(Endpoint.publish(url + "MessageService", s.new Messages()));
		s.endpoints.add(Endpoint.publish(url + "FindService", s.new Finds()));
		return s;
	}

	/** Stops all endpoints of this server. */
	public void stop() {
		endpoints.forEach(Endpoint::stop);
		endpoints.clear();
	}

	/** Gives the texts of the messages added to the task, in order. */
	public synchronized List<String> messages(String task) {
		return new ArrayList<>(messages.getOrDefault(task, List.of()));
	}

	/** Gives the number of the parent task of the task, or null. */
	public synchronized String parentOfTask(String number) {
		return taskParents.get(number);
	}

	/** Gives the login of the parent user of the user, or null. */
	public synchronized String parentOfUser(String login) {
		return userParents.get(login);
	}

	/** Runs a server; the arguments are port, administrator login and administrator password. */
	public static void main(String[] args) throws InterruptedException {
		if (args.length != 3) {
			System.err.println("Usage: StubServer port login password");
			System.exit(2);
		}
		start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Stub server listening at http://localhost:" + args[0] + "/services/");
		Thread.currentThread().join();
	}

	/** Refuses the call with this message, which the client sees in the SOAP fault. */
	private static void refuse(boolean wrong, String message) {
		if (wrong) {
			throw new ProtocolException(message);
		}
	}

	private static boolean has(String value, String text) {
		return text == null || value != null && value.contains(text);
	}

	private static UserBean user(String login, String name, String email) {
		UserBean u = new UserBean();
		u.setLogin(login);
		u.setName(name);
		u.setEmail(email);
		return u;
	}

	private static TaskBean task(String number, String name, String description, Date deadline) {
		TaskBean t = new TaskBean();
		t.setNumber(number);
		t.setName(name);
		t.setDescription(description);
		t.setDeadline(deadline);
		return t;
	}

	/** The user service. */
	@WebService(endpointInterface = "com.vallalio.soap.service.user.UserService", serviceName = "UserServiceService",
			portName = "UserServicePort", targetNamespace = "http://user.service.soap.vallalio.com/")
	public class Users implements UserService {
		@Override
		public String login(String login, String password) {
			synchronized (StubServer.this) {
				refuse(!adminLogin.equals(login) || !adminPassword.equals(password), "Wrong login or password");
				String id = UUID.randomUUID().toString();
				sessions.add(id);
				return id;
			}
		}

		@Override
		public UserBean getUser(String sessionId, String login) {
			synchronized (StubServer.this) {
				refuse(!sessions.contains(sessionId), "Unknown session");
				UserBean u = login == null ? null : users.get(login);
				return u == null ? null : user(login, u.getName(), u.getEmail());
			}
		}

		@Override
		public String createUser(String sessionId, String parent, UserBean user) {
			synchronized (StubServer.this) {
				refuse(!sessions.contains(sessionId), "Unknown session");
				String login = user == null ? null : user.getLogin();
				refuse(login == null || login.isEmpty(), "Empty login");
				refuse(users.containsKey(login), "User exists: " + login);
				refuse(parent != null && !users.containsKey(parent), "Unknown user: " + parent);
				users.put(login, user(login, user.getName(), user.getEmail()));
				userParents.put(login, parent == null ? adminLogin : parent);
				return login;
			}
		}

		@Override
		public void editUser(String sessionId, UserBean user) {
			synchronized (StubServer.this) {
				refuse(!sessions.contains(sessionId), "Unknown session");
				String login = user == null ? null : user.getLogin();
				refuse(login == null || !users.containsKey(login), "Unknown user: " + login);
				users.put(login, user(login, user.getName(), user.getEmail()));
			}
		}
	}

	/** The task service. */
	@WebService(endpointInterface = "com.vallalio.soap.service.task.TaskService", serviceName = "TaskServiceService",
			portName = "TaskServicePort", targetNamespace = "http://task.service.soap.vallalio.com/")
	public class Tasks implements TaskService {
		@Override
		public TaskBean getTask(String sessionId, String number) {
			synchronized (StubServer.this) {
				refuse(!sessions.contains(sessionId), "Unknown session");
				TaskBean t = number == null ? null : tasks.get(number);
				return t == null ? null : task(number, t.getName(), t.getDescription(), t.getDeadline());
			}
		}

		@Override
		public String createTask(String sessionId, String parent, TaskBean task) {
			synchronized (StubServer.this) {
				refuse(!sessions.contains(sessionId), "Unknown session");
				refuse(parent != null && !tasks.containsKey(parent), "Unknown task: " + parent);
				refuse(task == null, "No task");
				String number = String.valueOf(++lastTask);
				tasks.put(number, task(number, task.getName(), task.getDescription(), task.getDeadline()));
				taskParents.put(number, parent == null ? "1" : parent);
				return number;
			}
		}

		@Override
		public void editTask(String sessionId, TaskBean task) {
			synchronized (StubServer.this) {
				refuse(!sessions.contains(sessionId), "Unknown session");
				String number = task == null ? null : task.getNumber();
				refuse(number == null || !tasks.containsKey(number), "Unknown task: " + number);
				tasks.put(number, task(number, task.getName(), task.getDescription(), task.getDeadline()));
			}
		}
	}

	/** The message service. */
	@WebService(endpointInterface = "com.vallalio.soap.service.message.MessageService",
			serviceName = "MessageServiceService", portName = "MessageServicePort",
			targetNamespace = "http://message.service.soap.vallalio.com/")
	public class Messages implements MessageService {
		@Override
		public void addMessage(String sessionId, String task, String text) {
			synchronized (StubServer.this) {
				refuse(!sessions.contains(sessionId), "Unknown session");
				refuse(task == null || !tasks.containsKey(task), "Unknown task: " + task);
				messages.computeIfAbsent(task, k -> new ArrayList<>()).add(text);
			}
		}
	}

	/** The find service. */
	@WebService(endpointInterface = "com.vallalio.soap.service.find.FindService", serviceName = "FindServiceService",
			portName = "FindServicePort", targetNamespace = "http://find.service.soap.vallalio.com/")
	public class Finds implements FindService {
		@Override
		public List<com.vallalio.soap.service.find.TaskBean> findTasks(String sessionId, String text) {
			synchronized (StubServer.this) {
				refuse(!sessions.contains(sessionId), "Unknown session");
				List<com.vallalio.soap.service.find.TaskBean> found = new ArrayList<>();
				for (TaskBean t : tasks.values()) {
					if (has(t.getName(), text) || has(t.getNumber(), text)) {
						com.vallalio.soap.service.find.TaskBean f = new com.vallalio.soap.service.find.TaskBean();
						f.setNumber(t.getNumber());
						f.setName(t.getName());
						found.add(f);
					}
				}
				return found;
			}
		}

		@Override
		public List<com.vallalio.soap.service.find.UserBean> findUsers(String sessionId, String text) {
			synchronized (StubServer.this) {
				refuse(!sessions.contains(sessionId), "Unknown session");
				List<com.vallalio.soap.service.find.UserBean> found = new ArrayList<>();
				for (UserBean u : users.values()) {
					if (has(u.getName(), text) || has(u.getLogin(), text)) {
						com.vallalio.soap.service.find.UserBean f = new com.vallalio.soap.service.find.UserBean();
						f.setLogin(u.getLogin());
						f.setName(u.getName());
						found.add(f);
					}
				}
				return found;
			}
		}
	}
}
