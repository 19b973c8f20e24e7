package com.vallalio.soap.service.find;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Search of the tracking server, at site URL + "/services/FindService".
 */
@WebService
public interface FindService {

	/**
	 * Gives the tasks whose name or number contains the text.
	 */
	List<TaskBean> findTasks(@WebParam(name = "sessionId") String sessionId, @WebParam(name = "text") String text);

	/**
	 * Gives the users whose name or login contains the text.
	 */
	List<UserBean> findUsers(@WebParam(name = "sessionId") String sessionId, @WebParam(name = "text") String text);
}
