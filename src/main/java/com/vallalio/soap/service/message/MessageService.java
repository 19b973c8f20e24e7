package com.vallalio.soap.service.message;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Messages of the tracking server, at site URL + "/services/MessageService".
 */
@WebService
public interface MessageService {

	/**
	 * Adds the text as a message to the task with this number.
	 */
	void addMessage(@WebParam(name = "sessionId") String sessionId, @WebParam(name = "task") String task,
			@WebParam(name = "text") String text);
}
