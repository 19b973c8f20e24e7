package com.vallalio.soap.service.task;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Tasks of the tracking server, at site URL + "/services/TaskService".
 */
@WebService
public interface TaskService {

	/**
	 * Gives the task with this number, or null.
	 */
	TaskBean getTask(@WebParam(name = "sessionId") String sessionId, @WebParam(name = "number") String number);

	/**
	 * Creates the task under the parent task, or at the top when parent is null, and gives its number.
	 */
	String createTask(@WebParam(name = "sessionId") String sessionId, @WebParam(name = "parent") String parent,
			@WebParam(name = "task") TaskBean task);

	/**
	 * Stores the name, description and deadline of the task with the bean's number.
	 */
	void editTask(@WebParam(name = "sessionId") String sessionId, @WebParam(name = "task") TaskBean task);
}
