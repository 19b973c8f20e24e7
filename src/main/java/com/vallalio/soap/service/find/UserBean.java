/*
 * Holds the login and name of one user returned by a search, each read and written through its
 * accessor pair.
 */
package com.vallalio.soap.service.find;

public class UserBean {
	private String login;
	private String name;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
