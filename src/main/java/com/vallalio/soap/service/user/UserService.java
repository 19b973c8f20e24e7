package com.vallalio.soap.service.user;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Users of the tracking server, at site URL + "/services/UserService".
 */
@WebService
public interface UserService {

	/**
	 * Gives the session id that every other call takes. A wrong login or password is a SOAP fault.
	 */
	String login(@WebParam(name = "login") String login, @WebParam(name = "password") String password);

	/**
	 * Gives the user with this login, or null.
	 */
	UserBean getUser(@WebParam(name = "sessionId") String sessionId, @WebParam(name = "login") String login);

	/**
	 * Creates the user under the parent user, or at the top when parent is null, and gives its login.
	 */
	String createUser(@WebParam(name = "sessionId") String sessionId, @WebParam(name = "parent") String parent,
			@WebParam(name = "user") UserBean user);

	/**
	 * Stores the name and email of the user with the bean's login.
	 */
	void editUser(@WebParam(name = "sessionId") String sessionId, @WebParam(name = "user") UserBean user);
}
