/*
 * Carries a user's login, name and email to and from the user service, through plain getters and
 * setters with no checks.
 */
package com.vallalio.soap.service.user;

public class UserBean {
	private String login;
	private String name;
	private String email;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
